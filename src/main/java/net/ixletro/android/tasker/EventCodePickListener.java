/*
 * A CollectionPickListener for an ActionEdit arg that only passes its arguments on.
 */
package net.ixletro.android.tasker;

class EventCodePickListener extends CollectionPickListener
{
	EventCodePickListener(ActionEdit activity, int argNo)
	{
		super(activity, argNo);
	}
}
