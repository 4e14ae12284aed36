/*
 * Opens a TCP connection to host and port when none is connected, then writes the first byte
 * array, following the same flow as BluetoothTask. doInBackground runs sendData on a worker
 * thread, and onPostExecute passes the result to both listeners on the UI thread. A socket given
 * to the second constructor is reused while it stays connected.
 */
package hk.alvanor.connection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketTask extends AsyncTask<byte[], Void, Boolean> {
    private String host;
    private int port;
    private Socket socket;

    public ConnectionListener statusListener;
    public ConnectedCallback connectedCallback;

    public SocketTask(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public SocketTask(Socket socket) {
        this.socket = socket;
    }

    /**
     * Writes the whole array in one call. An empty array is skipped but still counts as success,
     * and exceptions are logged and return false.
     */
    private boolean writeBytes(byte[] bytes) {
        boolean ok = false;
        try {
            OutputStream os = socket.getOutputStream();
            if (bytes.length > 0)
                os.write(bytes);
            ok = true;
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
        return ok;
    }

    protected Boolean sendData(byte[]... bytes) {
        if (socket == null || !socket.isConnected()) {
            try {
                InetAddress address = InetAddress.getByName(host);
                socket = new Socket();
                // Waits at most 3000 ms for the connection. A timeout or an unresolvable host
                // throws, is caught below, and the result is false.
                socket.connect(new InetSocketAddress(address, port), 3000);
                // false leaves Nagle's algorithm on, so small writes may be held back and
                // combined.
                socket.setTcpNoDelay(false);
                // With no arrays the connect alone is the result, as in BluetoothTask.
                if (socket.isConnected())
                    return bytes.length == 0 || writeBytes(bytes[0]);

            } catch (Exception ex) {
                Log.e(getClass().getSimpleName(), ex.toString());
            }
        } else
            return writeBytes(bytes[0]);
        return false;
    }

    protected void deliverResult(Boolean result) {
        // socket is a java.net.Socket here, so the Socket overload of onConnected is called.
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
