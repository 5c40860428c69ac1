package net.ixletro.android.tasker;

/** Writes the pick into the arg being edited. */
class CpuFrequencyPickListener extends CollectionPickListener
{
	CpuFrequencyPickListener(ActionEdit activity)
	{
		// editingArgNo is fixed when this listener is made.
		super(activity, activity.editingArgNo);
	}
}
