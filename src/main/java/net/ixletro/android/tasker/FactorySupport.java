package net.ixletro.android.tasker;

import android.content.Context;

public class FactorySupport
{
	/** The app factory (which makes stand-alone apps) is a separate package: available if installed. */
	public static boolean isAvailable(Context c)
	{
		// An app factory that is installed but has no launcher entry also counts as unavailable.
		return c.getPackageManager().getLaunchIntentForPackage(c.getPackageName() + ".appfactory") != null;
	}
}
