/*
 * Adds nothing to CollectionPickListener, so the parent handles each pick.
 */
package net.ixletro.android.tasker;

class StringPickListener extends CollectionPickListener
{
	StringPickListener(ActionEdit activity, int argNo)
	{
		super(activity, argNo);
	}
}
