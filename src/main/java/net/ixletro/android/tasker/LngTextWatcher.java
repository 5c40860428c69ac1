package net.ixletro.android.tasker;

/** The longitude field's watcher: the two fields make one position, so it does what the latitude's does. */
public class LngTextWatcher extends LatTextWatcher
{
	public LngTextWatcher(LocSelect ls)
	{
		super(ls);
	}
}
