/*
 * Robolectric tests of the Bluetooth connection path. Bonded devices set on the shadow adapter
 * fill a device spinner, and the selected device fills a read-only address field. Connect opens an
 * RFCOMM socket whose written bytes the shadow keeps, so the test reads them as the display would.
 * The main test covers the demo bytes, a typed send, disconnecting, switching to a second device
 * and reconnecting. The other test covers the case with no paired devices.
 */
package hk.alvanor.posdisplaydemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * Robolectric's shadow adapter; each test fills its bonded set before building the screen, so
     * the spinner sees it.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * The shadow lets the test name the device; the spinner shows items as "name\naddress".
     */
    private BluetoothDevice pair(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void pairedDeviceIsChosenAndReceivesOverRfcomm() throws Exception {
        // Insertion order makes Display A both spinner item 0 and the first element returned by
        // the iterator.
        Set<BluetoothDevice> paired = new LinkedHashSet<>();
        paired.add(pair("00:11:22:33:44:55", "Display A"));
        paired.add(pair("66:77:88:99:AA:BB", "Display B"));
        shadowOf(adapter).setBondedDevices(paired);

        Screen screen = new Screen();
        screen.tap(R.id.connection_type_bluetooth);
        Spinner devices = screen.view(R.id.pos_devices);
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals("Display A\n00:11:22:33:44:55", devices.getItemAtPosition(0));
        assertEquals("00:11:22:33:44:55", screen.text(R.id.pos_address));
        assertFalse(screen.view(R.id.pos_address).isEnabled());

        // The socket is prepared before the tap, so the connection the app makes is the one whose
        // sink is read below.
        BluetoothSocket socket = rfcommSocketOf(paired.iterator().next());
        screen.tap(R.id.button_connect);
        assertEquals("Connection successful", screen.awaitResult());
        InputStream in = shadowOf(socket).getOutputStreamSink();
        assertArrayEquals(screen.demo(), Screen.receive(in, screen.demo().length));
        assertEquals(View.VISIBLE, screen.view(R.id.pos_input_panel).getVisibility());

        screen.type(R.id.pos_content, "Hi");
        screen.tap(R.id.button_send);
        assertEquals("Hi", new String(Screen.receive(in, 2)));
        screen.awaitResult();

        // A second tap on Connect disconnects, which is why the socket reports itself closed.
        screen.tap(R.id.button_connect);
        assertFalse(socket.isConnected());
        // setSelection only queues the selection callback; idle lets it run and update the address
        // field.
        devices.setSelection(1);
        Screen.idle();
        assertEquals("66:77:88:99:AA:BB", screen.text(R.id.pos_address));
        BluetoothSocket other = rfcommSocketOf(adapter.getRemoteDevice("66:77:88:99:AA:BB"));
        screen.tap(R.id.button_connect);
        assertEquals("Connection successful", screen.awaitResult());
        assertArrayEquals(screen.demo(), Screen.receive(shadowOf(other).getOutputStreamSink(), screen.demo().length));
    }

    /** The host's part: the next RFCOMM socket made for the device, knowing its device as a real one does. */
    private static BluetoothSocket rfcommSocketOf(BluetoothDevice device) throws Exception {
        // The UUID is the standard Serial Port Profile identifier, as used for RFCOMM serial
        // links.
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // mDevice is the framework socket's private field; there is no public setter, hence
        // reflection.
        ReflectionHelpers.setField(socket, "mDevice", device);
        return socket;
    }

    @Test
    public void noPairedDeviceIsNotFound() {
        // With no bonded devices, the spinner and address both show the "Not found" placeholder.
        // Connect then only toasts, with no progress dialog, and the input panel stays hidden.
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        Screen screen = new Screen();
        screen.tap(R.id.connection_type_bluetooth);
        assertEquals("Not found", ((Spinner) screen.view(R.id.pos_devices)).getItemAtPosition(0));
        assertEquals("Not found", screen.text(R.id.pos_address));

        screen.tap(R.id.button_connect);
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.view(R.id.pos_input_panel).getVisibility());
    }
}
