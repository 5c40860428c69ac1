package net.ixletro.android.tasker;

/** How many of a built list's items the user of the list may select. */
public enum SelectionMode
{
	None,
	Single
}
