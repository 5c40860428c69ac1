package net.ixletro.android.tasker;

import android.view.View;

/** Offers the tasks for custom notification task field i. */
public class CustomNotTaskChooseListener implements View.OnClickListener
{
	private final Settings settings;
	private final int i;

	public CustomNotTaskChooseListener(Settings settings, int i)
	{
		this.settings = settings;
		this.i = i;
	}

	@Override
	public void onClick(View v)
	{
		Settings.showCustomNotTaskPicker(settings, v, settings.customNotTaskEdits[i]);
	}
}
