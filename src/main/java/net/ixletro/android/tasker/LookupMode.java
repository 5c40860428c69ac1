package net.ixletro.android.tasker;

/** Where JavaSupport.lookupClass looks a name up: Both = named objects, then classes. */
public enum LookupMode
{
	Both
}
