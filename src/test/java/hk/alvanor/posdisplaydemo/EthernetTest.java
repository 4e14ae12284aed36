/*
 * Robolectric tests of the Ethernet path against a real loopback ServerSocket that plays the
 * display. Connecting sends the demo bytes and shows the input panel. Each command button then
 * writes its bytes, and send loop repeats the content until it is stopped. A second Connect tap
 * disconnects and re-enables the other connection types. Further tests cover host-name addresses,
 * restoring the type and address in a new activity, and the failure toasts for bad addresses.
 */
package hk.alvanor.posdisplaydemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class EthernetTest {

    @Test
    public void connectSendsEveryCommandThenDisconnects() throws Exception {
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Screen screen = new Screen();
            screen.tap(R.id.connection_type_ethernet);
            assertTrue(screen.view(R.id.pos_address).isEnabled());
            screen.type(R.id.pos_address, "127.0.0.1:" + listener.getLocalPort());

            screen.tap(R.id.button_connect);
            // The app's connect can complete into the backlog before accept runs, so accepting
            // after the tap does not miss it.
            Socket display = listener.accept();
            // Receive only reads available bytes, but the readAllBytes at the end blocks; the 5 s
            // timeout turns a hang there into an exception.
            display.setSoTimeout(5000);
            InputStream in = display.getInputStream();
            // The demo bytes are read before the result is awaited; the test expects them on the
            // wire by then.
            assertArrayEquals(screen.demo(), Screen.receive(in, screen.demo().length));
            assertEquals("Connection successful", screen.awaitResult());
            assertEquals(View.VISIBLE, screen.view(R.id.pos_input_panel).getVisibility());
            // Other connection types are disabled while connected.
            assertFalse(screen.view(R.id.connection_type_usb).isEnabled());

            screen.type(R.id.pos_content, "Hi");
            screen.tap(R.id.button_send);
            assertEquals("Hi", new String(Screen.receive(in, 2)));
            screen.awaitResult();

            screen.tap(R.id.button_clear);
            assertEquals("Connection successful", screen.awaitResult());
            // performClick without idle, so the toast is checked straight away; each click
            // toggles, sending ESC '_' 1 and then ESC '_' 0 (27 is ESC).
            screen.view(R.id.button_cursor).performClick();
            assertEquals("Cursor on", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(new byte[]{27, '_', 1}, Screen.receive(in, 3));
            screen.awaitResult();
            screen.view(R.id.button_cursor).performClick();
            assertEquals("Cursor off", ShadowToast.getTextOfLatestToast());
            assertArrayEquals(new byte[]{27, '_', 0}, Screen.receive(in, 3));
            screen.awaitResult();
            screen.tap(R.id.button_extended);
            // The extended command starts with ESC 'c' 'J' and is checked byte for byte, ten bytes
            // in all.
            assertArrayEquals(new byte[]{0x1b, 0x63, 0x4A, (byte) 0xBa, (byte) 0xDD, (byte) 0xC6, (byte) 0xC1,
                    (byte) 0xDC, 0x21, 0x21}, Screen.receive(in, 10));
            screen.awaitResult();
            screen.tap(R.id.button_escpos);
            assertEquals("Connection successful", screen.awaitResult());

            // The label flips to "End loop" while looping; receive reads exactly six bytes, the
            // first three repeats.
            screen.tap(R.id.button_send_loop);
            assertEquals("End loop", screen.text(R.id.button_send_loop));
            assertEquals("HiHiHi", new String(Screen.receive(in, 6)));
            screen.tap(R.id.button_send_loop);
            assertEquals("Send loop", screen.text(R.id.button_send_loop));
            screen.awaitResult();
            screen.tap(R.id.button_connect);
            // After the disconnect the app closes the socket, so readAllBytes ends at EOF;
            // whatever arrived is more loop repeats, and (Hi)* also accepts none.
            assertTrue(new String(in.readAllBytes()).matches("(Hi)*"));
            assertEquals("Connect", screen.text(R.id.button_connect));
            assertEquals(View.GONE, screen.view(R.id.pos_input_panel).getVisibility());
            assertTrue(screen.view(R.id.connection_type_usb).isEnabled());
        }
    }

    @Test
    public void aHostNameConnectsOnceAndSends() throws Exception {
        // A host name rather than a literal IP makes the app resolve the address before
        // connecting.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            Screen screen = new Screen();
            screen.tap(R.id.connection_type_ethernet);
            screen.type(R.id.pos_address, "localhost:" + listener.getLocalPort());
            screen.tap(R.id.button_connect);
            InputStream in = listener.accept().getInputStream();
            assertArrayEquals(screen.demo(), Screen.receive(in, screen.demo().length));
            assertEquals("Connection successful", screen.awaitResult());
        }
    }

    @Test
    public void typeAndAddressAreKeptWhenTheScreenIsCreatedAgain() {
        Screen screen = new Screen();
        screen.tap(R.id.connection_type_ethernet);
        screen.type(R.id.pos_address, "display.local:9100");
        // The next Screen builds a new activity with no saved instance state, so the checked type
        // and address must come back from stored settings.
        screen.controller.pause().stop().destroy();

        Screen again = new Screen();
        assertTrue(((RadioButton) again.view(R.id.connection_type_ethernet)).isChecked());
        assertEquals("display.local:9100", again.text(R.id.pos_address));
    }

    @Test
    public void mistakesGiveTheirToasts() throws Exception {
        Screen screen = new Screen();
        // Connect before choosing Ethernet only toasts "Not connected".
        screen.tap(R.id.button_connect);
        assertEquals("Not connected", ShadowToast.getTextOfLatestToast());

        screen.tap(R.id.connection_type_ethernet);
        // An address with no port and one with a non-numeric port both end in the failure toast.
        screen.type(R.id.pos_address, "127.0.0.1");
        screen.tap(R.id.button_connect);
        assertEquals("Connection not successful", screen.awaitResult());
        screen.type(R.id.pos_address, "127.0.0.1:port");
        screen.tap(R.id.button_connect);
        assertEquals("Connection not successful", screen.awaitResult());

        int closedPort;
        // A port that was bound and then closed has no listener, so connecting to it is refused.
        try (ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = gone.getLocalPort();
        }
        screen.type(R.id.pos_address, "127.0.0.1:" + closedPort);
        screen.tap(R.id.button_connect);
        assertEquals("Connection not successful", screen.awaitResult());
        assertEquals(View.GONE, screen.view(R.id.pos_input_panel).getVisibility());
    }
}
