package net.ixletro.android.tasker;

/** Writes the pick into the arg being edited. */
class ActionCodePickListener extends CollectionPickListener
{
	ActionCodePickListener(ActionEdit activity)
	{
		// The arg number is an int, so its value now is kept; later changes to editingArgNo don't
		// reach this listener.
		super(activity, activity.editingArgNo);
	}
}
