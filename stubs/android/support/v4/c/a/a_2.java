package android.support.v4.c.a;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's drawable helper, under the name android.support.v7.c.a.b uses.
 */
public class a_2 {
    /** The drawable's layout direction: 0 left to right, 1 right to left. */
    public static int g(Drawable drawable) {
        return drawable.getLayoutDirection();
    }
}
