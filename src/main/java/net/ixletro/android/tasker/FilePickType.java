package net.ixletro.android.tasker;

/** What FileSelect picks. */
public enum FilePickType
{
	/**
	 * Dir adds an OK button that picks the folder shown; File picks a file with a tap.
	 */
	Dir, File
}
