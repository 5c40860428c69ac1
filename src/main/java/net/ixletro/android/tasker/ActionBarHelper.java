package net.ixletro.android.tasker;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

public class ActionBarHelper
{
	/** The activity's action bar with Home enabled, its title shown or not. */
	public static ActionBar setup(Activity a, boolean showTitle)
	{
		// Unlike get, this has no null check, so the activity must have an action bar.
		ActionBar ab = a.getActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowTitleEnabled(showTitle);
		return ab;
	}

	/** Sets the bar up again, after a configuration change. */
	public static void refresh(Activity a, boolean showTitle)
	{
		// Same steps as setup; the bar it returns is not needed here.
		setup(a, showTitle);
	}

	/** The action bar, or null (logged with the caller's tag). */
	public static ActionBar get(Activity a, String tag)
	{
		ActionBar ab = a.getActionBar();
		if (ab == null)
			DebugLog.error(tag, "no action bar");
		return ab;
	}

	public static void addItem(Activity a, int itemId, int labelId, Menu menu)
	{
		menu.add(Menu.NONE, itemId, Menu.NONE, StringRes.get(a, labelId));
	}

	public static void addActionItem(Activity a, int itemId, Menu menu, int labelId, int iconAttr)
	{
		// iconAttr is a theme attribute, resolved to the current theme's drawable id; the item
		// sits in the bar only when there is room.
		menu.add(Menu.NONE, itemId, Menu.NONE, StringRes.get(a, labelId))
			.setIcon(ThemeUtil.getResourceId(a, iconAttr))
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/** An item that leaves without keeping the edit. */
	public static void addCancelItem(Activity a, int itemId, Menu menu)
	{
		// The title comes straight from a resource id, not through StringRes as in addItem.
		menu.add(Menu.NONE, itemId, Menu.NONE, R.string.button_label_cancel);
	}

	public static void addEndItem(Activity a, int itemId, Menu menu)
	{
		menu.add(Menu.NONE, itemId, Menu.NONE, R.string.menu_end);
	}

	public static void addHelpItem(Activity a, int itemId, Menu menu)
	{
		menu.add(Menu.NONE, itemId, Menu.NONE, R.string.menu_help);
	}
}
