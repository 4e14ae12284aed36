package android.support.v7.a;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v4.a.FragmentManager;

/**
 * Stand-in for the support library's activity, under the name the app's code uses: its fragments
 * (f()) follow its resume, pause and destroy, and g() is the platform action bar.
 */
public class ag extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager f() {
        return fragmentManager;
    }

    /** The action bar, or null when the theme has none. */
    public a_2 g() {
        ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new a_2(actionBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.resume();
    }

    @Override
    protected void onPause() {
        fragmentManager.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.destroy();
        super.onDestroy();
    }
}
