package net.ixletro.android.tasker;

import android.view.View;
import android.widget.EditText;

/** The picked variable goes into the focused field at its cursor. */
class VariablePickListener implements ListDialog.PickListener
{
	private final ActionEdit activity;

	/** code: the list it picks from (1027 all variables, 888 the action's own). */
	VariablePickListener(ActionEdit activity, int code)
	{
		// code is not stored, so picking works the same way for either list.
		this.activity = activity;
	}

	@Override
	public void onPicked(int index, String item)
	{
		View focused = activity.getFocusView(activity.action);
		// Nothing is inserted when the focused view is not a text field.
		if (focused instanceof EditText)
			HasArgsEdit.insertText((EditText) focused, item);
	}
}
