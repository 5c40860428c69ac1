/*
 * Reads an app pick from a DataPack keyed pkg, cls and lbl; pack builds such a pack, which
 * AppSelect returns as a Bundle.
 */
package net.ixletro.android.tasker;

/** An app that AppSelect returned: package, launcher activity and label. */
public class AppSelection
{
	private final DataPack data;

	public AppSelection(DataPack data)
	{
		this.data = data;
	}

	/**
	 * Its keys must match those the getters below read.
	 */
	static DataPack pack(String packageName, String className, String label)
	{
		return new DataPack().putString("pkg", packageName).putString("cls", className).putString("lbl", label);
	}

	public String getPackageName()
	{
		return data.getString("pkg");
	}

	public String getClassName()
	{
		return data.getString("cls");
	}

	public String getLabel()
	{
		return data.getString("lbl");
	}
}
