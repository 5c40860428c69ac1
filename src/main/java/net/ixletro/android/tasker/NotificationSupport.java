package net.ixletro.android.tasker;

import android.os.Build;

public class NotificationSupport
{
	/** Whether the device lets apps read notifications (notification listeners, API 18). */
	public static boolean isSupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
