package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.TypeVariable;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Java calls (actions 664, 665, 877, 39) by reflection over the known classes and named objects.
 * A picked function is written "name(ParamType, ...) {ReturnType}" with full class names, the
 * function name followed by its formatSignature.
 */
public class JavaSupport
{
	private static final String TAG = "JavaSupport";
	private static final String ANDROID_REFERENCE = "https://developer.android.com/reference/";
	private static final String JAVA_REFERENCE = "https://docs.oracle.com/en/java/javase/17/docs/api/java.base/";
	/**
	 * Group 1 is the name and group 2 the rest from "(", so "getInt(java.lang.String) {int}" gives
	 * "getInt" and "(java.lang.String) {int}". The "{...}" part is optional.
	 */
	private static final Pattern CALL = Pattern.compile("\\s*([A-Za-z_$][\\w$]*)\\s*(\\(.*\\)(\\s*\\{.*\\})?)\\s*");
	/**
	 * A bare function name with no signature.
	 */
	private static final Pattern NAME = Pattern.compile("[A-Za-z_$][\\w$]*");
	/**
	 * Parallel to BUILT_IN_CLASSES, so a name's index here gives its class.
	 */
	private static final String[] BUILT_IN_NAMES = { "CONTEXT" };
	private static final Class[] BUILT_IN_CLASSES = { Context.class };
	/**
	 * Arrays.sort on objects is stable, so overloads keep their getMethods order among themselves.
	 */
	private static final Comparator<Member> BY_NAME = new Comparator<Member>()
	{
		@Override
		public int compare(Member a, Member b)
		{
			return a.getName().compareTo(b.getName());
		}
	};

	public static ObjectRegistry registry = new ObjectRegistry();
	/**
	 * Read from resources on the first call and kept.
	 */
	static String[] knownClasses = null;

	public static void init(Context c)
	{
		// The loader must be set before any class lookup.
		ClassLookup.loader = c.getClassLoader();
		getClassNames(c);
	}

	public static String[] getClassNames(Context c)
	{
		if (knownClasses == null)
			knownClasses = c.getResources().getStringArray(R.array.java_classes);
		return knownClasses;
	}

	public static String[] getBuiltInObjectNames()
	{
		return BUILT_IN_NAMES;
	}

	public static Class[] getBuiltInObjectClasses()
	{
		return BUILT_IN_CLASSES;
	}

	/** Entries "name:className", as the task's Java objects come in extra "jos". */
	public static HashMap parseObjectMap(String[] entries)
	{
		// Split at the first colon, so the class part may hold more colons. Entries with no colon
		// or an empty name are dropped, and a later duplicate name wins.
		HashMap<String, String> map = new HashMap<String, String>();
		for (String entry : entries)
		{
			int colon = entry.indexOf(':');
			if (colon > 0)
				map.put(entry.substring(0, colon), entry.substring(colon + 1));
		}
		return map;
	}

	/** "android.app.Notification$Builder" gives "Notification.Builder". */
	public static String shortClassName(String name)
	{
		int generic = name.indexOf('<');
		// Only dots before any '<' count, so "java.util.List<java.lang.String>" gives
		// "List<java.lang.String>". A name with no dot is kept whole.
		return name.substring(name.lastIndexOf('.', generic == -1 ? name.length() : generic) + 1).replace('$', '.');
	}

	/** The class name and what follows it: "java.util.List<E>[]" gives "java.util.List", "<E>[]". */
	public static String[] splitClassName(String name)
	{
		// The first '<' or '[' ends the name. With neither, the second part is empty.
		int end = name.length();
		for (char c : new char[] { '<', '[' })
			if (name.indexOf(c) != -1)
				end = Math.min(end, name.indexOf(c));
		return new String[] { name.substring(0, end), name.substring(end) };
	}

	/** A task object (objects: name to class name), a made or built-in object, or a class. */
	public static ClassInfo lookupClass(Context c, String name, LookupMode mode, Object a, Object b, Object d,
			HashMap objects, String tag)
	{
		ClassInfo info = new ClassInfo();
		String className = objects == null ? null : (String) objects.get(name);
		// A registered object's class wins over the task map's class name. The built-ins count
		// only when the registry has none.
		Class found = registry.getObjectClass(name);
		int builtIn = Arrays.asList(BUILT_IN_NAMES).indexOf(name);
		if (found == null && builtIn != -1)
			found = BUILT_IN_CLASSES[builtIn];
		// Set before the class fallback, so a plain class name is no object and only its static
		// members are callable.
		info.object = found != null || className != null;
		if (found == null)
			found = ClassLookup.find(splitClassName(className == null ? name : className)[0]);
		// Unresolved leaves clazz null, so listFunctions then lists nothing.
		if (found == null)
			DebugLog.warn(TAG, tag + ": no class for " + name);
		else
		{
			info.clazz = found;
			info.className = found.getName();
			TypeVariable[] vars = found.getTypeParameters();
			// java.util.HashMap gives the template "java.util.HashMap<K,V>". Without type
			// parameters it stays unset.
			for (int i = 0; i < vars.length; i++)
				info.constructorTemplate = (i == 0 ? info.className + "<" : info.constructorTemplate + ",") + vars[i].getName();
			if (vars.length > 0)
				info.constructorTemplate += ">";
		}
		return info;
	}

