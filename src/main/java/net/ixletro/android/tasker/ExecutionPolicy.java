package net.ixletro.android.tasker;

import android.content.Context;
import android.os.UserManager;

public class ExecutionPolicy
{
	/** Whether an administrator restricts what the app runs: its managed configuration sets "restricted". */
	public static boolean isRestricted(Context c)
	{
		UserManager users = (UserManager) c.getSystemService(Context.USER_SERVICE);
		// A missing key reads as false, so with no managed configuration the app is not
		// restricted.
		return users.getApplicationRestrictions(c.getPackageName()).getBoolean("restricted");
	}
}
