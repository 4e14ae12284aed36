/*
 * Shared by the UI tests: each instance builds a fresh MainActivity through create, start and
 * resume. It finds views by id, and its helpers move Robolectric's main looper forward. await
 * polls a condition while idling the looper 10 ms and sleeping 10 ms per round, so background
 * threads and posted work can both progress.
 */
package hk.alvanor.posdisplaydemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** MainActivity as a user drives it: taps, typing, and waiting for what the screen answers. */
class Screen {
    /**
     * setup() runs create, start, postCreate, resume and makes the activity visible.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();

    <T extends View> T view(int id) {
        // The generic return is an unchecked cast; asking for the wrong type throws
        // ClassCastException at the caller.
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * setText notifies listeners at once, but work they post waits for the next idle.
     */
    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void tap(int id) {
        view(id).performClick();
        // Runs whatever the click posted to the main thread before the caller checks the screen.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void await(BooleanSupplier done) {
        // The condition is checked first, so one already true returns without idling; the deadline
        // is 10 s.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the progress dialog of the last tap is gone, then gives the latest toast. */
    String awaitResult() {
        // The dialog is taken before waiting, so it is the one the last tap showed, not a later
        // one.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** Reads count bytes from what the display received, keeping the screen running meanwhile. */
    static byte[] receive(InputStream display, int count) {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        await(() -> {
            try {
                // Reads only what available() reports, so it never blocks; it stops at count and
                // leaves extra bytes for the next call.
                while (got.size() < count && display.available() > 0)
                    got.write(display.read());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return got.size() >= count;
        });
        return got.toByteArray();
    }

    /** The bytes that Connect sends: 0x0c, then the demo text. */
    byte[] demo() {
        // getBytes uses the platform default charset.
        byte[] text = activity.getString(R.string.pos_display_demo_successful).getBytes();
        byte[] bytes = new byte[text.length + 1];
        bytes[0] = 0x0c;
        System.arraycopy(text, 0, bytes, 1, text.length);
        return bytes;
    }
}
