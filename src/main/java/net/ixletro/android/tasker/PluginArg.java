package net.ixletro.android.tasker;

import android.os.Bundle;

/** A plugin's settings: the bundle its edit activity returned and the blurb that describes it. */
public class PluginArg
{
	private final DataPack data;

	PluginArg(DataPack data)
	{
		this.data = data;
	}

	public Bundle getBundle()
	{
		// null when no bundle has been stored.
		DataPack bundle = data.getPack("b");
		return (bundle == null) ? null : bundle.toBundle();
	}

	public void setBundle(Bundle bundle)
	{
		data.putPack("b", new DataPack(bundle));
	}

	/** The blurb, "" when none. */
	public String getBlurb()
	{
		String blurb = data.getString("blurb");
		return (blurb == null) ? "" : blurb;
	}

	public void setBlurb(String blurb)
	{
		data.putString("blurb", blurb);
	}

	public boolean isConfigured()
	{
		// Only the "b" pack counts; a blurb alone does not make the arg configured.
		return data.has("b");
	}

	/** Whether the settings can run: the plugin returned a bundle. */
	public boolean isValid()
	{
		return isConfigured();
	}
}
