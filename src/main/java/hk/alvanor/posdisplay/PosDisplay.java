/*
 * Queues bytes for a customer display and sends them over Ethernet, Bluetooth or USB, opening the
 * link only when a send needs it. Callers pick a transport with connectEthernet, connectBluetooth
 * or connectUsb, then queue bytes through appendBytes or the send methods; sendBuffer asks
 * isReady, which starts connecting when no usable link exists and returns false. Connect and write
 * tasks report back through onConnected and onResult, and a successful result with bytes still
 * queued sends them, so data written before the link exists is kept. register must be called so
 * USB permission replies reach DisplayReceiver.
 */
package hk.alvanor.posdisplay;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import usb.host.display.driver.helper.UsbHelper;
import hk.alvanor.connection.BluetoothTask;
import hk.alvanor.connection.ConnectedCallback;
import hk.alvanor.connection.ConnectionListener;
import hk.alvanor.connection.SocketTask;
import hk.alvanor.connection.WriteTask;

import java.io.ByteArrayOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Set;

public class PosDisplay implements ConnectionListener, ConnectedCallback {
    /**
     * Passed to UsbHelper and added to the receiver filter; DisplayReceiver treats a broadcast
     * with this action as the USB permission reply.
     */
    public static String ACTION_USB_PERMISSION = "hk.alvanor.posdisplay.usb";
    /**
     * Package-visible so DisplayReceiver can switch to USB once permission is granted; while null,
     * isReady returns false and nothing is sent.
     */
    ConnectionType connectionType;
    private BroadcastReceiver receiver = new DisplayReceiver(this);
    private ConnectionListener resultListener;
    private UsbHelper usbHelper;
    private boolean debug;
    private String address;
    private int port;
    /**
     * Bytes waiting for the display; they survive failed or pending connects and are cleared only
     * after a write task is started or by resetBuffer.
     */
    private ByteArrayOutputStream buffer;
    private Socket ethernetSocket;
    private BluetoothSocket bluetoothSocket;
    private Context context;
    private ConnectedCallback socketListener;
    /**
     * Set by onResult just before it sends the queued bytes, so sendBuffer logs a re-submit
     * instead of the size; sendBuffer clears it again.
     */
    private boolean resendPending;
    private boolean connected;

    public PosDisplay(Context context) {
        this.context = context;
        buffer = new ByteArrayOutputStream();
    }

    void log(String msg) {
        if (debug) {
            Log.w(this.getClass().getSimpleName(), msg);
        }
    }

