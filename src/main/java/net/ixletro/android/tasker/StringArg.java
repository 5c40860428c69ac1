/*
 * Wraps an action arg's pack and keeps its text under key "v". setValue writes straight into that
 * pack.
 */
package net.ixletro.android.tasker;

public class StringArg
{
	private final DataPack data;

	StringArg(DataPack data)
	{
		this.data = data;
	}

	public boolean hasValue()
	{
		return getValue().length() > 0;
	}

	/** The text, "" when unset. */
	public String getValue()
	{
		String value = data.getString("v");
		return (value == null) ? "" : value;
	}

	public void setValue(String value)
	{
		data.putString("v", value);
	}
}
