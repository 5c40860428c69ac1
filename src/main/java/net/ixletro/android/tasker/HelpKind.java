package net.ixletro.android.tasker;

/** How a help page is shown. */
public enum HelpKind
{
	/**
	 * The only kind, so every help page is shown this way.
	 */
	Inform
}
