package net.ixletro.android.tasker;

/** What code 64 does with a map; the order is that of its spinner. */
public enum MapAction
{
	/**
	 * Keep this order in step with the spinner, since a spinner position picks the constant.
	 */
	MoveToMarker, MoveToMarkerAnimated, MoveToPoint, MoveToPointAnimated, SetZoom, ZoomIn, ZoomOut
}
