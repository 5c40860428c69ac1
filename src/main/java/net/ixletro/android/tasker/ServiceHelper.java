package net.ixletro.android.tasker;

import android.app.Activity;

public class ServiceHelper
{
	/** Shows a setting's help: its label (keyStrId) as title, its help text (pageId) as message. */
	public static void showHelp(Activity a, int keyStrId, int pageId)
	{
		// Either id may be a hidden number, which shows as its token.
		SystemUtil.showDialog(a, keyStrId, pageId);
	}
}
