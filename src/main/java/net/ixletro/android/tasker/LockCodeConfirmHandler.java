package net.ixletro.android.tasker;

import android.content.DialogInterface;

/** OK on the new lock code's confirmation takes the code as set and saves again, which ends Settings. */
public class LockCodeConfirmHandler implements DialogInterface.OnClickListener
{
	private final Settings settings;

	public LockCodeConfirmHandler(Settings settings)
	{
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Any other button leaves the flag unset and saves nothing.
		if (which == DialogInterface.BUTTON_POSITIVE)
		{
			// Set before saving, so the save sees the code as chosen.
			settings.hasCustomCode = true;
			settings.saveSettings();
		}
	}
}
