package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file or folder under external storage: a list of a folder's entries, where a tap on a
 * folder enters it and ".." goes up. A file is picked with a tap, a folder with OK. The result's
 * extra "path" is the absolute path.
 */
public class FileSelect extends MyActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Parallel to the list rows: entry i is the file of row i, and the ".." row holds the parent.
	 */
	private final List<File> entries = new ArrayList<File>();
	/**
	 * No ".." row is offered here, so browsing cannot go above this folder.
	 */
	private File root;
	private File dir;
	private FilePickType type;
	private String extension;
	private ListView list;

	/** extension (e.g. ".zip") limits the files shown; null for all. */
	public static Intent createIntent(Context c, FilePickType type, String extension)
	{
		// The type travels by name and is read back with valueOf.
		return new Intent(c, FileSelect.class).putExtra("type", type.name()).putExtra("ext", extension);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// valueOf throws if "type" is missing, so start this only through createIntent.
		type = FilePickType.valueOf(getIntent().getStringExtra("type"));
		extension = getIntent().getStringExtra("ext");

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		list = new ListView(this);
		list.setOnItemClickListener(this);
		// Height 0 with weight 1: the list takes the space the OK button leaves.
		layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if (type == FilePickType.Dir)
		{
			Button ok = new Button(this);
			ok.setText(R.string.button_label_ok);
			// OK returns the folder being shown, not an entry in the list.
			ok.setOnClickListener(v -> finishWith(dir));
			layout.addView(ok);
		}
		setContentView(layout);
		root = Environment.getExternalStorageDirectory();
		showDir(root);
	}

	private void showDir(File d)
	{
		dir = d;
		setTitle(d.getPath());
		entries.clear();
		List<String> names = new ArrayList<String>();
		if (!d.equals(root))
		{
			entries.add(d.getParentFile());
			names.add("..");
		}
		// listFiles gives null for a folder that cannot be read; only ".." then shows.
		File[] files = d.listFiles();
		if (files != null)
		{
			// Files sort by their path order.
			Arrays.sort(files);
			for (File f : files)
			{
				// Folders always show so they can be entered. Files show only in File mode and, if
				// an extension is given, only when the lower-cased name ends with it, e.g. "A.ZIP"
				// matches ".zip". The extension must therefore be lower case.
				if (f.isDirectory() || type == FilePickType.File && (extension == null || f.getName().toLowerCase().endsWith(extension)))
				{
					entries.add(f);
					// A trailing slash marks a folder.
					names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes entries because rows and entries were filled together in showDir.
		File f = entries.get(position);
		if (f.isDirectory())
			showDir(f);
		else
			finishWith(f);
	}

	private void finishWith(File f)
	{
		setResult(RESULT_OK, new Intent().putExtra("path", f.getPath()));
		finish();
	}
}
