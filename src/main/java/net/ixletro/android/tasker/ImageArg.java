package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;

/** An image: a resource of this app, an image file, or an app's icon; or a variable that names one. */
public class ImageArg
{
	/**
	 * Holds at most one kind (var, res, path, or pkg with cls), because each setter clears first.
	 */
	final DataPack data;

	public ImageArg()
	{
		this(new DataPack());
	}

	ImageArg(DataPack data)
	{
		this.data = data;
	}

	public boolean isEmpty()
	{
		// Empty means no keys at all, as after clear().
		return data.toBundle().isEmpty();
	}

	/** Whether it is an icon (a resource or an app's icon) rather than a file. */
	public boolean hasIcon()
	{
		// A variable or a file path gives false.
		return data.has("res") || data.has("pkg");
	}

	public void clear()
	{
		data.toBundle().clear();
	}

	public void setApp(String packageName, String className)
	{
		clear();
		data.putString("pkg", packageName).putString("cls", className);
	}

	public boolean isVariable()
	{
		return data.has("var");
	}

	public String getVariable()
	{
		return data.getString("var");
	}

	public void setVariable(String name)
	{
		clear();
		data.putString("var", name);
	}

	/** What it shows, in words: the variable, the resource's or file's name, or the app's package. */
	public String getName()
	{
		String res = data.getString("res");
		// Precedence is variable, resource, file, then package. A resource name reads
		// "package:type/entry", so "...:drawable/icon_set_circle" gives "icon_set_circle".
		return isVariable() ? getVariable() : (res != null) ? res.substring(res.indexOf('/') + 1)
				: (getPath() != null) ? new File(getPath()).getName() : data.getString("pkg");
	}

	public String getPath()
	{
		return data.getString("path");
	}

	public void setPath(String path)
	{
		clear();
		data.putString("path", path);
	}

	public void setResource(Resources res, int id)
	{
		clear();
		// Stored by full name, and getPreview looks the id up again from it.
		data.putString("res", res.getResourceName(id));
	}

	/** The image to show, null when there is none or it cannot be loaded. */
	public Drawable getPreview(Context c)
	{
		String name = data.getString("res");
		if (name != null)
		{
			// A full "package:type/entry" name needs no type or package args. 0 means there is no
			// such resource.
			int id = c.getResources().getIdentifier(name, null, null);
			return (id == 0) ? null : c.getResources().getDrawable(id, c.getTheme());
		}
		if (data.has("pkg"))
		{
			try
			{
				// Only the package counts, and "cls" plays no part in the icon.
				return c.getPackageManager().getApplicationIcon(data.getString("pkg"));
			}
			catch (PackageManager.NameNotFoundException e)
			{
				return null;
			}
		}
		// The path is resolved first. An unreadable or non-image file gives null.
		return (getPath() == null) ? null : Drawable.createFromPath(AppUtil.resolveFilePath(getPath()));
	}
}
