package net.ixletro.android.tasker;

import android.view.View;

/** Offers the tasks for the custom notification task field at index. */
public class CustomNotTaskChooseListener implements View.OnClickListener
{
	private final Settings settings;
	private final int index;

	public CustomNotTaskChooseListener(Settings settings, int index)
	{
		this.settings = settings;
		this.index = index;
	}

	@Override
	public void onClick(View v)
	{
		// The field is looked up at click time, so an edit replaced at index is the one used.
		Settings.showCustomNotTaskPicker(settings, v, settings.customNotTaskEdits[index]);
	}
}
