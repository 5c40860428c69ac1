package net.ixletro.android.tasker;

import java.util.ArrayList;
import java.util.List;

/** A task of the user's data: id, name, icon, project, whether it runs now, and its actions. */
public class Task
{
	private final DataPack data;

	Task(DataPack data)
	{
		this.data = data;
	}

	public int getId()
	{
		// -1 when no id is stored.
		return data.getInt("id", -1);
	}

	/** The name, "" for none. */
	public String getName()
	{
		String name = data.getString("name");
		return (name == null) ? "" : name;
	}

	/** The icon; empty when the task has none. */
	public ImageArg getIcon()
	{
		DataPack icon = data.getPack("icon");
		// Without an icon, the ImageArg wraps a fresh pack that is not stored in the task.
		return new ImageArg((icon == null) ? new DataPack() : icon);
	}

	int getProject()
	{
		return data.getInt("pr", 0);
	}

	boolean isRunning()
	{
		return data.getBoolean("run", false);
	}

	public List<TaskAction> getActions()
	{
		List<TaskAction> actions = new ArrayList<TaskAction>();
		// A new list each call.
		for (DataPack pack : data.getPacks("acts"))
			actions.add(new TaskAction(pack));
		return actions;
	}
}
