package net.ixletro.android.tasker;

import android.view.View;
import android.widget.EditText;

/** A picked Java object name goes into the arg, or for argNo -1 into the focused field at its cursor. */
class JavaObjectPickListener implements ListDialog.PickListener
{
	private final ActionEdit activity;
	private final String[] names;
	private final int argNo;

	JavaObjectPickListener(ActionEdit activity, String[] names, int argNo)
	{
		this.activity = activity;
		this.names = names;
		this.argNo = argNo;
	}

	@Override
	public void onPicked(int index, String item)
	{
		// For argNo -1 the pick goes to the focused field. Focus on anything but an EditText drops
		// the pick.
		if (argNo != -1)
			AppUtil.setEditText(activity.argEdits[argNo], names[index]);
		else
		{
			View focused = activity.getFocusView(activity.action);
			if (focused instanceof EditText)
				HasArgsEdit.insertText((EditText) focused, names[index]);
		}
	}
}
