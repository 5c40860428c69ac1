package net.ixletro.android.tasker;

public class BoolArg
{
	private final DataPack data;

	BoolArg(DataPack data)
	{
		this.data = data;
	}

	public boolean hasValue()
	{
		return data.has("v");
	}

	public boolean getValue()
	{
		// An unset value reads as false, so only hasValue tells it apart from a stored false.
		return data.getBoolean("v", false);
	}

	public void setValue(boolean value)
	{
		data.putBoolean("v", value);
	}

	/** The value as the index of a two-option spinner: 0 false, 1 true. */
	public int getIndex()
	{
		return getValue() ? 1 : 0;
	}
}
