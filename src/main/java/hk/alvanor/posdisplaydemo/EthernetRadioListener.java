package hk.alvanor.posdisplaydemo;

import android.view.View;

import hk.alvanor.posdisplay.ConnectionType;

/**
 * Selects Ethernet and refreshes the selection, restoring the saved address. It is saved again in
 * onPause().
 */
class EthernetRadioListener implements View.OnClickListener {

    final PosDisplayFragment fragment;

    EthernetRadioListener(PosDisplayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.connectionType = ConnectionType.ETHERNET;
        fragment.updateDeviceSelection();
    }
}
