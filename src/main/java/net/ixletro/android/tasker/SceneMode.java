package net.ixletro.android.tasker;

/** The kind a scene is made as; its ordinal is the display type a scene shows as by default. */
public enum SceneMode
{
	Overlay, Dialog, Activity;

	public static SceneMode fromType(SceneDisplayType type)
	{
		// FullScreen has no mode of its own and is made as Activity; the others match by name, so
		// the names must stay equal.
		return (type == SceneDisplayType.FullScreen) ? Activity : valueOf(type.name());
	}
}
