/*
 * Opens an RFCOMM link to a Bluetooth device when needed and writes one byte array to it, off the
 * UI thread. doInBackground runs sendData on a worker thread. sendData reuses a connected socket
 * or connects to address, then calls writeBytes. AsyncTask then runs onPostExecute on the UI
 * thread, where deliverResult passes the socket to connectedCallback and turns the Boolean into a
 * ConnectionListener code.
 */
package hk.alvanor.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.util.UUID;

public class BluetoothTask extends AsyncTask<byte[], Void, Boolean> {
    private BluetoothSocket socket;
    private String address;

    public ConnectedCallback connectedCallback = null;
    public ConnectionListener statusListener = null;

    public BluetoothTask(String address) {
        this.address = address;
    }

    public BluetoothTask(BluetoothSocket socket) {
        this.socket = socket;
    }

    /**
     * Only bytes[0] is written and any further arrays are ignored. With no arrays nothing is
     * written and the result is still true, so a bare connect counts as success. Any exception is
     * logged and gives false.
     */
    private boolean writeBytes(byte[]... bytes) {
        boolean ok = false;
        try {
            OutputStream os = socket.getOutputStream();
            if (bytes.length > 0)
                os.write(bytes[0]);
            ok = true;
        } catch (Exception ex) {
            Log.e(ex.getClass().getSimpleName(), ex.toString());
        }

        return ok;
    }

    protected Boolean sendData(byte[]... bytes) {
        if (socket == null || !socket.isConnected()) {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                // Serial Port Profile UUID
                socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                // connect() blocks until the link is up or throws. The 500 ms pause and a second
                // isConnected() check come before any write.
                socket.connect();
                Thread.sleep(500);
                if (socket.isConnected())
                    return writeBytes(bytes);

            } catch (Exception ex) {
                Log.e(ex.getClass().getSimpleName(), ex.toString());
            }
        } else
            return writeBytes(bytes);
        return false;
    }

    protected void deliverResult(Boolean result) {
        // Runs on failure too, so onConnected may get an unconnected socket, or null if none was
        // created. socket is a BluetoothSocket, so the BluetoothSocket overload is called.
        if (connectedCallback != null)
            connectedCallback.onConnected(socket);
        if (statusListener != null)
            statusListener.onResult(result ? ConnectionListener.CONNECTED_OK : ConnectionListener.UNSUCCESSFUL);
    }

    @Override
    protected Boolean doInBackground(byte[]... params) {
        return sendData(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
}
