/*
 * Asks the sensor service for the default significant motion sensor; a missing service or a
 * missing sensor both give false.
 */
package net.ixletro.android.tasker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SigMotionSupport
{
	/** Whether the device has a significant motion sensor. */
	public static boolean isSupported(Context c)
	{
		SensorManager sm = (SensorManager) SystemUtil.getSystemService(c, Context.SENSOR_SERVICE, "SigMotionSupport", "isSupported");
		return sm != null && sm.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) != null;
	}
}
