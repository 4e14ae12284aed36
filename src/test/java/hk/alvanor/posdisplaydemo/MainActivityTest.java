/*
 * Robolectric tests of the activity shell. At start it shows the POS display fragment in the
 * container, a closed two-entry drawer menu, a title and a DrawerArrowDrawable navigation icon.
 * The home button opens and closes the drawer, also after a configuration change. Drawer entries
 * swap the fragment and title, and leaving the POS screen saves the typed address. The About
 * screen shows the version, and its three links each start an intent.
 */
package hk.alvanor.posdisplaydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    private static void awaitDrawer(DrawerLayout drawer, View menu, boolean open) {
        // computeScroll moves the drawer's settle animation one step per poll; Screen.await idles
        // the main looper between checks and fails after 10 s.
        Screen.await(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(menu) == open;
        });
    }

    @Test
    public void startsOnThePosDisplayScreenWithTheDrawerClosed() {
        Screen screen = new Screen();
        ViewGroup container = screen.view(R.id.container);
        assertNotNull(container.findViewById(R.id.connection_type_ethernet));
        ListView menu = screen.view(R.id.menu);
        // Entry 0 is the POS display screen and entry 1 is About, as the item clicks below rely
        // on.
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("About", menu.getAdapter().getItem(1));
        assertFalse(((DrawerLayout) screen.view(R.id.drawer_layout)).isDrawerOpen(menu));
        assertEquals("POS Display Demo", screen.activity.getSupportActionBar().getTitle());
        // The toolbar is found by appcompat's action_bar id, not by an id of this app.
        Toolbar actionBar = screen.view(android.support.v7.appcompat.R.id.action_bar);
        assertTrue(actionBar.getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    @Test
    public void homeButtonAndDrawerEntriesSwitchScreens() {
        Screen screen = new Screen();
        ListView menu = screen.view(R.id.menu);
        DrawerLayout drawer = screen.view(R.id.drawer_layout);
        ViewGroup container = screen.view(R.id.container);

        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        awaitDrawer(drawer, menu, true);
        // Delivering a configuration change while the drawer is open must leave the home button
        // still toggling it shut.
        screen.controller.configurationChange(new Configuration(screen.activity.getResources().getConfiguration()));
        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        awaitDrawer(drawer, menu, false);

        screen.tap(R.id.connection_type_ethernet);
        screen.type(R.id.pos_address, "display.local:9100");
        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        awaitDrawer(drawer, menu, true);
        // Arguments are view (null here), position and id; picking an entry also closes the
        // drawer.
        menu.performItemClick(null, 1, 1);
        awaitDrawer(drawer, menu, false);
        // Leaving the POS screen writes the address to the "pref" preferences (mode 0 is
        // MODE_PRIVATE) under PREF_ADDRESS.
        assertEquals("display.local:9100", screen.activity.getSharedPreferences("pref", 0)
                .getString(PosDisplayFragment.PREF_ADDRESS, null));
        // The About title here and "POS display" below differ from the launch title "POS Display
        // Demo".
        assertEquals("About", screen.activity.getSupportActionBar().getTitle());
        assertNotNull(container.findViewById(R.id.about_app_version));
        assertNull(container.findViewById(R.id.connection_type_ethernet));

        menu.performItemClick(null, 0, 0);
        // Idle is enough here, since only the fragment swap has to run.
        Screen.idle();
        assertEquals("POS display", screen.activity.getSupportActionBar().getTitle());
        assertNotNull(container.findViewById(R.id.connection_type_ethernet));
        assertNull(container.findViewById(R.id.about_app_version));
    }

    @Test
    public void aboutShowsTheVersionAndStartsEachLink() {
        Screen screen = new Screen();
        ((ListView) screen.view(R.id.menu)).performItemClick(null, 1, 1);
        Screen.idle();
        assertEquals("1.0", screen.text(R.id.about_app_version));

        screen.tap(R.id.about_app_email);
        // getNextStartedActivity hands back started intents in order, so each link's intent is
        // checked before the next tap.
        Intent email = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:support@example.com", email.getDataString());

        screen.tap(R.id.about_app_website);
        Intent website = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://www.example.com", website.getDataString());

        screen.tap(R.id.about_browse_product);
        Intent product = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, product.getAction());
        assertEquals("https://www.example.com/pos-display", product.getDataString());
    }
}
