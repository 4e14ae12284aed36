/*
 * Copies the chosen paired device into the fragment's address field, which onClick later passes to
 * connectBluetooth.
 */
package hk.alvanor.posdisplaydemo;

import android.view.View;
import android.widget.AdapterView;

class DeviceSelectedListener implements AdapterView.OnItemSelectedListener {

    final PosDisplayFragment fragment;

    DeviceSelectedListener(PosDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // USB and Ethernet selections are ignored, because for those types the spinner is hidden.
        if (fragment.connectionType == hk.alvanor.posdisplay.ConnectionType.BLUETOOTH) {

            // The spinner lists getPairedDevices(true), but this reads getPairedDevices(false) at
            // the same position, so both arrays must keep one order.
            if (fragment.connectionManager.getPairedDeviceCount() > 0)
                fragment.addressInput.setText(fragment.connectionManager.getPairedDevices(false)[position]);
            else
                fragment.addressInput.setText(fragment.getString(R.string.general_not_found));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
