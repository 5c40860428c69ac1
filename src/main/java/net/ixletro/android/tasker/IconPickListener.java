package net.ixletro.android.tasker;

import android.widget.EditText;

/** The name of the picked built-in icon goes into the field. */
class IconPickListener implements IconPopup.Listener
{
	private final EditText text;

	IconPickListener(ActionEdit activity, EditText text)
	{
		this.text = text;
	}

	@Override
	public void onIconPicked(int index, int iconId)
	{
		// index must be a position in the built-in names. iconId plays no part here.
		AppUtil.setEditText(text, IconNames.getBuiltIn()[index]);
	}
}
