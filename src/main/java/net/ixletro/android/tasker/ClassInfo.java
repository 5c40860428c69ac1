package net.ixletro.android.tasker;

/** What JavaSupport.lookupClass found for a name; className is null when nothing was found. */
public class ClassInfo
{
	/**
	 * All fields start empty, so a ClassInfo that nothing fills reads as not found.
	 */
	public String className = null;
	/** The class with its type parameters ("java.util.ArrayList<E>"), null when it has none. */
	public String constructorTemplate = null;
	Class clazz = null;
	/** The name stood for an object, so instance members can be called too. */
	boolean object = false;
}
