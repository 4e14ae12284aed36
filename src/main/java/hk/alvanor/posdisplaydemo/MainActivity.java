/*
 * Hosts a navigation drawer whose list, filled from R.array.menu, swaps the fragment in
 * R.id.container. MenuItemClickListener calls showFragment with the tapped index and closes the
 * drawer through drawerLayout. showFragment replaces the fragment and sets the action bar title to
 * the same menu entry. drawerToggle links the home button to the drawer, so it is fed
 * configuration changes, option taps and a sync after creation.
 */
package hk.alvanor.posdisplaydemo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends AppCompatActivity {

    DrawerLayout drawerLayout;
    private ActionBar actionBar;
    private ActionBarDrawerToggle drawerToggle;
    private ArrayAdapter menuAdapter;

    /**
     * position must be 0 (PosDisplayFragment) or 1 (AboutFragment), in the order of R.array.menu.
     * For example, tapping the second entry shows AboutFragment and titles the bar with that
     * entry's text.
     */
    void showFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PosDisplayFragment();
                break;
            case 1:
                fragment = new AboutFragment();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        actionBar.setTitle((CharSequence) menuAdapter.getItem(position));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menuAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.menu));

        ListView menu = (ListView) findViewById(R.id.menu);
        menu.setAdapter(menuAdapter);
        menu.setOnItemClickListener(new MenuItemClickListener(this));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(drawerToggle);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // The first screen is placed directly, not through showFragment, so no menu title is set
        // until an entry is tapped.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new PosDisplayFragment()).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; all other items go to
        // the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state is restored, so the drawer indicator matches whether the drawer is
        // open.
        drawerToggle.syncState();
    }
}
