package net.ixletro.android.tasker;

import android.widget.EditText;

/** The picked field is joined to the class named in the target field. */
class JavaFieldPickListener implements ListDialog.PickListener
{
	private final EditText target;

	JavaFieldPickListener(ActionEdit activity, EditText target)
	{
		this.target = target;
	}

	@Override
	public void onPicked(int index, String item)
	{
		// Appends to whatever the field holds: "java.lang.Integer" and MAX_VALUE give
		// "java.lang.Integer.MAX_VALUE".
		AppUtil.setEditText(target, AppUtil.getText(target) + "." + item);
	}
}
