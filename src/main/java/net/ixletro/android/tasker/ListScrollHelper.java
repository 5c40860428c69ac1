package net.ixletro.android.tasker;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

/**
 * Drags an item of a list (inside a scroll view) to another place in it, or onto the bin: the
 * list's New button turns into the bin while an item is dragged. Near the edges of the scroll
 * view, shown by the indicators, the view scrolls.
 */
public class ListScrollHelper
{
	/**
	 * Both are raw pixels. EDGE is the band at the top and bottom of the scroller where a drag
	 * scrolls; STEP is the scroll per move event.
	 */
	private static final int EDGE = 48;
	private static final int STEP = 24;

	private ListView list;
	private ImageButton bin;
	private boolean binAlways;
	private View upIndicator;
	private View downIndicator;
	private MyScrollView scroller;
	private DropTargetListener listener;
	/**
	 * -1 while nothing is dragged; otherwise the position of the dragged item.
	 */
	private int dragPosition = -1;

	/**
	 * Sets only the list. init must still run before showDrag is used, because showDrag needs the
	 * bin, the indicators and the scroller.
	 */
	void attach(Context c, ListView list)
	{
		this.list = list;
	}

	/** binAlways: the button shows the bin also when nothing is dragged. */
	void init(ListView list, ImageButton bin, boolean binAlways, View upIndicator, View downIndicator, MyScrollView scroller,
			DropTargetListener listener)
	{
		this.list = list;
		this.bin = bin;
		this.binAlways = binAlways;
		this.upIndicator = upIndicator;
		this.downIndicator = downIndicator;
		this.scroller = scroller;
		this.listener = listener;
		// Starts in the not-dragging state: the New icon unless binAlways, and the indicators
		// hidden.
		showDrag(false);
	}

	int getDragPosition()
	{
		return dragPosition;
	}

	boolean startDrag(int position)
	{
		dragPosition = position;
		showDrag(true);
		// True consumes the long press.
		return true;
	}

	/** Follows a dragging finger and drops the item where it is lifted; false if nothing is dragged. */
	boolean onTouch(MotionEvent event)
	{
		if (dragPosition == -1)
			return false;
		// Raw screen coordinates, compared below with the views' on-screen locations.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		int[] at = new int[2];
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_MOVE:
			scroller.getLocationOnScreen(at);
			// With the scroller's top at y 100, a finger above 148 scrolls up 24 px on each move
			// event.
			if (y < at[1] + EDGE)
				scroller.scrollBy(0, -STEP);
			else if (y > at[1] + scroller.getHeight() - EDGE)
				scroller.scrollBy(0, STEP);
			break;
		case MotionEvent.ACTION_UP:
			bin.getLocationOnScreen(at);
			// The bin's bounds include its left and top edges and exclude its right and bottom
			// edges.
			if (x >= at[0] && x < at[0] + bin.getWidth() && y >= at[1] && y < at[1] + bin.getHeight())
				listener.onDrop(DropTarget.DropBin, -1);
			else
			{
				list.getLocationOnScreen(at);
				// pointToPosition gives ListView.INVALID_POSITION (-1) away from any row; the
				// listener receives it as is.
				listener.onDrop(DropTarget.List, list.pointToPosition(x - at[0], y - at[1]));
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// During a drag every event is consumed, including kinds not handled above.
		return true;
	}

	private void endDrag()
	{
		dragPosition = -1;
		showDrag(false);
	}

	private void showDrag(boolean dragging)
	{
		bin.setImageResource(dragging || binAlways ? R.drawable.list_bin : R.drawable.list_new);
		upIndicator.setVisibility(dragging ? View.VISIBLE : View.GONE);
		downIndicator.setVisibility(dragging ? View.VISIBLE : View.GONE);
		// Keeps MyScrollView from intercepting touches while the drag is on.
		scroller.nestedDrag = dragging;
		if (list.getAdapter() != null)
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Drops the references to the views and the listener; the helper is not usable afterwards.
	 */
	void destroy()
	{
		list = null;
		bin = null;
		scroller = null;
		listener = null;
	}
}
