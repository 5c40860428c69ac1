package net.ixletro.android.tasker;

import android.content.Context;

public class NotificationAccess
{
	/** Whether the user let one of this app's notification listeners read notifications. */
	public static boolean isGranted(Context c)
	{
		String listeners = android.provider.Settings.Secure.getString(c.getContentResolver(), "enabled_notification_listeners");
		// Entries are flattened component names of the form package/class. The "/" keeps a package
		// "a.bc" from matching "a.b".
		return listeners != null && listeners.contains(c.getPackageName() + "/");
	}
}
