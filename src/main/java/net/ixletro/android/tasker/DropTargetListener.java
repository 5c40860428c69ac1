package net.ixletro.android.tasker;

/**
 * Told where a dragged list item was dropped.
 */
public interface DropTargetListener
{
	/** position: the list position dropped on, -1 for none. */
	void onDrop(DropTarget target, int position);
}
