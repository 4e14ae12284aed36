package android.support.v4.a;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment, under the name the app's code uses. FragmentManager
 * attaches it to its activity and calls, in order: c(Bundle), a(inflater, container, state),
 * d(Bundle), then i() while the activity is resumed, j() when it pauses and m() when it goes.
 */
public class t {
    Activity activity;

    /** The fragment's view, put into the container that the transaction names. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The activity the fragment is attached to. */
    public final Activity b() {
        return activity;
    }

    public final String a(int resId) {
        return activity.getString(resId);
    }

    public final Resources c() {
        return activity.getResources();
    }

    /** Created. */
    public void c(Bundle savedInstanceState) {
    }

    /** The activity is created and the view is in place. */
    public void d(Bundle savedInstanceState) {
    }

    /** Resumed. */
    public void i() {
    }

    /** Paused. */
    public void j() {
    }

    /** Destroyed. */
    public void m() {
    }
}
