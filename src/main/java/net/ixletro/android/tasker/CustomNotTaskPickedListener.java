package net.ixletro.android.tasker;

import android.widget.EditText;

/** Puts the chosen task's name in its field and remembers the task for the next pick. */
public class CustomNotTaskPickedListener implements PopupList.OnItemChosenListener
{
	private final Settings settings;
	private final EditText target;

	public CustomNotTaskPickedListener(Settings settings, EditText target)
	{
		this.settings = settings;
		this.target = target;
	}

	@Override
	public void onItemChosen(int id, String name)
	{
		target.setText(name);
		// commit saves synchronously, so the task id is stored before this handler returns.
		settings.prefs.edit().putInt("lTsk", id).commit();
	}
}
