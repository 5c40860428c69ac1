package net.ixletro.android.tasker;

/** Where a dragged list item is dropped: on the bin, or on a place in the list. */
public enum DropTarget
{
	/**
	 * DropBin: the bin. List: a place in the list, whose position goes to onDrop.
	 */
	DropBin,
	List
}
