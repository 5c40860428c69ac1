package net.ixletro.android.tasker;

/** The camera settings whose supported values CameraProxy lists. */
public enum CameraSetting
{
	/**
	 * White is the fallback case, because CameraProxy reads white balance for it.
	 */
	Flash, Focus, Scene, White
}
