/*
 * Gives the default mode as ClockAlarmMode.Always's ordinal, 0.
 */
package net.ixletro.android.tasker;

public class ClockAlarmPrefs
{
	public static final int DEFAULT_MODE = ClockAlarmMode.Always.ordinal();
}