    /**
     * Returns true only when the chosen transport already has a link to the current address;
     * otherwise it may start a connect and returns false, and the later onResult sends the queued
     * bytes.
     */
    private boolean isReady() {
        if (connectionType != null) {
            switch (connectionType) {
                case ETHERNET: {
                    log("connect > wifi address " + address);
                    if (ethernetSocket == null) {
                        this.openSocket();
                        return false;
                    } else if (!Arrays.asList(ethernetSocket.getInetAddress().toString().split("/")).contains(address)) {
                        this.closeSockets();
                        this.openSocket();
                        return false;
                    } else {
                        return true;
                    }
                }
                case BLUETOOTH: {
                    if (bluetoothSocket == null) {
                        log("connect > bluetooth device " + address);
                        this.openSocket();
                        return false;
                    } else if (!bluetoothSocket.getRemoteDevice().getAddress().equals(address)) {
                        log("connect > bluetooth address changed " + address);
                        this.closeSockets();
                        this.openSocket();
                        return false;
                    } else {
                        return true;
                    }
                }
                case USB: {
                    log("connect > USB");
                    if (usbHelper == null) {
                        // initUsb always returns true, so this recurses exactly once and the
                        // second call takes the else branch, which needs the helper to open, hold
                        // permission and be connected.
                        return this.initUsb() && this.isReady();
                    } else return this.openUsb() && usbHelper.hasPermission() && usbHelper.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * Handles only the two socket transports. The task reports the new socket through onConnected
     * and the outcome through onResult.
     */
    private void openSocket() {
        log("create " + connectionType.toString() + " socket");
        switch (connectionType) {
            case ETHERNET: {
                SocketTask task;
                task = new SocketTask(address, port);
                task.statusListener = this;
                task.connectedCallback = this;
                task.execute();
                break;
            }
            case BLUETOOTH: {
                BluetoothTask task;
                task = new BluetoothTask(address);
                task.statusListener = this;
                task.connectedCallback = this;
                task.execute();
                break;
            }
        }
    }

    /**
     * The helper is created and opened once per instance until release clears it; the result of
     * this first open is ignored and true is returned regardless.
     */
    private boolean initUsb() {
        if (usbHelper == null) {
            usbHelper = new UsbHelper((UsbManager) this.context.getSystemService(Context.USB_SERVICE), this.context, ACTION_USB_PERMISSION);
            this.usbHelper.open();
        }
        return true;
    }

    /**
     * Without this call, USB permission replies and attach or detach broadcasts never reach
     * DisplayReceiver; unregister undoes it.
     */
    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        this.context.registerReceiver(receiver, filter);
    }

    @Override
    public void onConnected(BluetoothSocket socket) {
        this.bluetoothSocket = socket;
    }

    public void setResultListener(ConnectionListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Only records the target; no connection is made until the next send reaches isReady, which
     * also replaces a socket bound to an older address.
     */
    public void connectBluetooth(String address) {
        connectionType = ConnectionType.BLUETOOTH;
        this.address = address;
    }

    public void connectEthernet(String address, int port) {
        connectionType = ConnectionType.ETHERNET;
        this.address = address;
        this.port = port;
    }

    @Override
    public void onConnected(Socket socket) {
        this.ethernetSocket = socket;
    }

    /**
     * Any exception is logged and the bytes are not queued.
     */
    public void appendBytes(byte[] data) {
        try {
            this.buffer.write(data);
        } catch (Exception e) {
            Log.e(e.getClass().getSimpleName(), e.toString());
        }
    }

    public String[] getPairedDevices(boolean showName) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices;
        try {
            // getDefaultAdapter returns null on a device without Bluetooth, and the resulting
            // NullPointerException is caught here too, so the caller gets an empty array.
            devices = bluetoothAdapter.getBondedDevices();
        } catch (Exception e) {
            return new String[]{};
        }
        String[] results = new String[devices.size()];
        int i = 0;
        for (BluetoothDevice device : devices) {
            // With showName each entry is the device name, a newline, then its address; otherwise
            // just the address.
            results[i] = showName ? device.getName() + "\n" + device.getAddress() : device.getAddress();
            i++;
        }
        return results;
    }

    @Override
    public void onResult(int result) {
        // Any code other than CONNECTED_OK counts as failure; sockets are then closed so the next
        // isReady reconnects, while a USB link is left to the helper.
        this.connected = result == CONNECTED_OK;
        this.log("connection result > result = " + (this.connected ? "SUCCESS" : "ERROR"));
        if (!this.connected) {
            if (connectionType != ConnectionType.USB) this.closeSockets();
        } else {
            // Bytes queued while connecting are sent now; returning here means the result listener
            // hears only the write task's own later onResult, not this connect.
            if (buffer.size() > 0) {
                resendPending = true;
                sendBuffer();
                return;
            }
        }
        if (resultListener != null) {
            resultListener.onResult(result);
        }
        if (socketListener != null) {
            switch (connectionType) {
                case ETHERNET: {
                    socketListener.onConnected(ethernetSocket);
                    break;
                }
                case BLUETOOTH: {
                    socketListener.onConnected(bluetoothSocket);
                    break;
                }
            }
        }
    }

    public void unregister() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is logged instead of propagated.
            this.context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.e(e.getClass().getSimpleName(), e.toString());
        }
    }

    public void sendText(String text) {
        // getBytes encodes with the platform default charset.
        this.sendBytes(text.getBytes());
    }

    public void sendEscapeFlag(boolean value) {
        // Third byte is 1 for true and 0 for false.
        this.sendBytes(new byte[]{27, '_', (byte) (value ? 1 : 0)});
    }

    public void sendBytes(byte[] data) {
        // If the link is not ready the bytes stay queued and go out when the connect succeeds.
        this.appendBytes(data);
        this.sendBuffer();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean connectUsb() {
        connectionType = ConnectionType.USB;
        // Returns whether the helper opened; permission may still be pending, and DisplayReceiver
        // sends the buffer once it is granted.
        return this.openUsb();
    }

    public boolean openUsb() {
        return this.initUsb() && this.usbHelper.open();
    }

    public int getPairedDeviceCount() {
        return this.getPairedDevices(false).length;
    }

    public void refresh() {
        // Appending an empty array changes nothing, so this only sends what is queued or starts a
        // connect; flush behaves the same.
        this.sendBytes(new byte[]{});
    }

    public void flush() {
        this.sendBytes(new byte[]{});
    }

    public void resetBuffer() {
        this.buffer.reset();
    }

    public void sendBuffer() {
        if (resendPending) {
            resendPending = false;
            log("display > re-submit command");
        } else {
            log("display > command size = " + this.buffer.size());
        }
        if (this.isReady()) {
            switch (connectionType) {
                case ETHERNET: {
                    SocketTask task = new SocketTask(ethernetSocket);
                    task.statusListener = this;
                    task.execute(this.buffer.toByteArray());
                    break;
                }
                case BLUETOOTH: {
                    BluetoothTask task = new BluetoothTask(bluetoothSocket);
                    task.statusListener = this;
                    task.execute(this.buffer.toByteArray());
                    break;
                }
                case USB: {
                    WriteTask task = new WriteTask(usbHelper);
                    task.statusListener = this;
                    task.execute(this.buffer.toByteArray());
                    break;
                }
            }
            // toByteArray has already handed each task its own copy, so clearing here does not
            // touch bytes being written; when isReady is false this is skipped and the bytes stay
            // queued.
            this.resetBuffer();
        }
    }

    public void closeSockets() {
        log("close sockets");
        try {
            // Close failures are logged, and the finally block clears both fields either way so
            // the next isReady opens new sockets.
            if (ethernetSocket != null) this.ethernetSocket.close();
            if (bluetoothSocket != null) this.bluetoothSocket.close();
        } catch (Exception e) {
            Log.e(e.getClass().getSimpleName(), e.toString());
        } finally {
            ethernetSocket = null;
            bluetoothSocket = null;
        }
    }

    public void release() {
        // Dropping the helper makes the next initUsb build and open a fresh one.
        if (usbHelper != null) {
            usbHelper.close();
            usbHelper = null;
        }
    }
}
