/*
 * Receives the socket a task ended with, through one overload for each socket kind.
 */
package hk.alvanor.connection;

import android.bluetooth.BluetoothSocket;

import java.net.Socket;

public interface ConnectedCallback {
    public void onConnected(BluetoothSocket socket);
    public void onConnected(Socket socket);
}
