package net.ixletro.android.tasker;

/** The picked colour goes into the arg being edited as #AARRGGBB. */
class ColourPickListener implements ColourPickerDialog.Listener
{
	private final ActionEdit activity;

	ColourPickListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onColourPicked(int argb)
	{
		// editingArgNo is read when the colour is picked, not when the listener is made.
		AppUtil.setEditText(activity.argEdits[activity.editingArgNo], String.format("#%08X", argb));
	}
}
