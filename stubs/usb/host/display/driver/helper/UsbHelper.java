package usb.host.display.driver.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * Stand-in for the USB host driver helper that PosDisplay and WriteTask use: it finds an attached
 * device with a bulk OUT endpoint, asks for permission with a broadcast of the given action, then
 * opens the device and writes to that endpoint by bulk transfer.
 */
public class UsbHelper {
    private static final int TIMEOUT = 1000;

    private final UsbManager manager;
    private final Context context;
    private final String permissionAction;
    private UsbDevice device;
    private UsbInterface usbInterface;
    private UsbEndpoint endpoint;
    private UsbDeviceConnection connection;

    public UsbHelper(UsbManager manager, Context context, String permissionAction) {
        this.manager = manager;
        this.context = context;
        this.permissionAction = permissionAction;
    }

    /**
     * False when no attached device has a bulk OUT endpoint. Otherwise it asks for permission when
     * there is none yet, or opens the device and claims its interface.
     */
    public boolean open() {
        if (device == null || !manager.getDeviceList().containsValue(device)) {
            close();
            device = null;
            for (UsbDevice candidate : manager.getDeviceList().values())
                if (findBulkOut(candidate))
                    break;
            if (device == null)
                return false;
        }
        if (!manager.hasPermission(device)) {
            Intent intent = new Intent(permissionAction).setPackage(context.getPackageName());
            manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
            return true;
        }
        if (connection == null) {
            connection = manager.openDevice(device);
            if (connection == null)
                return false;
            if (!connection.claimInterface(usbInterface, true)) {
                close();
                return false;
            }
        }
        return true;
    }

    private boolean findBulkOut(UsbDevice candidate) {
        for (int i = 0; i < candidate.getInterfaceCount(); i++) {
            UsbInterface candidateInterface = candidate.getInterface(i);
            for (int j = 0; j < candidateInterface.getEndpointCount(); j++) {
                UsbEndpoint candidateEndpoint = candidateInterface.getEndpoint(j);
                if (candidateEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && candidateEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    device = candidate;
                    usbInterface = candidateInterface;
                    endpoint = candidateEndpoint;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasPermission() {
        return device != null && manager.hasPermission(device);
    }

    public boolean isConnected() {
        return connection != null;
    }

    /** The count of bytes written, negative on failure. */
    public int write(byte[] data) {
        if (connection == null)
            return -1;
        return connection.bulkTransfer(endpoint, data, data.length, TIMEOUT);
    }

    public void close() {
        if (connection != null) {
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }
}
