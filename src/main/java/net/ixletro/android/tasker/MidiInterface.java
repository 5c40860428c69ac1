package net.ixletro.android.tasker;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

/** A USB MIDI output: the device, its open connection and the interface and OUT endpoint to use. */
public class MidiInterface
{
	final UsbDevice device;
	final UsbDeviceConnection connection;
	final UsbInterface usbInterface;
	final UsbEndpoint endpoint;

	public MidiInterface(UsbDevice d, UsbDeviceConnection cn, UsbInterface ui, UsbEndpoint ep)
	{
		device = d;
		connection = cn;
		usbInterface = ui;
		endpoint = ep;
	}
}
