/*
 * A CollectionPickListener for one ActionEdit arg number; it adds no behaviour of its own.
 */
package net.ixletro.android.tasker;

class TaskNamePickListener extends CollectionPickListener
{
	TaskNamePickListener(ActionEdit activity, int argNo)
	{
		super(activity, argNo);
	}
}
