package net.ixletro.android.tasker;

/** When the monitor checks clock alarms; pref "clock_alarm" holds the ordinal. */
public enum ClockAlarmMode
{
	Always,
	/**
	 * Add new modes only at the end, because reordering would change what stored ordinals mean.
	 */
	WhenOff
}
