package net.ixletro.android.tasker;

import android.app.Application;
import android.provider.Settings;

/** Whether the app may change the system settings (code 312 needs it). */
public class SettingsAccess
{
	public static boolean isGranted()
	{
		try
		{
			Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return Settings.System.canWrite(app);
		}
		catch (ReflectiveOperationException e)
		{
			DebugLog.error("SettingsAccess", "isGranted: " + e);
			return false;
		}
	}
}
