/*
 * Robolectric tests for MIDIHandler.openMidiInterface, which picks a USB interface and an OUT
 * endpoint on a device listed by the shadow UsbManager, and for the MIDIHandler activity's logging
 * of the action it was started with. The helpers build bulk endpoints, interfaces with a chosen
 * class and subclass, and a device with one configuration that the shadow manager lists with
 * permission granted. Each case checks the returned MidiInterface's interface, endpoint and
 * connection, or that the result is null.
 */
package net.ixletro.android.tasker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MIDIHandlerTest
{
	/**
	 * device() registers every built device with this manager, so openMidiInterface can open it
	 * through the same instance.
	 */
	private final UsbManager usm = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);

	private static UsbEndpoint endpoint(int dir)
	{
		// In USB the address bit 0x80 marks an IN endpoint, so 0x82 is IN endpoint 2 and 1 is OUT
		// endpoint 1; every endpoint is bulk with 64-byte packets.
		return new UsbEndpoint(dir == UsbConstants.USB_DIR_OUT ? 1 : 0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
	}

	private static UsbInterface iface(int id, int cls, int sub, UsbEndpoint... eps)
	{
		UsbInterface ui = new UsbInterface(id, 0, "i" + id, cls, sub, 0);
		ui.setEndpoints(eps);
		return ui;
	}

	private UsbDevice device(int cls, int sub, UsbInterface... uis)
	{
		UsbConfiguration c = new UsbConfiguration(1, "c", 0, 0);
		c.setInterfaces(uis);
		// cls and sub become the device's own class and subclass, and all interfaces sit in a
		// single configuration.
		UsbDevice d = new UsbDevice.Builder("/dev/bus/usb/001/002", 1, 2, cls, sub, 0, "m", "p", "1",
				new UsbConfiguration[] { c }, "1", false, false, true, false, false).build(new android.hardware.usb.IUsbSerialReader.Default());
		// The true argument grants permission, so openDevice can return a connection.
		shadowOf(usm).addOrUpdateUsbDevice(d, true);
		return d;
	}

	@Test
	public void takesFirstOutEndpointOfFirstMidiInterface()
	{
		UsbEndpoint in = endpoint(UsbConstants.USB_DIR_IN), out = endpoint(UsbConstants.USB_DIR_OUT), out2 = endpoint(UsbConstants.USB_DIR_OUT);
		UsbInterface hid = iface(0, UsbConstants.USB_CLASS_HID, 0, endpoint(UsbConstants.USB_DIR_OUT));
		UsbInterface audioControl = iface(1, UsbConstants.USB_CLASS_AUDIO, 1, endpoint(UsbConstants.USB_DIR_OUT));
		UsbInterface midi = iface(2, UsbConstants.USB_CLASS_AUDIO, 3, in, out);
		UsbInterface midi2 = iface(3, UsbConstants.USB_CLASS_AUDIO, 3, out2);
		// HID is skipped by class and the audio interface by its subclass 1, and the first
		// MIDI-subclass interface wins; within it the OUT endpoint is taken even though IN comes
		// first, and the later interface's out2 is not used.
		MidiInterface mi = MIDIHandler.openMidiInterface(usm, device(UsbConstants.USB_CLASS_PER_INTERFACE, 0, hid, audioControl, midi, midi2));
		assertSame(midi, mi.usbInterface);
		assertSame(out, mi.endpoint);
		assertNotNull(mi.connection);

		// an audio-class device with MIDI subclass takes its first interface with an OUT endpoint
		UsbInterface plain = iface(0, 0, 0, in, out);
		// Here the interface's own class and subclass of 0 are not checked.
		assertSame(out, MIDIHandler.openMidiInterface(usm, device(UsbConstants.USB_CLASS_AUDIO, 3, plain)).endpoint);
	}

	@Test
	public void noOutEndpointOrNoMidiGivesNullAndClosesTheConnection()
	{
		final boolean[] closed = { false };
		// A manager subclass whose connections record close lets the test see that the null path
		// releases the opened connection.
		UsbManager closing = new UsbManager(RuntimeEnvironment.getApplication(), null)
		{
			@Override
			public UsbDeviceConnection openDevice(UsbDevice d)
			{
				return new UsbDeviceConnection(d)
				{
					@Override
					public void close()
					{
						closed[0] = true;
					}
				};
			}
		};
		assertNull(MIDIHandler.openMidiInterface(closing, device(UsbConstants.USB_CLASS_PER_INTERFACE, 0,
				iface(0, UsbConstants.USB_CLASS_AUDIO, 3, endpoint(UsbConstants.USB_DIR_IN)))));
		assertTrue(closed[0]);
		// A device whose own class is audio with subclass 1 gives null, even though it holds a
		// MIDI interface with an OUT endpoint.
		assertNull(MIDIHandler.openMidiInterface(usm, device(UsbConstants.USB_CLASS_AUDIO, 1,
				iface(0, UsbConstants.USB_CLASS_AUDIO, 3, endpoint(UsbConstants.USB_DIR_OUT)))));
	}

	@Test
	public void noDeviceGivesNull()
	{
		assertNull(MIDIHandler.openMidiInterface(usm, null));
	}

	@Test
	public void activityLogsAttachAndWarnsOtherwise()
	{
		// Two activities, one per action, log under the same tag; the flags are ORed over every
		// entry, so log order does not matter.
		Robolectric.buildActivity(MIDIHandler.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup();
		Robolectric.buildActivity(MIDIHandler.class, new Intent("other")).setup();
		boolean info = false, warn = false;
		for (ShadowLog.LogItem li : ShadowLog.getLogsForTag("MIDIHandler"))
		{
			info |= li.msg.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED);
			warn |= li.msg.equals("unexpected action other");
		}
		assertTrue(info && warn);
	}
}
