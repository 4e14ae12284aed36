package hk.alvanor.posdisplaydemo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.a.t;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.a.ag;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Hosts a drawer whose list entries come from R.array.menu and switch the fragment shown in
 * R.id.container.
 */
public class MainActivity extends ag {

    /**
     * Package-private so MenuItemClickListener can reach it.
     */
    DrawerLayout drawerLayout;
    private android.support.v7.a.a_2 actionBar;
    private android.support.v7.a.e drawerToggle;
    private ArrayAdapter menuAdapter;

    /**
     * position must follow the order of R.array.menu: 0 is the display demo and 1 the About page.
     * The same position picks the title from menuAdapter, and any other position leaves fragment
     * null.
     */
    void showFragment(int position) {
        t fragment = null;
        switch (position) {
            case 0:
                fragment = new PosDisplayFragment();
                break;
            case 1:
                fragment = new AboutFragment();
                break;
        }
        f().a().a(R.id.container, fragment).a();
        actionBar.a((CharSequence) menuAdapter.getItem(position));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.a(newConfig);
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
        drawerToggle = new android.support.v7.a.e(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.a(true);
        drawerLayout.setDrawerListener(drawerToggle);

        actionBar = g();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.b(true);
        }

        // Starts on PosDisplayFragment, the same fragment as menu position 0.
        f().a().a(R.id.container, new PosDisplayFragment()).a();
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
        // drawerToggle sees the item first. The superclass handles it only when that returns
        // false.
        return drawerToggle.a(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.a();
    }
}
