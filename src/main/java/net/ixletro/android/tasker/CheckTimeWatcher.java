package net.ixletro.android.tasker;

import android.text.Editable;
import android.text.TextWatcher;

/** Marks the monitor settings changed when one of Settings' timing edits changes. */
public class CheckTimeWatcher implements TextWatcher
{
	public CheckTimeWatcher(Settings settings)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Every change sets the 2 flag, even one that restores the old text, and the other bits
		// are kept.
		Settings.changedFlags |= 2;
	}
}
