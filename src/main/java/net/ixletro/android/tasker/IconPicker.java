/*
 * Shows the drawable names in a dialog, each row with that drawable at its left, and passes the
 * tapped name to the listener. create wraps the listener and show builds the list.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/** Picks one of the app's notification icons (drawable names). */
public class IconPicker
{
	public interface Listener
	{
		void onIconPicked(String name);
	}

	/** "icon_transparent" leaves the status bar without a visible icon. */
	static final String[] names = { "cust_notification", "cust_warning", "icon_transparent" };

	private final Listener listener;

	private IconPicker(Listener listener)
	{
		this.listener = listener;
	}

	public static IconPicker create(Listener listener)
	{
		return new IconPicker(listener);
	}

	public void show(final Activity a)
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(a, android.R.layout.select_dialog_item, android.R.id.text1, names)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView v = (TextView) super.getView(position, convertView, parent);
				// getIdentifier gives 0 when no drawable has the name, and 0 sets no drawable, so
				// the row shows its text alone.
				v.setCompoundDrawablesWithIntrinsicBounds(a.getResources().getIdentifier(names[position], "drawable", a.getPackageName()), 0, 0, 0);
				return v;
			}
		};
		// which is the tapped row's position, the same index into names that getView used.
		new AlertDialog.Builder(a).setAdapter(adapter, (d, which) -> listener.onIconPicked(names[which])).show();
	}
}
