/*
 * Holds one ActionExtraData in a final field, set at construction.
 */
package net.ixletro.android.tasker;

public class ActionExtraHolder
{
	final ActionExtraData data;

	public ActionExtraHolder(ActionExtraData data)
	{
		this.data = data;
	}
}
