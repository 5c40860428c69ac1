package net.ixletro.android.tasker;

import android.os.Build;

public class AccessibilitySupport
{
	/** Whether accessibility services can read window content (API 14). */
	public static boolean isSupported()
	{
		// ICE_CREAM_SANDWICH is API 14; on anything older this is false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
}
