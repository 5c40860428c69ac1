package net.ixletro.android.tasker;

import android.content.Context;
import android.provider.Settings;

/** Whether the app may change the system settings (code 312 needs it). */
public class SettingsAccess
{
	public static boolean isGranted()
	{
		Context app = AppUtil.getApplication();
		// With no application yet, access counts as not granted.
		return app != null && Settings.System.canWrite(app);
	}
}
