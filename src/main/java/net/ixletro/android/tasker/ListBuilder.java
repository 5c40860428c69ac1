package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a list-building action (551, 157): each a sub-action (null until set) with an icon
 * (null for none). They live in the action's list pack: "items", one pack each with "action" and
 * "icon", and "sel", the selection mode of the list.
 */
public class ListBuilder
{
	private final DataPack data;
	/**
	 * actions and icons are parallel lists: every change adds, moves or removes at the same index
	 * in both.
	 */
	private final List<TaskAction> actions = new ArrayList<TaskAction>();
	private final List<ImageArg> icons = new ArrayList<ImageArg>();
	private ListBuilderAdapter adapter;

	/** style: how the list looks; there is one style. */
	public ListBuilder(DataPack data, ListBuilderStyle style)
	{
		this.data = data;
		// An item that lacks "action" or "icon" keeps a null in that place, so the indices stay
		// aligned.
		for (DataPack item : data.getPacks("items"))
		{
			actions.add(item.has("action") ? new TaskAction(item.getPack("action")) : null);
			icons.add(item.has("icon") ? new ImageArg(item.getPack("icon")) : null);
		}
	}

	int size()
	{
		return actions.size();
	}

	TaskAction getAction(int index)
	{
		return actions.get(index);
	}

	ImageArg getIcon(int index)
	{
		return icons.get(index);
	}

	void setSelectionMode(SelectionMode mode)
	{
		// Stored by enum name, so renaming a SelectionMode constant changes what is saved.
		data.putString("sel", mode.name());
	}

	/** listener: hears item edits and icon clicks; may be set later on the adapter. */
	ListAdapter createAdapter(Context c, ListScrollHelper helper, ListMode mode, ListBuilderAdapter.ItemListener listener)
	{
		adapter = new ListBuilderAdapter(c, this, helper, mode);
		adapter.setItemListener(listener);
		return adapter;
	}

	/**
	 * Changes only the lists; the pack sees the new item at the next refresh.
	 */
	void addNewItem()
	{
		actions.add(null);
		icons.add(null);
	}

	/**
	 * Remove, then insert at the index counted after the removal: moving 0 to 2 in [a,b,c] gives
	 * [b,c,a]. Like removeItem, this does not store.
	 */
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
		// The args are checked before the action goes into the list.
		action.checkArgs(pm, store, null, null);
		if (replace)
			actions.set(index, action);
		else
		{
			actions.add(index, action);
			// The new item starts without an icon, which keeps icons as long as actions.
			icons.add(index, null);
		}
		refresh();
	}

	void setIcon(PackageManager pm, int index, ImageArg icon)
	{
		icons.set(index, icon);
		refresh();
	}

	/** Stores the items in the pack and redraws the list. */
	void refresh()
	{
		store();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void store()
	{
		List<DataPack> items = new ArrayList<DataPack>();
		for (int i = 0; i < actions.size(); i++)
		{
			DataPack item = new DataPack();
			if (actions.get(i) != null)
				item.putPack("action", actions.get(i).pack(0));
			if (icons.get(i) != null)
				item.putPack("icon", icons.get(i).data);
			items.add(item);
		}
		// Replaces the whole "items" list, so removed and moved items leave nothing behind; "sel"
		// is not touched.
		data.putPacks("items", items);
	}
}
