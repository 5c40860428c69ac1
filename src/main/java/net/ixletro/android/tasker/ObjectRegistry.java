package net.ixletro.android.tasker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The Java objects that actions made, by name; the action engine, a stand-in here, makes none. */
public class ObjectRegistry
{
	/**
	 * HashMap has no locking of its own, so every method here holds the registry's lock.
	 */
	private final HashMap<String, Object> objects = new HashMap<String, Object>();

	/** A copy the caller may change. */
	public synchronized List getNames()
	{
		return new ArrayList<String>(objects.keySet());
	}

	public synchronized Class getObjectClass(String name)
	{
		Object object = objects.get(name);
		// null for a name that has no object.
		return object == null ? null : object.getClass();
	}
}
