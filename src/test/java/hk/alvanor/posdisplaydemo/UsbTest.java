/*
 * Robolectric tests of the USB path. The OpenedUsbManager shadow records the last connection
 * opened, so the test can read what was bulk-written to it. A fake device with one vendor
 * interface and one bulk OUT endpoint is added with or without permission. Connecting without
 * permission shows progress and opens nothing until the permission broadcast arrives. Granted
 * permission gives success and writes, refused gives failure, and detach and attach broadcasts
 * make the app lose and then reopen the device.
 */
package hk.alvanor.posdisplaydemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.InputStream;

import hk.alvanor.posdisplay.PosDisplay;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbTest.OpenedUsbManager.class)
public class UsbTest {

    /** The host's UsbManager, keeping the connection it last opened so the test reads the display's side. */
    @Implements(UsbManager.class)
    public static class OpenedUsbManager extends ShadowUsbManager {
        /**
         * Static because the shadow instance is not reachable from the test;
         * connectWithoutPermission resets it, and other tests set it before reading.
         */
        static UsbDeviceConnection opened;

        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            // Records the connection and returns the same object, so the app and the test share
            // it.
            return opened = super.openDevice(device);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowUsbManager usb = shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE));
    private final UsbDevice display = display();

    private static UsbDevice display() {
        UsbInterface usbInterface = new UsbInterface(0, 0, "display", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        // Address 0x01 has bit 7 clear, which the USB standard defines as OUT; together with the
        // bulk type, this is the endpoint the helper looks for.
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "cfg", 0xC0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "m", "p", "1.00",
                new UsbConfiguration[]{configuration}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
    }

    private Screen connectWithoutPermission() {
        OpenedUsbManager.opened = null;
        // Added without permission, so Connect requests permission instead of opening the device.
        usb.addOrUpdateUsbDevice(display, false);
        Screen screen = new Screen();
        screen.tap(R.id.connection_type_usb);
        // For USB the address field shows the state: "Not connected" before and "Connected" after.
        assertEquals("Not connected", screen.text(R.id.pos_address));
        screen.tap(R.id.button_connect);
        // The progress dialog stays up while the permission answer is pending, and no connection
        // exists yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(OpenedUsbManager.opened);
        return screen;
    }

    private void answerPermission(boolean granted) {
        // Updates the shadow's permission before the broadcast, so when the app reacts,
        // hasPermission agrees with the answer.
        usb.addOrUpdateUsbDevice(display, granted);
        context.sendBroadcast(new Intent(PosDisplay.ACTION_USB_PERMISSION)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
        // The broadcast is delivered on the main looper, so it only takes effect after this idle.
        Screen.idle();
    }

    @Test
    public void grantedPermissionWritesByBulkTransfer() {
        Screen screen = connectWithoutPermission();
        answerPermission(true);
        assertEquals("Connection successful", screen.awaitResult());
        assertEquals("Connected", screen.text(R.id.pos_address));
        // Bytes the app sent by bulk transfer on that connection.
        InputStream written = shadowOf(OpenedUsbManager.opened).getOutgoingDataStream();
        assertArrayEquals(screen.demo(), Screen.receive(written, screen.demo().length));

        screen.type(R.id.pos_content, "Hi");
        screen.tap(R.id.button_send);
        assertEquals("Hi", new String(Screen.receive(written, 2)));
        assertEquals("Connection successful", screen.awaitResult());
    }

    @Test
    public void refusedPermissionFails() {
        Screen screen = connectWithoutPermission();
        answerPermission(false);
        assertEquals("Connection not successful", screen.awaitResult());
        // After a refusal openDevice is never called.
        assertNull(OpenedUsbManager.opened);
    }

    @Test
    public void detachedDeviceIsNotFoundUntilAttachedAgain() {
        usb.addOrUpdateUsbDevice(display, true);
        Screen screen = new Screen();
        screen.tap(R.id.connection_type_usb);
        screen.tap(R.id.button_connect);
        assertEquals("Connection successful", screen.awaitResult());
        UsbDeviceConnection first = OpenedUsbManager.opened;
        assertArrayEquals(screen.demo(), Screen.receive(shadowOf(first).getOutgoingDataStream(), screen.demo().length));

        usb.removeUsbDevice(display);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        // After detaching, Connect only toasts "Not found".
        screen.tap(R.id.button_connect);
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());

        usb.addOrUpdateUsbDevice(display, true);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        Screen.idle();
        // The attach broadcast and an idle alone must make the app open a connection other than
        // the first, with no tap.
        assertNotSame(first, OpenedUsbManager.opened);
    }
}
