package net.ixletro.android.tasker;

import android.content.IntentFilter;

public class TaskerIntent
{
	/** A filter for the app's own broadcast with the given action. */
	public static IntentFilter makeIntentFilter(String action)
	{
		// Matches only intents with exactly this action; no categories or data are added.
		return new IntentFilter(action);
	}
}
