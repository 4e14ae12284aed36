package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.c.a.b;
import android.view.MenuItem;
import android.view.View;

/**
 * Stand-in for the support library's drawer toggle, under the name the app's code uses: it shows
 * android.support.v7.c.a.b as the action bar's home indicator, its progress following the drawer
 * (0 closed, 1 open), and the home item opens or closes the drawer.
 */
public class e implements DrawerLayout.DrawerListener {
    private final Activity activity;
    private final DrawerLayout drawerLayout;
    private final b arrow;
    private final int openDescription;
    private final int closeDescription;
    private boolean indicatorEnabled = true;

    public e(Activity activity, DrawerLayout drawerLayout, int openDescription, int closeDescription) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        arrow = new b(activity);
    }

    /** Shows the drawer indicator, or the platform's up indicator. */
    public void a(boolean enabled) {
        indicatorEnabled = enabled;
        a();
    }

    public void a(Configuration newConfig) {
        a();
    }

    /** Opens or closes the drawer for the home item; false for any other item. */
    public boolean a(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home || !indicatorEnabled)
            return false;
        if (drawerLayout.isDrawerOpen())
            drawerLayout.b();
        else
            drawerLayout.openDrawer();
        return true;
    }

    /** Brings the indicator in step with the drawer. */
    public void a() {
        boolean open = drawerLayout.isDrawerOpen();
        arrow.d(open ? 1 : 0);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(indicatorEnabled ? arrow : null);
            actionBar.setHomeActionContentDescription(open ? closeDescription : openDescription);
        }
    }

    @Override
    public void onDrawerOpened(View drawer) {
        a();
    }

    @Override
    public void onDrawerClosed(View drawer) {
        a();
    }
}
