/*
 * Hands a click on the list's New button to ActionEdit.onListItemAdded, which does the adding.
 */
package net.ixletro.android.tasker;

import android.view.View;

class NewButtonClickListener implements View.OnClickListener
{
	private final ActionEdit activity;

	NewButtonClickListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.onListItemAdded();
	}
}
