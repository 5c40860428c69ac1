/*
 * Passes messages to the Android log, one method per level; log writes at debug level.
 */
package net.ixletro.android.tasker;

import android.util.Log;

public class DebugLog
{
	public static void error(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void warn(String tag, String msg)
	{
		Log.w(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		Log.i(tag, msg);
	}

	public static void log(String tag, String msg)
	{
		Log.d(tag, msg);
	}
}
