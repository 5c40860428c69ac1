package net.ixletro.android.tasker;

/** Where a PopupList item shows its icon, relative to its name. */
public enum PopupIconPosition
{
	/**
	 * The only position; every icon is drawn under its name.
	 */
	Bottom
}
