package net.ixletro.android.tasker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** An image: a resource of this app, an image file, or an app's icon. */
public class ImageArg
{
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
		return data.toBundle().isEmpty();
	}

	/** Whether it is an icon (a resource or an app's icon) rather than a file. */
	public boolean hasIcon()
	{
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
		data.putString("res", res.getResourceName(id));
	}

	/** The image to show, null when there is none or it cannot be loaded. */
	public Drawable getPreview(Context c)
	{
		String name = data.getString("res");
		if (name != null)
		{
			int id = c.getResources().getIdentifier(name, null, null);
			return (id == 0) ? null : c.getResources().getDrawable(id, c.getTheme());
		}
		if (data.has("pkg"))
		{
			try
			{
				return c.getPackageManager().getApplicationIcon(data.getString("pkg"));
			}
			catch (PackageManager.NameNotFoundException e)
			{
				return null;
			}
		}
		return (getPath() == null) ? null : Drawable.createFromPath(AppUtil.resolveFilePath(getPath()));
	}
}
