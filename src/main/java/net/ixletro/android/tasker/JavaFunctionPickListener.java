package net.ixletro.android.tasker;

import android.widget.EditText;

import java.util.List;

/**
 * The picked function (name and signature) goes into the target field; the rows that follow the
 * call (result, parameters) are redrawn for it.
 */
class JavaFunctionPickListener implements ListDialog.PickListener
{
	private final ActionEdit activity;
	private final List names;
	private final String[] signatures;
	private final EditText target;

	JavaFunctionPickListener(ActionEdit activity, List names, String[] signatures, EditText target)
	{
		this.activity = activity;
		this.names = names;
		this.signatures = signatures;
		this.target = target;
	}

	@Override
	public void onPicked(int index, String item)
	{
		// names and signatures are parallel at the pick's index. The signature starts with "(", as
		// formatSignature writes it.
		AppUtil.setEditText(target, names.get(index) + signatures[index]);
		TaskAction action = activity.action;
		// Only a target that is one of the action's arg fields makes the rows redraw.
		if (activity.getArgIndex(target) != -1)
		{
			// the rows read the stored args, so the fields' texts are stored first
			for (int i = 0; i < action.getArgCount(); i++)
				if (action.getArgType(i) == 1)
					action.setStringArg(i, AppUtil.getText(activity.argEdits[i]));
			// Every row is redrawn, since any of them may follow the picked function.
			for (int i = 0; i < action.getArgCount(); i++)
				activity.updateArgViews(i);
		}
	}
}
