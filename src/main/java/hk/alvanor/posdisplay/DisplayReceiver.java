/*
 * Reacts to USB broadcasts on behalf of a PosDisplay. Attach and detach events reopen the USB
 * link. A permission reply either switches the display to USB and sends its queued bytes, or
 * reports a failed connect.
 */
package hk.alvanor.posdisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;

import hk.alvanor.connection.ConnectionListener;

class DisplayReceiver extends BroadcastReceiver {
    final PosDisplay display;

    DisplayReceiver(PosDisplay display) {
        this.display = display;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both attach and detach lead to openUsb, which creates the helper if needed and opens it
        // again.
        if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) || action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
            display.openUsb();
            display.log("received broadcast " + action);
        } else if (intent.getAction().equals(PosDisplay.ACTION_USB_PERMISSION)) {
            boolean permissionGranted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            display.log("received broadcast " + action + " with USB permission " +
                    (permissionGranted ? "" : "not ") + "granted");
            if (permissionGranted) {
                display.connectionType = ConnectionType.USB;
                display.sendBuffer();
            } else {
                // A refusal is reported through onResult as a failed connect, which informs the
                // result listener and, for a display already set to USB, leaves sockets alone.
                display.onResult(ConnectionListener.UNSUCCESSFUL);
            }
        }
    }
}
