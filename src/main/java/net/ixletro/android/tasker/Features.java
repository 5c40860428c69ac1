package net.ixletro.android.tasker;

import android.os.Build;

/** What this build and device offer. */
public class Features
{
	/** Expanded notification styles came with Android 4.1. */
	public static boolean hasExtendedNotifications()
	{
		// JELLY_BEAN is API level 16.
		return AppUtil.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/** Whether actions other than 551 and 157 that support it get the list builder. */
	public static boolean hasListBuilder()
	{
		// Always true, so every action that supports the builder gets it.
		return true;
	}
}
