/*
 * Adds nothing to CollectionPickListener; a playlist pick runs that class's code for argNo.
 */
package net.ixletro.android.tasker;

class PlaylistPickListener extends CollectionPickListener
{
	PlaylistPickListener(ActionEdit activity, int argNo)
	{
		super(activity, argNo);
	}
}
