package net.ixletro.android.tasker;

/** A kind of plugin; Action plugins are the actions with codes from 1000. */
public enum PluginType
{
	/**
	 * The only kind; every plugin lookup passes it.
	 */
	Action
}
