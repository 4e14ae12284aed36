package android.support.v4.a;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's fragment manager of an activity (android.support.v7.a.ag.f()):
 * one fragment shown per container, moved through its callbacks with the activity.
 */
public class FragmentManager {
    private final Activity activity;
    private final SparseArray<t> shown = new SparseArray<>();
    private boolean resumed;

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /** Begins a transaction. */
    public FragmentTransaction a() {
        return new FragmentTransaction(this);
    }

    void replace(int containerId, t fragment) {
        t old = shown.get(containerId);
        if (old != null) {
            if (resumed)
                old.j();
            old.m();
        }
        ViewGroup container = (ViewGroup) activity.findViewById(containerId);
        container.removeAllViews();
        fragment.activity = activity;
        fragment.c(null);
        View view = fragment.a(activity.getLayoutInflater(), container, null);
        if (view != null)
            container.addView(view);
        fragment.d(null);
        shown.put(containerId, fragment);
        if (resumed)
            fragment.i();
    }

    public void resume() {
        resumed = true;
        for (int i = 0; i < shown.size(); i++)
            shown.valueAt(i).i();
    }

    public void pause() {
        resumed = false;
        for (int i = 0; i < shown.size(); i++)
            shown.valueAt(i).j();
    }

    public void destroy() {
        for (int i = 0; i < shown.size(); i++)
            shown.valueAt(i).m();
        shown.clear();
    }
}
