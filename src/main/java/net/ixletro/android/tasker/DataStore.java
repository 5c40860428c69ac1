package net.ixletro.android.tasker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's data: "tasks" (see Task), "scenes" (see Scene; elements under "els") and "projects",
 * each a list of packs. A project id is a position in "projects"; -2 asks for all.
 */
public class DataStore
{
	/**
	 * The parsed user data. Every getter reads it again, so each Task or Scene returned is a new
	 * object built per call.
	 */
	private final DataPack data;

	DataStore(DataPack data)
	{
		this.data = data;
	}

	public int getProjectCount()
	{
		return data.getPacks("projects").size();
	}

	/** The tasks of a project (-2: all), by name. */
	public ArrayList<Task> getTasks(int projectId, SortOrder order)
	{
		ArrayList<Task> tasks = new ArrayList<Task>();
		for (DataPack pack : data.getPacks("tasks"))
		{
			Task task = new Task(pack);
			// -2 keeps every task; any other id keeps only the tasks whose project equals it.
			if (projectId == -2 || task.getProject() == projectId)
				tasks.add(task);
		}
		// Always sorted by name with case ignored.
		Collections.sort(tasks, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		return tasks;
	}

	/** The names of the named tasks, sorted; only those with an icon if asked. */
	public List<String> getTaskNames(boolean withIconOnly)
	{
		List<String> names = new ArrayList<String>();
		// Tasks with an empty name are left out. Two tasks with one name give that name twice.
		for (Task task : getTasks(-2, SortOrder.Alpha))
			if (task.getName().length() > 0 && (!withIconOnly || !task.getIcon().isEmpty()))
				names.add(task.getName());
		return names;
	}

	/**
	 * Several tasks may share a name, hence a list; it is empty when no task matches.
	 */
	public List<Integer> getTaskIds(String name)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Task task : getTasks(-2, SortOrder.Alpha))
			if (task.getName().equals(name))
				ids.add(task.getId());
		return ids;
	}

	/**
	 * False both for a task that is not running and for an id that no task has.
	 */
	public boolean isTaskRunning(int id)
	{
		for (Task task : getTasks(-2, SortOrder.Alpha))
			if (task.getId() == id)
				return task.isRunning();
		return false;
	}

	/** Whether any action of a task has the code and the string value at argNo. */
	public boolean hasActionWithArg(int code, int argNo, String value)
	{
		// An argNo past the action's last arg counts as no match rather than an index error.
		for (Task task : getTasks(-2, SortOrder.Alpha))
			for (TaskAction action : task.getActions())
				if (action.getCode() == code && argNo < action.getArgCount() && action.getStringArg(argNo).getValue().equals(value))
					return true;
		return false;
	}

	/** The scene of that name, null for none. */
	public Scene getScene(String name)
	{
		// The first scene with that name wins. name must not be null, since equals is called on
		// it.
		for (DataPack pack : data.getPacks("scenes"))
			if (name.equals(pack.getString("name")))
				return new Scene(pack);
		return null;
	}

	public boolean hasScene(String name)
	{
		return getScene(name) != null;
	}

	public SceneDisplayType getSceneType(String name)
	{
		// The scene must exist: getScene gives null for a name it lacks.
		return getScene(name).getDisplayType();
	}

	/** The scene names of a project (-2: all), a new list sorted by name, ignoring case if asked. */
	public List<String> getSceneNames(int projectId, SortOrder order, boolean ignoreCase)
	{
		List<String> names = new ArrayList<String>();
		for (DataPack pack : data.getPacks("scenes"))
		{
			Scene scene = new Scene(pack);
			if (projectId == -2 || scene.getProject() == projectId)
				names.add(scene.getName());
		}
		if (ignoreCase)
			AppUtil.sortNames(names);
		else
			Collections.sort(names);
		return names;
	}

	public boolean canShowFullScreen(String scene)
	{
		// The scene must exist, as in getSceneType.
		return getScene(scene).canShowFullScreen();
	}

	/** Whether the scene has elements that take the keyboard, which an overlay cannot give them. */
	public boolean hasBlockingElements(String scene)
	{
		// The scene must exist; only TEXTEDIT elements make it blocking.
		for (SceneElement element : getScene(scene).getElements())
			if (element.getType() == ElementType.TEXTEDIT)
				return true;
		return false;
	}

	private SceneElement getElement(String scene, String name, boolean ignoreCase)
	{
		// The scene must exist. Returns the first element that matches.
		for (SceneElement element : getScene(scene).getElements())
			if (ignoreCase ? element.getName().equalsIgnoreCase(name) : element.getName().equals(name))
				return element;
		return null;
	}

	public boolean hasElement(String scene, String name, boolean ignoreCase)
	{
		return getElement(scene, name, ignoreCase) != null;
	}

	public ElementType getElementType(String scene, String name)
	{
		// The match is case-sensitive, and the element must exist.
		return getElement(scene, name, false).getType();
	}

	/** The names of the scene's elements that the action code works on (-1: all). */
	public List<String> getElementNames(String scene, int code)
	{
		List<String> names = new ArrayList<String>();
		for (SceneElement element : getScene(scene).getElements())
			if (code == -1 || AppUtil.indexOf(code, SceneElement.getActionCodes(element.getType())) != -1)
				names.add(element.getName());
		return names;
	}
}
