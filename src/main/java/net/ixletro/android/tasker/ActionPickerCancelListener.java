package net.ixletro.android.tasker;

import android.content.DialogInterface;

/** A picker cancelled before there is an action closes the editor. */
class ActionPickerCancelListener implements DialogInterface.OnCancelListener
{
	private final ActionEdit activity;

	ActionPickerCancelListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface d)
	{
		// When an existing action is being edited, a cancel closes only the picker and the editor
		// stays open.
		if (activity.action == null)
			activity.finish();
	}
}
