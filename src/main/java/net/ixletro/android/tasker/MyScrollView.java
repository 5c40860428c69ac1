package net.ixletro.android.tasker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A scroll view that, with the nesting workaround on, leaves the touches to a nested list while an item of it is dragged. */
public class MyScrollView extends ScrollView
{
	private boolean nestingWorkaround;
	boolean nestedDrag;

	public MyScrollView(Context c, AttributeSet attrs)
	{
		super(c, attrs);
	}

	public void setNestingWorkaround(boolean on)
	{
		nestingWorkaround = on;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// While the workaround is on and an item is dragged, the scroller never intercepts, so the
		// list gets every move of the drag.
		return !(nestingWorkaround && nestedDrag) && super.onInterceptTouchEvent(ev);
	}
}
