package net.ixletro.android.tasker;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** An app arg: the package and class of an app's activity, with the label the user saw. */
public class AppArg
{
	private final DataPack data;

	AppArg(DataPack data)
	{
		this.data = data;
	}

	public boolean isSet()
	{
		// Set means a package is stored.
		return getPackageName() != null;
	}

	public String getPackageName()
	{
		return data.getString("pkg");
	}

	public String getLabel()
	{
		return data.getString("label");
	}

	void set(String packageName, String className, String label)
	{
		// The label key here is "label"; AppSelection's is "lbl".
		data.putString("pkg", packageName).putString("cls", className).putString("label", label);
	}

	/** The app's icon, null when it is not installed. */
	public Drawable getIcon(PackageManager pm)
	{
		try
		{
			// NameNotFoundException covers an app removed since it was picked.
			return pm.getApplicationIcon(getPackageName());
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}
}
