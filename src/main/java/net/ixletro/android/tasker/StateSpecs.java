package net.ixletro.android.tasker;

/** The states a task can test; their names are hidden strings ("#S0"...). */
public class StateSpecs
{
	public static String[] getNames()
	{
		// A new array each call, so callers may change it.
		return new String[] { "#S0", "#S1", "#S2", "#S3" };
	}
}
