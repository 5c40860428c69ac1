package net.ixletro.android.tasker;

/** An int arg of an action: a value, or the name of a variable that gives it when the action runs. */
public class IntArg
{
	private final DataPack data;

	IntArg(DataPack data)
	{
		this.data = data;
	}

	public boolean hasValue()
	{
		return data.has("v");
	}

	public int getValue()
	{
		// 0 when no value is stored, as for a variable.
		return data.getInt("v", 0);
	}

	public void setValue(int value)
	{
		// Value and variable exclude each other, so setting one removes the other.
		data.remove("var").putInt("v", value);
	}

	public boolean isVariable()
	{
		return data.getString("var") != null;
	}

	public String getVariable()
	{
		return data.getString("var");
	}

	public void setVariable(String name)
	{
		data.remove("v").putString("var", name);
	}
}
