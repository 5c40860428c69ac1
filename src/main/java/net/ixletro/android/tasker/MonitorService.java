package net.ixletro.android.tasker;

import android.content.Context;

public class MonitorService
{
	/** The drawable that the monitor's notification shows until the user picks another. */
	public static String getDefaultIconName(Context c)
	{
		// Always the first entry of IconPicker.names, so reordering that list changes the default.
		return IconPicker.names[0];
	}
}
