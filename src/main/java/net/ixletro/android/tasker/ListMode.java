package net.ixletro.android.tasker;

/** How a list builder's list is shown; Build: its items can be edited, re-iconed and dragged. */
public enum ListMode
{
	/**
	 * The only mode; in it ListBuilderAdapter wires clicks, long presses and drags.
	 */
	Build
}
