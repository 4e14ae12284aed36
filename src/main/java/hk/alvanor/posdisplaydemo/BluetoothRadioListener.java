package hk.alvanor.posdisplaydemo;

import android.view.View;

import hk.alvanor.posdisplay.ConnectionType;

/**
 * Selects Bluetooth and refreshes the selection so the spinner lists paired devices. The choice is
 * saved in onPause().
 */
class BluetoothRadioListener implements View.OnClickListener {

    final PosDisplayFragment fragment;

    BluetoothRadioListener(PosDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.connectionType = ConnectionType.BLUETOOTH;
        fragment.updateDeviceSelection();
    }
}
