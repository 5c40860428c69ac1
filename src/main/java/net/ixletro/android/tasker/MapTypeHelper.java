package net.ixletro.android.tasker;

/** The map type for the terrain and satellite switches. */
public class MapTypeHelper
{
	/** 4 for both, 2 for satellite, 1 for terrain, 0 (no map) for neither. */
	public static int toMapType(boolean isTerrain, boolean isSatellite)
	{
		if (isSatellite)
			return isTerrain ? 4 : 2;
		return isTerrain ? 1 : 0;
	}
}
