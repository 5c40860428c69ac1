package net.ixletro.android.tasker;

import android.widget.EditText;

import java.util.List;

/** The picked class, with its package, goes into the target field. */
class JavaClassPickListener implements ListDialog.PickListener
{
	private final List packages;
	private final List classes;
	private final EditText target;

	/** showContext: as the picker was asked; the pick is written the same way. */
	JavaClassPickListener(ActionEdit activity, List packages, List classes, boolean showContext, EditText target)
	{
		this.packages = packages;
		this.classes = classes;
		this.target = target;
	}

	@Override
	public void onPicked(int index, String item)
	{
		// packages and classes are parallel lists at the pick's index, so "android.app" and
		// "Notification" give "android.app.Notification".
		AppUtil.setEditText(target, packages.get(index) + "." + classes.get(index));
	}
}
