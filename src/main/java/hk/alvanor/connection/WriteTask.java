/*
 * Writes one byte array to USB through usbHelper on a worker thread, then reports success or
 * failure to statusListener on the UI thread.
 */
package hk.alvanor.connection;

import android.os.AsyncTask;
import android.util.Log;

import usb.host.display.driver.helper.UsbHelper;

public class WriteTask extends AsyncTask<byte[], Void, Boolean> {
    private UsbHelper usbHelper;
    public ConnectionListener statusListener = null;

    public WriteTask(UsbHelper usbHelper) {
        this.usbHelper = usbHelper;
    }

    protected Boolean write(byte[]... bytes) {
        boolean result = false;
        try {
            // Only bytes[0] is written. A negative return, an exception, or a call with no arrays
            // (the index throws inside the try) gives false.
            result = usbHelper.write(bytes[0]) >= 0;

        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        }
        return result;
    }

    protected void deliverResult(Boolean result) {
        if (statusListener != null)
            statusListener.onResult(result ? ConnectionListener.CONNECTED_OK : ConnectionListener.UNSUCCESSFUL);
    }

    @Override
    protected Boolean doInBackground(byte[]... params) {
        return write(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        deliverResult(result);
    }
}
