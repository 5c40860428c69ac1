package net.ixletro.android.tasker;

/** What code 347 tests, in the order of its arg 0 options. */
public enum TaskerTestType
{
	TimerRemaining, ActionAvailable, StateAvailable, EventAvailable;

	public static TaskerTestType fromIndex(int index)
	{
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		return values()[index];
	}

	/** The input type of arg 1: a task, action, state or event name for every type. */
	public static int getInputType(int index)
	{
		return 532481;
	}
}
