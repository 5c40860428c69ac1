/*
 * Finds the first MIDI streaming output endpoint on a USB device and wraps it, with its connection
 * and interface, in a MidiInterface. The activity only logs the action it was started with.
 */
package net.ixletro.android.tasker;

import android.app.Activity;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

public class MIDIHandler extends Activity
{
	/**
	 * Returns null when there is no device, no connection or no output endpoint. If no endpoint is
	 * found, the connection is closed before returning null; otherwise the open connection is
	 * handed to the MidiInterface.
	 */
	public static MidiInterface openMidiInterface(UsbManager usm, UsbDevice d)
	{
		MidiInterface mi = null;

		if (d == null)
			DebugLog.error("MIDIHandler", "gmod: no device");
		else
		{
			UsbDeviceConnection cn = usm.openDevice(d);
			if (cn != null)
			{
				UsbInterface ui = null;
				UsbEndpoint ep = null;
				int dclass = d.getDeviceClass();
				int dsubclass = d.getDeviceSubclass();
				DebugLog.info("MIDIHandler", "gmod: device class: " + dclass + " subclass " + dsubclass);
				for (int ii = 0; ii < d.getInterfaceCount(); ii++)
				{
					UsbInterface i = d.getInterface(ii);
					int iclass = i.getInterfaceClass();
					int isubclass = i.getInterfaceSubclass();
					DebugLog.info("MIDIHandler", "gmod: interface " + ii + " class " + iclass + " subclass "+ isubclass);
					// audio class, MIDI streaming subclass
					if (((dclass == UsbConstants.USB_CLASS_AUDIO) && (dsubclass == 3)) ||
							((dclass == UsbConstants.USB_CLASS_PER_INTERFACE) && (iclass == UsbConstants.USB_CLASS_AUDIO) && (isubclass == 3)))
					{
						for (int ie = 0; ie < i.getEndpointCount(); ie++)
						{
							UsbEndpoint e = i.getEndpoint(ie);
							if (e.getDirection() == UsbConstants.USB_DIR_OUT)
							{
								DebugLog.info("MIDIHandler", "gmod: using out index " + ie);
								ep = e;
								ui = i;
								break;
							}
						}
					}

					// The scan stops at the first interface that yields an output endpoint.
					if (ep != null)
						break;
				}

				if (ep == null)
				{
					DebugLog.error("MIDIHandler", "gmod: no out endpoint found");
					cn.close();
				}
				else
				{
					DebugLog.info("MIDIHandler", "have endpoint, create interface");
					mi = new MidiInterface(d, cn, ui, ep);
				}
			}
			else
				DebugLog.error("MIDIHandler", "gmod: no connection ");
		}
		return mi;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String action = i.getAction();
		// Only the USB attach action is expected; anything else is logged as a warning.
		if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
			DebugLog.info("MIDIHandler", action);
		else
			DebugLog.warn("MIDIHandler", "unexpected action " + action);
	}
}
