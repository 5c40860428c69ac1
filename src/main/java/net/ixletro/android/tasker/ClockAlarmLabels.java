package net.ixletro.android.tasker;

import android.content.Context;

public class ClockAlarmLabels
{
	/** The modes' names, in ClockAlarmMode order, as pref "clock_alarm" positions need. */
	public static String[] getLabels(Context c)
	{
		ClockAlarmMode[] modes = ClockAlarmMode.values();
		String[] labels = new String[modes.length];
		for (int i = 0; i < modes.length; i++)
			labels[i] = modes[i].name();
		return labels;
	}
}
