package net.ixletro.android.tasker;

/** Names of the app's prefs files besides the default one. */
public class PrefFiles
{
	/** Where screens keep their state between visits (Settings' last tab). */
	public static final String UI_STATE = "uiState";
}
