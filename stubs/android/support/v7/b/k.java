package android.support.v7.b;

import hk.alvanor.posdisplaydemo.R;

/** Stand-in for the support library's style ids, under the name android.support.v7.c.a.b uses. */
public final class k {
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = R.style.Base_Widget_AppCompat_DrawerArrowToggle;
}
