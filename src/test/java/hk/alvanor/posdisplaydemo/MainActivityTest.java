package hk.alvanor.posdisplaydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnThePosDisplayScreenWithTheDrawerClosed() {
        Screen screen = new Screen();
        ViewGroup container = screen.view(R.id.container);
        assertNotNull(container.findViewById(R.id.connection_type_ethernet));
        ListView menu = screen.view(R.id.menu);
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("About", menu.getAdapter().getItem(1));
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("POS Display Demo", screen.activity.getActionBar().getTitle());
    }

    @Test
    public void homeButtonAndDrawerEntriesSwitchScreens() {
        Screen screen = new Screen();
        ListView menu = screen.view(R.id.menu);
        ViewGroup container = screen.view(R.id.container);

        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        assertEquals(View.VISIBLE, menu.getVisibility());
        screen.controller.configurationChange(new Configuration(screen.activity.getResources().getConfiguration()));
        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        assertEquals(View.GONE, menu.getVisibility());

        screen.tap(R.id.connection_type_ethernet);
        screen.type(R.id.pos_address, "display.local:9100");
        shadowOf(screen.activity).clickMenuItem(android.R.id.home);
        menu.performItemClick(null, 1, 1);
        assertEquals("display.local:9100", screen.activity.getSharedPreferences("pref", 0)
                .getString(PosDisplayFragment.PREF_ADDRESS, null));
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("About", screen.activity.getActionBar().getTitle());
        assertNotNull(container.findViewById(R.id.about_app_version));
        assertNull(container.findViewById(R.id.connection_type_ethernet));

        menu.performItemClick(null, 0, 0);
        assertEquals("POS display", screen.activity.getActionBar().getTitle());
        assertNotNull(container.findViewById(R.id.connection_type_ethernet));
        assertNull(container.findViewById(R.id.about_app_version));
    }

    @Test
    public void aboutShowsTheVersionAndStartsEachLink() {
        Screen screen = new Screen();
        ((ListView) screen.view(R.id.menu)).performItemClick(null, 1, 1);
        assertEquals("1.0", screen.text(R.id.about_app_version));

        screen.tap(R.id.about_app_email);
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
