/*
 * Lets the user pick USB, Ethernet or Bluetooth, connect, and send text or commands through
 * connectionManager. The radio listeners set connectionType and call updateDeviceSelection, which
 * shows the address field or the paired-device spinner for that type. Every button goes to
 * onClick, which first opens the link for the chosen type and then performs the button's own
 * action. connectionManager reports back through onResult, which updates the connected state, the
 * progress dialog and the send loop. The type and the Ethernet address are saved in onPause and
 * read back in onActivityCreated.
 */
package hk.alvanor.posdisplaydemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import hk.alvanor.connection.ConnectionListener;
import hk.alvanor.posdisplay.ConnectionType;
import hk.alvanor.posdisplay.PosDisplay;

public class PosDisplayFragment extends Fragment implements View.OnClickListener, ConnectionListener {

    /**
     * Stores the type as its enum name, which onActivityCreated turns back into a value with
     * ConnectionType.valueOf.
     */
    public static String PREF_CONNECTION_TYPE = "PREFS_CONNECTION_TYPE";
    /**
     * Holds the last Ethernet address as "host:port". Written in onPause() only when the type is
     * ETHERNET.
     */
    public static String PREF_ADDRESS = "PREFS_ADDRESS_WIFI";

    /**
     * Package-private so DeviceSelectedListener can read the paired devices.
     */
    PosDisplay connectionManager;

    /**
     * null means no type has been chosen yet. The radio listeners set it, and onClick refuses to
     * connect while it is null.
     */
    ConnectionType connectionType;

    /**
     * DeviceSelectedListener writes the chosen Bluetooth address here; for USB the field shows
     * connection status instead.
     */
    EditText addressInput;

    private LinearLayout deviceSelectionLayout;
    private LinearLayout inputPanel;
    private RadioButton usbRadio;
    private RadioButton ethernetRadio;
    private RadioButton bluetoothRadio;
    private Spinner deviceSpinner;
    private EditText contentInput;
    private Button connectButton;
    private Button sendButton;
    private Button sendLoopButton;
    private Button clearButton;
    private Button extendedButton;
    private Button cursorButton;
    private Button escposButton;
    /**
     * Non-null only while a connecting dialog is on screen; showProgress and hideProgress keep
     * this so dialogs never stack.
     */
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;

    private boolean looping;
    private boolean connected;
    /**
     * Starts true, so the first cursor tap sends true and then flips the flag.
     */
    private boolean cursorOn = true;

