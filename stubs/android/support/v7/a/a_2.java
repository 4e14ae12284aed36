package android.support.v7.a;

import android.app.ActionBar;

/**
 * Stand-in for the support library's action bar, under the name the app's code uses, working
 * through the platform's.
 */
public class a_2 {
    private final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** The title. */
    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }

    /** Shows home as up. */
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** Makes the home button clickable. */
    public void b(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }
}