	/**
	 * Constructors (named like the class), then methods by name. Flag bit 0: callable on what
	 * was named (constructors and static methods always, instance methods on an object).
	 */
	public static void listFunctions(ClassInfo info, List names, List returnTypes, List params, List flags)
	{
		if (info.clazz == null)
			return;
		// The four lists grow in step, one entry per function. A constructor's name is the full
		// class name.
		for (Constructor k : info.clazz.getConstructors())
		{
			names.add(k.getName());
			returnTypes.add(info.clazz);
			params.add(Arrays.asList(k.getParameterTypes()));
			flags.add(1);
		}
		// Public methods only, inherited ones included, and each overload is its own entry.
		Method[] methods = info.clazz.getMethods();
		Arrays.sort(methods, BY_NAME);
		for (Method m : methods)
		{
			names.add(m.getName());
			returnTypes.add(m.getReturnType());
			params.add(Arrays.asList(m.getParameterTypes()));
			flags.add(info.object || Modifier.isStatic(m.getModifiers()) ? 1 : 0);
		}
	}

	/** Public fields by name: static ones of a class, all of an object. */
	public static void listFields(ClassInfo info, List names, List classes)
	{
		// Precondition: info.clazz is set.
		Field[] fields = info.clazz.getFields();
		Arrays.sort(fields, BY_NAME);
		for (Field f : fields)
		{
			if (info.object || Modifier.isStatic(f.getModifiers()))
			{
				names.add(f.getName());
				classes.add(f.getType());
			}
		}
	}

	/** "(int, java.lang.String) {java.lang.Object}"; the template stands for the return type. */
	public static String formatSignature(Class returnType, List params, String template)
	{
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < params.size(); i++)
			b.append(i == 0 ? "" : ", ").append(typeName((Class) params.get(i)));
		// The template stands in for the return type, e.g. a constructor's
		// "java.util.HashMap<K,V>". For int and String[] params returning Object this gives "(int,
		// java.lang.String[]) {java.lang.Object}".
		return b.append(") ").append(formatReturnType(template != null ? template : typeName(returnType))).toString();
	}

	public static String formatReturnType(String type)
	{
		return "{" + type + "}";
	}

	public static String formatParameterType(String type)
	{
		return "(" + type + ")";
	}

	/** {name, signature} of "name(...) {Type}" or "name(...)"; null for other text. */
	public static String[] parseCall(String call)
	{
		Matcher m = CALL.matcher(call == null ? "" : call);
		return m.matches() ? new String[] { m.group(1), m.group(2) } : null;
	}

	/** The return type of a signature; null when it gives none. */
	public static String getReturnType(String signature, boolean shortName)
	{
		// Takes the text from the first '{' to the last '}'. With no braces, or none closing after
		// the '{', it gives null.
		int start = signature.indexOf('{');
		int end = signature.lastIndexOf('}');
		if (start == -1 || end < start)
			return null;
		String type = signature.substring(start + 1, end).trim();
		return shortName ? shortClassName(type) : type;
	}

	/** The parameter types of a signature; null when it gives none. */
	public static String[] getParameterTypes(String signature, boolean shortNames)
	{
		int start = signature.indexOf('(');
		// Reads up to the first ')': "()" gives an empty array and "(int, long)" gives int and
		// long.
		int end = signature.indexOf(')');
		if (start == -1 || end < start)
			return null;
		String list = signature.substring(start + 1, end).trim();
		String[] types = list.isEmpty() ? new String[0] : list.split("\\s*,\\s*");
		for (int i = 0; shortNames && i < types.length; i++)
			types[i] = shortClassName(types[i]);
		return types;
	}

	/** A type that a value can be given as; void and unknown classes are not. */
	public static boolean isKnownType(String type)
	{
		// Looked up by the bare name, so "java.util.List<E>" is known when List is.
		return type != null && !type.equals("void") && ClassLookup.find(splitClassName(type)[0]) != null;
	}

	public static boolean isValidFunction(String function)
	{
		return NAME.matcher(function).matches() || parseCall(function) != null;
	}

	/** The package list for no class; java.* classes in the Java SE docs, others in Android's. */
	public static String getClassHelpUrl(String className)
	{
		if (className == null)
			return ANDROID_REFERENCE + "packages";
		int dot = className.lastIndexOf('.');
		// "android.app.Notification$Builder" gives "android/app/Notification.Builder". A name with
		// no dot is the whole path.
		String path = className.substring(0, dot + 1).replace('.', '/') + className.substring(dot + 1).replace('$', '.');
		return className.startsWith("java.") ? JAVA_REFERENCE + path + ".html" : ANDROID_REFERENCE + path;
	}

	/** The class page at the method, whose parameters come from its stored signature. */
	public static String getMethodHelpUrl(String className, String function)
	{
		String[] call = parseCall(function);
		// Not a call text, so the function is used as the anchor as it stands.
		if (call == null)
			return getClassHelpUrl(className) + "#" + function;
		// Never null here, since the pattern's group 2 always holds the parentheses.
		String[] types = getParameterTypes(call[1], false);
		StringBuilder b = new StringBuilder(getClassHelpUrl(className)).append('#').append(call[0]).append('(');
		for (int i = 0; i < types.length; i++)
			b.append(i == 0 ? "" : ",").append(types[i].replace('$', '.'));
		return b.append(')').toString();
	}

	public static Intent getBrowseIntent(String url)
	{
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	private static String typeName(Class c)
	{
		// getName of an array class is a descriptor, so arrays are built from the component:
		// int[][] gives "int[][]".
		return c.isArray() ? typeName(c.getComponentType()) + "[]" : c.getName();
	}
}
