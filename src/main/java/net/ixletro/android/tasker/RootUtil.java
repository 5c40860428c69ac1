package net.ixletro.android.tasker;

import android.content.Context;

import java.io.File;

public class RootUtil
{
	private static final String[] SU_DIRS = { "/system/bin", "/system/xbin", "/system/sbin", "/sbin", "/su/bin" };

	/** Whether the device has an su binary, so root commands can be run. */
	public static boolean haveRoot(Context c)
	{
		// Only checks that a file named su exists in one of these dirs; nothing is run.
		for (String dir : SU_DIRS)
			if (new File(dir, "su").isFile())
				return true;
		return false;
	}
}
