/*
 * Adds nothing to CollectionPickListener, so the parent handles each pick.
 */
package net.ixletro.android.tasker;

class StateCodePickListener extends CollectionPickListener
{
	StateCodePickListener(ActionEdit activity, int argNo)
	{
		super(activity, argNo);
	}
}
