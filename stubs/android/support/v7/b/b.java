package android.support.v7.b;

import hk.alvanor.posdisplaydemo.R;

/** Stand-in for the support library's attribute ids, under the name android.support.v7.c.a.b uses. */
public final class b {
    public static final int drawerArrowStyle = R.attr.drawerArrowStyle;
}
