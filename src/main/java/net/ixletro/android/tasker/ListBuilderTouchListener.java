package net.ixletro.android.tasker;

import android.view.MotionEvent;
import android.view.View;

/** Touches on the list builder's list go to its drag helper. */
class ListBuilderTouchListener implements View.OnTouchListener
{
	private final ActionEdit activity;

	ListBuilderTouchListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// False while nothing is dragged, so the list handles the touch as usual.
		return activity.listScrollHelper.onTouch(event);
	}
}
