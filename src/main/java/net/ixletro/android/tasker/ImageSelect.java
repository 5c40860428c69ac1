package net.ixletro.android.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks an image for an image arg: none (which clears it), a built-in icon, or an image file of
 * external storage's Pictures folder. The result's extra "img" is the image's pack as a Bundle,
 * absent for none.
 */
public class ImageSelect extends MyActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Parallel to the labels: position 0 is null for none, then the built-ins in IconSet order,
	 * then the pictures.
	 */
	private final List<ImageArg> images = new ArrayList<ImageArg>();

	/** The flags choose nothing here: every call gets the same sources. */
	public static Intent createIntent(Context c, int flags)
	{
		return new Intent(c, ImageSelect.class);
	}

	/** The picked image, null for none. */
	public static ImageArg getResult(Intent data)
	{
		// data must not be null. A missing "img" means none was picked.
		Bundle bundle = data.getBundleExtra("img");
		return (bundle == null) ? null : new ImageArg(new DataPack(bundle));
	}

	/** The names of the image files in the Pictures folder; the flags (false at the only call) choose nothing here. */
	public static List<String> getImageNames(boolean flag1, boolean flag2)
	{
		List<String> names = new ArrayList<String>();
		for (File f : getPictures())
			names.add(f.getName());
		return names;
	}

	private static List<File> getPictures()
	{
		List<File> pictures = new ArrayList<File>();
		// listFiles gives null when the folder is missing or unreadable, and the list is then
		// empty.
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null)
		{
			// Sorted by path, so the order holds from call to call. The extension match is
			// case-insensitive, so "A.JPG" counts.
			Arrays.sort(files);
			for (File f : files)
				if (f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g|gif|webp|bmp)"))
					pictures.add(f);
		}
		return pictures;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<String> labels = new ArrayList<String>();
		// Position 0 is none, and onItemClick turns it into a result without "img".
		images.add(null);
		labels.add(getString(R.string.image_none));
		int[] ids = IconSet.getIconIds();
		for (int i = 0; i < ids.length; i++)
		{
			ImageArg image = new ImageArg();
			image.setResource(getResources(), ids[i]);
			images.add(image);
			labels.add(IconNames.getBuiltIn()[i]);
		}
		for (File f : getPictures())
		{
			ImageArg image = new ImageArg();
			image.setPath(f.getPath());
			images.add(image);
			labels.add(f.getName());
		}

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView v = (TextView) super.getView(position, convertView, parent);
				ImageArg image = images.get(position);
				// Previews load again on each getView. A null preview leaves the row as text only.
				v.setCompoundDrawablesWithIntrinsicBounds(image == null ? null : image.getPreview(getContext()), null, null, null);
				return v;
			}
		});
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ImageArg image = images.get(position);
		Intent result = new Intent();
		if (image != null)
			result.putExtra("img", image.data.toBundle());
		// RESULT_OK is returned even for none, and callers tell none by the missing extra.
		setResult(RESULT_OK, result);
		finish();
	}
}
