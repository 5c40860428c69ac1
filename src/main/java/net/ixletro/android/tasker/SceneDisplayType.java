package net.ixletro.android.tasker;

/** How code 47 shows a scene; the order is that of its spinner. */
public enum SceneDisplayType
{
	/**
	 * Stored by ordinal under "type"; reordering changes what saved scenes show as.
	 */
	Overlay, Dialog, Activity, FullScreen
}
