package hk.alvanor.posdisplaydemo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Shows the fragment of the tapped entry, then calls drawerLayout.closeDrawers(). position indexes
 * R.array.menu.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final MainActivity activity;

    MenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.showFragment(position);
        activity.drawerLayout.closeDrawers();
    }
}
