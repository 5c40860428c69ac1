/*
 * Shows the ActionEdit label field while its box is checked and hides it when the box is cleared.
 */
package net.ixletro.android.tasker;

import android.view.View;
import android.widget.CompoundButton;

/** The label field shows while its box is checked. */
class LabelCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final ActionEdit activity;

	LabelCheckListener(ActionEdit activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked)
	{
		// GONE rather than INVISIBLE, so the hidden field takes no layout space.
		activity.labelEdit.setVisibility(checked ? View.VISIBLE : View.GONE);
	}
}
