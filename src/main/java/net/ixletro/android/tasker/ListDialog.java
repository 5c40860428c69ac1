/*
 * Gathers items and options through chained setters, then show builds the dialog's view from them:
 * an optional header, an optional entry box, and a list whose rows show each item with its
 * description and colour. A click on a row dismisses the dialog and gives the listener the row's
 * index and text; with build on, the OK button gives it -1 and the typed text. Call the setters
 * before show, which hands the items array to the adapter when it runs.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collection;

/**
 * A dialog that lists items (with optional descriptions, colours and a header) and reports the
 * one picked. With build enabled it also takes a typed entry of the user's own.
 */
public class ListDialog
{
	public interface PickListener
	{
		/** index is -1 for a typed entry. */
		void onPicked(int index, String item);
	}

	private final PickListener listener;
	private final String title;
	/**
	 * Starts empty, so show without setItems gives a list with no rows.
	 */
	private String[] items = new String[0];
	/**
	 * When set, this must hold at least as many entries as items, as must colours; both are
	 * indexed by row position.
	 */
	private String[] descriptions;
	private int[] colours;
	/**
	 * -1 means no header; any other value is read as a string resource id.
	 */
	private int headerId = -1;
	private boolean build;
	/**
	 * Kept so that the row click handler can dismiss the dialog that show made.
	 */
	private AlertDialog dialog;

	private ListDialog(PickListener listener, String title)
	{
		this.listener = listener;
		this.title = title;
	}

	/**
	 * The title is looked up here, so the context is needed only at creation.
	 */
	public static ListDialog create(Context c, PickListener listener, int titleId)
	{
		return new ListDialog(listener, StringRes.get(c, titleId));
	}

	public static ListDialog createWithTitle(PickListener listener, String title)
	{
		return new ListDialog(listener, title);
	}

	public ListDialog setItems(String[] items)
	{
		this.items = items;
		return this;
	}

	/**
	 * Raw Collection: elements of any type are taken and shown as text.
	 */
	public ListDialog setItems(Collection items)
	{
		return setItems(toStrings(items));
	}

	public ListDialog setDescriptions(String[] descriptions)
	{
		this.descriptions = descriptions;
		return this;
	}

	public ListDialog setDescriptions(Collection descriptions)
	{
		return setDescriptions(toStrings(descriptions));
	}

	public ListDialog setColours(int[] colours)
	{
		this.colours = colours;
		return this;
	}

	public ListDialog setHeader(int id)
	{
		headerId = id;
		return this;
	}

	/**
	 * Unlike the setters it returns nothing, so it must be the last call in a chain.
	 */
	public void enableBuild()
	{
		build = true;
	}

	/**
	 * Fills the array in the collection's iteration order with String.valueOf of each element, so
	 * a null element becomes "null".
	 */
	private static String[] toStrings(Collection c)
	{
		String[] s = new String[c.size()];
		int i = 0;
		for (Object o : c)
			s[i++] = String.valueOf(o);
		return s;
	}

	public void show(Activity a)
	{
		LinearLayout layout = new LinearLayout(a);
		layout.setOrientation(LinearLayout.VERTICAL);
		if (headerId != -1)
		{
			TextView header = new TextView(a);
			header.setText(StringRes.get(a, headerId));
			layout.addView(header);
		}
		// Final so the OK lambda can read it; it stays null without build, where no OK button is
		// added.
		final EditText entry = build ? new EditText(a) : null;
		if (build)
			layout.addView(entry);

		ListView list = new ListView(a);
		// simple_list_item_2 gives each row two text views; the adapter puts the item in text1,
		// and getView below fills text2.
		list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_2, android.R.id.text1, items)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View v = super.getView(position, convertView, parent);
				TextView text1 = (TextView) v.findViewById(android.R.id.text1);
				TextView text2 = (TextView) v.findViewById(android.R.id.text2);
				// Colours apply only to the item line, by position, e.g. row 2 takes colours[2].
				if (colours != null)
					text1.setTextColor(colours[position]);
				// text2 is set on every call, because a reused row view may still hold an earlier
				// row's description.
				text2.setText(descriptions == null ? "" : descriptions[position]);
				text2.setVisibility(descriptions == null ? View.GONE : View.VISIBLE);
				return v;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Dismisses first, then reports the pick with the row's own text.
				dialog.dismiss();
				listener.onPicked(position, items[position]);
			}
		});
		layout.addView(list);

		AlertDialog.Builder builder = new AlertDialog.Builder(a).setTitle(title).setView(layout);
		// The positive button closes the dialog by itself, so only the listener is called here;
		// the typed text may be empty.
		if (build)
			builder.setPositiveButton(R.string.button_label_ok, (d, which) -> listener.onPicked(-1, AppUtil.getText(entry)));
		// show both creates and displays the dialog; keeping it here is what lets a row click
		// dismiss it.
		dialog = builder.show();
	}
}
