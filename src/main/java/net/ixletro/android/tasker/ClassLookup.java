/*
 * Resolves a type name to a Class by trying primitive names, then the loader with trailing dots
 * turned into '$' for nested classes, then, for dot-free names only, java.lang and
 * JavaSupport.knownClasses by short name.
 */
package net.ixletro.android.tasker;

/** Finds a class by its full, nested ("a.B.C"), primitive, java.lang or known short name. */
public class ClassLookup
{
	static ClassLoader loader = ClassLookup.class.getClassLoader();

	private static final Class[] PRIMITIVES = { boolean.class, byte.class, char.class, short.class, int.class,
			long.class, float.class, double.class, void.class };

	/** null when there is no such class. */
	public static Class find(String name)
	{
		for (Class primitive : PRIMITIVES)
			if (primitive.getName().equals(name))
				return primitive;
		String binary = name;
		while (true)
		{
			try
			{
				return Class.forName(binary, false, loader);
			}
			catch (ClassNotFoundException | LinkageError e)
			{
				int dot = binary.lastIndexOf('.');
				if (dot == -1)
					break;
				// Each failure turns the last remaining dot into '$': "a.B.C" tries "a.B$C", then
				// "a$B$C", then stops.
				binary = binary.substring(0, dot) + '$' + binary.substring(dot + 1);
			}
		}
		if (name.indexOf('.') != -1)
			return null;
		Class found = find("java.lang." + name);
		String[] known = JavaSupport.knownClasses;
		for (int i = 0; found == null && known != null && i < known.length; i++)
			if (JavaSupport.shortClassName(known[i]).equals(name))
				found = find(known[i]);
		return found;
	}
}
