package net.ixletro.android.tasker;

/** What code 53 does with a web view; the order is that of its spinner. */
public enum WebViewMode
{
	/**
	 * Keep this in step with the spinner. Reordering changes which mode each position picks.
	 */
	LoadURL, Find, Reload
}
