package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** The items of a list-building action (551, 157): each a sub-action (null until set) with an icon. */
public class ListBuilder
{
	private final ListBuilderStyle style;
	private final List<TaskAction> actions = new ArrayList<TaskAction>();
	private final List<ImageArg> icons = new ArrayList<ImageArg>();
	private SelectionMode selectionMode = SelectionMode.None;
	private ListBuilderAdapter adapter;

	public ListBuilder(ListBuilderStyle style)
	{
		this.style = style;
	}

	public int size()
	{
		return actions.size();
	}

	public TaskAction getAction(int index)
	{
		return actions.get(index);
	}

	/** Null for no icon. */
	public ImageArg getIcon(int index)
	{
		return icons.get(index);
	}

	public void add(TaskAction action, ImageArg icon)
	{
		actions.add(action);
		icons.add(icon);
	}

	public SelectionMode getSelectionMode()
	{
		return selectionMode;
	}

	public void setSelectionMode(SelectionMode mode)
	{
		selectionMode = mode;
	}

	/** listener: hears item edits and icon clicks; may be set later on the adapter. */
	ListAdapter createAdapter(Context c, ListScrollHelper helper, ListMode mode, ListBuilderAdapter.ItemListener listener)
	{
		adapter = new ListBuilderAdapter(c, this, helper, mode);
		adapter.setItemListener(listener);
		return adapter;
	}

	void addNewItem()
	{
		add(null, null);
	}

	void moveItem(int from, int to)
	{
		actions.add(to, actions.remove(from));
		icons.add(to, icons.remove(from));
	}

	void removeItem(int index)
	{
		actions.remove(index);
		icons.remove(index);
	}

	/** Puts a checked sub-action in the place of item index, or, unless replace, in a new item there. */
	void setAction(DataStore store, PackageManager pm, int index, TaskAction action, boolean replace)
	{
		action.checkArgs(pm, store, null, null);
		if (replace)
			actions.set(index, action);
		else
			add(index, action);
		refresh();
	}

	private void add(int index, TaskAction action)
	{
		actions.add(index, action);
		icons.add(index, null);
	}

	void setIcon(PackageManager pm, int index, ImageArg icon)
	{
		icons.set(index, icon);
		refresh();
	}

	void refresh()
	{
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}
}
