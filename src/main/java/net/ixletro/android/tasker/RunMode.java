package net.ixletro.android.tasker;

/** How an action editor ends: None returns the action, UI and Exe run it (Exe with the run data). */
public enum RunMode
{
	None, UI, Exe
}
