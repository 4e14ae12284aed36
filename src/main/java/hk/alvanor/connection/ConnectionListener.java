/*
 * Receives a task's outcome as one of two int codes.
 */
package hk.alvanor.connection;

public interface ConnectionListener {
    public static final int CONNECTED_OK = 0;
    public static final int UNSUCCESSFUL = 16;
    public void onResult(int result);
}
