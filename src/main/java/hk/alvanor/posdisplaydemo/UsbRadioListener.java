package hk.alvanor.posdisplaydemo;

import android.view.View;

import hk.alvanor.posdisplay.ConnectionType;

/**
 * Selects USB and refreshes the device selection. The choice is saved in onPause().
 */
class UsbRadioListener implements View.OnClickListener {

    final PosDisplayFragment fragment;

    UsbRadioListener(PosDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.connectionType = ConnectionType.USB;
        fragment.updateDeviceSelection();
    }
}
