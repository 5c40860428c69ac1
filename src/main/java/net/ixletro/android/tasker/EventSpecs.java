package net.ixletro.android.tasker;

/** The events a task can test; their names are hidden strings ("#V0"...). */
public class EventSpecs
{
	/**
	 * A new array on every call, so a caller may change it.
	 */
	public static String[] getNames()
	{
		return new String[] { "#V0", "#V1", "#V2", "#V3" };
	}
}
