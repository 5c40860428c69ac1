package net.ixletro.android.tasker;

import android.content.DialogInterface;

/** Hands the action picked (or -1) to the editor when the picker closes. */
class ActionPickerDismissListener implements DialogInterface.OnDismissListener
{
	private final ActionEdit activity;
	private final ActionPickerDialog picker;

	ActionPickerDismissListener(ActionEdit activity, ActionPickerDialog picker)
	{
		this.activity = activity;
		this.picker = picker;
	}

	@Override
	public void onDismiss(DialogInterface d)
	{
		// Dismiss also follows a cancel, so onActionSelected then runs with -1 and actionPicked is
		// false.
		int code = picker.getPickedCode();
		activity.actionPicked = code != -1;
		activity.onActionSelected(code);
	}
}
