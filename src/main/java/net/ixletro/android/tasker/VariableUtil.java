package net.ixletro.android.tasker;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Variables: a name is "%" and at least two letters, digits or underscores; one with an upper-case
 * letter is global. A reference is a name, or an array name with an index or an index variable
 * in brackets: "%arr(2)", "%arr(%i)".
 */
public class VariableUtil
{
	/**
	 * \w also matches digits and underscores, so "%12" and "%_x" are valid names, while "%a" is
	 * not.
	 */
	private static final String NAME = "%\\w{2,}";
	private static final Pattern VARIABLE = Pattern.compile(NAME);
	/** Built-in variables, which actions may read but not set. */
	private static final String[] READ_ONLY = { "%BATT", "%DATE", "%TIME", "%priority" };

	public static boolean isValidName(String s)
	{
		return s.matches(NAME);
	}

	public static boolean isValidReference(String s)
	{
		// The index must be digits or a full name of two or more characters. "%arr(2)" and
		// "%arr(%idx)" pass; "%arr(x)" fails.
		return s.matches(NAME + "(\\((\\d+|" + NAME + ")\\))?");
	}

	public static boolean containsVariable(String s)
	{
		// find succeeds on a name anywhere in s, for example in "total %ab".
		return VARIABLE.matcher(s).find();
	}

	public static boolean startsWithVariable(String s)
	{
		// This is anchored at the start but not the end, so "%ab rest" is true and "x %ab" is
		// false.
		return VARIABLE.matcher(s).lookingAt();
	}

	public static boolean isGlobal(String name)
	{
		// A name with no letters, such as "%12", counts as local.
		return !name.equals(name.toLowerCase());
	}

	public static boolean isReadOnly(String name)
	{
		return AppUtil.indexOf(name, READ_ONLY) != -1;
	}

	/** Readies an edit for a picked variable to go in at its end. */
	public static void prepareEdit(EditText edit)
	{
		edit.requestFocus();
		AppUtil.moveCursorToEnd(edit);
	}

	/**
	 * The variables the user's data names, sorted: in the string args of the actions of the task
	 * named varContext, or in the texts of the elements of the scene of that name; of all tasks
	 * when varContext is null.
	 */
	public static List<String> getVariables(Context c, String varContext)
	{
		DataStore store = DataStores.getEditData(c);
		// The TreeSet drops repeats and sorts by char value, so "%Total" comes before "%count".
		Set<String> names = new TreeSet<String>();
		for (Task task : store.getTasks(-2, SortOrder.Alpha))
			if (varContext == null || varContext.equals(task.getName()))
				for (TaskAction action : task.getActions())
					for (int i = 0; i < action.getArgCount(); i++)
						if (action.getArgType(i) == 1)
							addNames(names, action.getStringArg(i).getValue());
		// Scene texts are added only for a named context, on top of any task with that name.
		if (varContext != null && store.hasScene(varContext))
			for (SceneElement element : store.getScene(varContext).getElements())
				addNames(names, element.getText());
		return new ArrayList<String>(names);
	}

	private static void addNames(Set<String> names, String text)
	{
		// Each match takes the longest run of word characters: "%count2x" yields "%count2x", not
		// "%count".
		for (Matcher m = VARIABLE.matcher(text); m.find(); )
			names.add(m.group());
	}
}