    /**
     * Called by the radio listeners and on every onResume. Only Ethernet lets the user type an
     * address, which is restored from PREF_ADDRESS. For Bluetooth the spinner shows the paired
     * devices, or a single not-found entry when there are none.
     */
    final void updateDeviceSelection() {
        if (connectionType != null) {
            deviceSelectionLayout.setVisibility(View.VISIBLE);
            addressInput.setEnabled(connectionType == ConnectionType.ETHERNET);
            switch (connectionType) {
                case USB:
                    deviceSpinner.setVisibility(View.GONE);
                    addressInput.setText(getString(R.string.general_not_connected));
                    break;
                case ETHERNET:
                    deviceSpinner.setVisibility(View.GONE);
                    addressInput.setText(preferences.getString(PREF_ADDRESS, ""));
                    addressInput.setHint(getString(R.string.pos_display_device_address_hint));
                    break;
                case BLUETOOTH:
                    deviceSpinner.setVisibility(View.VISIBLE);
                    if (connectionManager.getPairedDeviceCount() > 0)
                        deviceSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, connectionManager.getPairedDevices(true)));
                    else
                        deviceSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{getString(R.string.general_not_found)}));
                    break;
            }
        } else {
            // With no type chosen, the device row is hidden and the spinner holds a single prompt
            // entry.
            deviceSelectionLayout.setVisibility(View.GONE);
            deviceSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new String[]{getString(R.string.pos_display_select_type_first)}));
        }
    }

    private void showProgress() {
        // The dialog is indeterminate and cannot be cancelled, so it stays until hideProgress
        // dismisses it.
        if (progressDialog == null)
            progressDialog = ProgressDialog.show(getActivity(), "", getString(R.string.general_connecting), true, false);
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgress creates a fresh dialog.
            progressDialog = null;
        }
    }

    /**
     * While connected, the type radios, the spinner and the address field are locked. On
     * disconnect the address becomes editable again only for Ethernet, and the input panel is
     * hidden.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;
        usbRadio.setEnabled(!connected);
        ethernetRadio.setEnabled(!connected);
        bluetoothRadio.setEnabled(!connected);
        deviceSpinner.setEnabled(!connected);
        addressInput.setEnabled(!connected && connectionType == ConnectionType.ETHERNET);
        connectButton.setText(connected ? getString(R.string.general_disconnect) : getString(R.string.general_connect));
        if (connectionType == ConnectionType.USB)
            addressInput.setText(connected ? getString(R.string.general_connected) : getString(R.string.general_not_connected));
        if (connected) {
            if (inputPanel.getVisibility() == View.GONE)
                inputPanel.setVisibility(View.VISIBLE);
            contentInput.requestFocus();
        } else
            inputPanel.setVisibility(View.GONE);
    }

    private void setLooping(boolean looping) {
        this.looping = looping;
        if (looping) {
            sendLoopButton.setText(getString(R.string.pos_display_end_loop));
            sendLoopButton.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        } else {
            sendLoopButton.setText(getString(R.string.pos_display_send_loop));
            sendLoopButton.setTextColor(getResources().getColor(android.R.color.black));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View posDisplayLayout = inflater.inflate(R.layout.fragment_pos_display, container, false);

        deviceSelectionLayout = (LinearLayout) posDisplayLayout.findViewById(R.id.pos_device_selection);
        inputPanel = (LinearLayout) posDisplayLayout.findViewById(R.id.pos_input_panel);

        usbRadio = (RadioButton) posDisplayLayout.findViewById(R.id.connection_type_usb);
        ethernetRadio = (RadioButton) posDisplayLayout.findViewById(R.id.connection_type_ethernet);
        bluetoothRadio = (RadioButton) posDisplayLayout.findViewById(R.id.connection_type_bluetooth);

        deviceSpinner = (Spinner) posDisplayLayout.findViewById(R.id.pos_devices);
        addressInput = (EditText) posDisplayLayout.findViewById(R.id.pos_address);
        contentInput = (EditText) posDisplayLayout.findViewById(R.id.pos_content);

        connectButton = (Button) posDisplayLayout.findViewById(R.id.button_connect);
        sendButton = (Button) posDisplayLayout.findViewById(R.id.button_send);
        sendLoopButton = (Button) posDisplayLayout.findViewById(R.id.button_send_loop);
        clearButton = (Button) posDisplayLayout.findViewById(R.id.button_clear);
        extendedButton = (Button) posDisplayLayout.findViewById(R.id.button_extended);
        cursorButton = (Button) posDisplayLayout.findViewById(R.id.button_cursor);
        escposButton = (Button) posDisplayLayout.findViewById(R.id.button_escpos);

        return posDisplayLayout;
    }

    @Override
    public void onResult(int result) {
        // Every result ends the dialog that onClick opened.
        hideProgress();
        switch (result) {
            case CONNECTED_OK:
                // setConnected calls getString, which throws IllegalStateException once the
                // fragment is detached. The result is then dropped, which skips the toast and the
                // next loop send.
                try {
                    setConnected(true);
                } catch (IllegalStateException ex) {
                    break;
                }
                // While looping, each successful result schedules one more send of the text as it
                // is at that moment. The loop continues until looping is cleared.
                if (looping) {
                    // Posted, so the main thread is not blocked while it waits.
                    contentInput.postDelayed(() -> connectionManager.sendText(contentInput.getText().toString()), 100);
                } else
                    Toast.makeText(getActivity(), getString(R.string.general_connection_successful), Toast.LENGTH_SHORT).show();
                break;
            case UNSUCCESSFUL:
                // A failure resets the controls and also ends the loop, so no further sends are
                // scheduled.
                setConnected(false);
                if (looping)
                    setLooping(false);
                Toast.makeText(getActivity(), getString(R.string.general_connection_not_successful), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // connectionManager is created here for the lifecycle calls and onClick. This fragment
        // receives its results.
        connectionManager = new PosDisplay(getActivity());
        connectionManager.setResultListener(this);
        connectionManager.setDebug(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Preferences are kept in the private file "pref".
        preferences = getActivity().getSharedPreferences("pref", Context.MODE_PRIVATE);
        try {
            // An empty or unknown stored name makes valueOf throw IllegalArgumentException, and
            // the catch leaves connectionType null. Only the radio is checked here; onResume
            // builds the device row later.
            connectionType = ConnectionType.valueOf(preferences.getString(PREF_CONNECTION_TYPE, ""));
            switch (connectionType) {
                case USB:
                    usbRadio.setChecked(true);
                    break;
                case ETHERNET:
                    ethernetRadio.setChecked(true);
                    break;
                case BLUETOOTH:
                    bluetoothRadio.setChecked(true);
                    break;
            }
        } catch (Exception ex) {
            connectionType = null;
        }

        // All seven buttons share onClick, which tells them apart by view id.
        connectButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        sendLoopButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        extendedButton.setOnClickListener(this);
        cursorButton.setOnClickListener(this);
        escposButton.setOnClickListener(this);
        usbRadio.setOnClickListener(new UsbRadioListener(this));
        ethernetRadio.setOnClickListener(new EthernetRadioListener(this));
        bluetoothRadio.setOnClickListener(new BluetoothRadioListener(this));
        deviceSpinner.setOnItemSelectedListener(new DeviceSelectedListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the selection every time, then registers connectionManager. onPause() undoes
        // the registration.
        updateDeviceSelection();
        connectionManager.register();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These calls mirror onResume: unregister pairs with register, and the sockets are closed
        // each time the screen leaves the foreground.
        connectionManager.unregister();
        connectionManager.closeSockets();

        SharedPreferences.Editor editor = preferences.edit();
        // The type is saved only if one was chosen, and the address only for Ethernet. For USB and
        // Bluetooth the field holds status text or a device address, which updateDeviceSelection
        // rebuilds.
        if (connectionType != null)
            editor.putString(PREF_CONNECTION_TYPE, connectionType.toString());
        if (connectionType == ConnectionType.ETHERNET)
            editor.putString(PREF_ADDRESS, addressInput.getText().toString());
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the PosDisplay created in onCreate.
        connectionManager.release();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: no type, then USB with a failing openUsb(), then Bluetooth with
        // no paired devices. Each one stops with a toast, and nothing is sent.
        if (connectionType == null)
            Toast.makeText(getActivity(), getString(R.string.general_not_connected), Toast.LENGTH_SHORT).show();
        else if ((connectionType == ConnectionType.USB && !connectionManager.openUsb()) ||
                (connectionType == ConnectionType.BLUETOOTH && connectionManager.getPairedDeviceCount() <= 0))
            Toast.makeText(getActivity(), getString(R.string.general_not_found), Toast.LENGTH_SHORT).show();
        else {
            // Every button, Disconnect included, first shows the dialog and opens the link for the
            // chosen type, then carries out its own action below.
            showProgress();
            switch (connectionType) {
                case USB:
                    connectionManager.connectUsb();
                    break;
                case ETHERNET:
                    try {
                        // "host:9100" splits into host "host" and port 9100, and text after a
                        // second colon is ignored. A missing or non-numeric port throws, and
                        // onResult(UNSUCCESSFUL) then hides the dialog and reports failure.
                        String[] addr = addressInput.getText().toString().split(":");
                        connectionManager.connectEthernet(addr[0], Integer.parseInt(addr[1]));
                    } catch (Exception ex) {
                        onResult(UNSUCCESSFUL);
                    }
                    break;
                case BLUETOOTH:
                    connectionManager.connectBluetooth(addressInput.getText().toString());
                    break;
            }
            switch (v.getId()) {
                case R.id.button_connect:
                    // connected reflects the last onResult, not the connect call just made above.
                    // So a first press sends the byte 0x0c and then the demo text.
                    if (!connected) {
                        connectionManager.appendBytes(new byte[]{0x0c});
                        connectionManager.sendText(getString(R.string.pos_display_demo_successful));
                    } else {
                        // hideProgress is needed here because the dialog was shown above for this
                        // click too.
                        setLooping(false);
                        hideProgress();
                        connectionManager.closeSockets();
                        setConnected(false);
                    }
                    break;
                case R.id.button_send:
                    connectionManager.sendText(contentInput.getText().toString());
                    break;
                case R.id.button_send_loop:
                    // Starting the loop sends once; onResult schedules each later send while
                    // looping stays true.
                    if (!looping) {
                        setLooping(true);
                        connectionManager.sendText(contentInput.getText().toString());
                    } else
                        setLooping(false);
                    break;
                case R.id.button_clear:
                    connectionManager.refresh();
                    break;
                case R.id.button_cursor:
                    // The flag is sent before it flips, so taps alternate true, false, true.
                    connectionManager.sendEscapeFlag(cursorOn);
                    Toast.makeText(getActivity(), cursorOn ? getString(R.string.pos_display_toggle_cursor_on) :
                            getString(R.string.pos_display_toggle_cursor_off), Toast.LENGTH_SHORT).show();
                    cursorOn = !cursorOn;
                    break;
                case R.id.button_extended:
                    connectionManager.sendBytes(new byte[]{0x1b, 0x63, 0x4A, (byte) 0xBa,
                            (byte) 0xDD, (byte) 0xC6, (byte) 0xC1, (byte) 0xDC, 0x21, 0x21});
                    break;
                case R.id.button_escpos:
                    connectionManager.flush();
                    break;
            }
        }
    }
}
