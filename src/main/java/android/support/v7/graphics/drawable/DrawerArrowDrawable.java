/*
 * Draws the three-bar navigation icon and morphs it into an arrow as the progress value goes from
 * 0 to 1. The constructor reads colour, stroke thickness, gap, lengths and size from the theme's
 * DrawerArrowToggle style. Each setter touches the paint or a field and invalidates only when the
 * value really changes. On every draw, a fresh path is built around the origin from lengths
 * interpolated by progress. The canvas is then moved to the horizontal centre of the bounds and a
 * computed height, and rotated by the spin, mirror and direction flags.
 */
package android.support.v7.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.view.View;

public class DrawerArrowDrawable extends Drawable {
  /**
   * One angle serves both the stroke offset and the final slope of the arrow head, so changing it
   * reshapes both.
   */
  private static final float ARROW_ANGLE = (float) Math.toRadians(45.0);

  private final Paint paint = new Paint();

  private float mGapBetweenBars;
  private float mBarLength;
  private float mArrowHeadLength;
  private float mArrowShaftLength;
  /**
   * Half the stroke width times cos 45°, set in setBarThickness; for thickness 4 this is 2 ×
   * 0.7071 ≈ 1.414.
   */
  private float mOffset;
  private float mProgress;
  private final Path path = new Path();
  private final int size;
  private boolean spin;
  private boolean flipped = false;

  /**
   * Direction choice in draw: 0 is always left-to-right, 1 is always right-to-left, 2 follows the
   * layout direction, and 3 inverts it; unknown values act like 2.
   */
  private int mode = 2;

  public DrawerArrowDrawable(Context context) {
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.MITER);
    paint.setStrokeCap(Paint.Cap.BUTT);
    paint.setAntiAlias(true);
    final TypedArray a =
        context.getTheme().obtainStyledAttributes(null,
            R.styleable.DrawerArrowToggle,
            R.attr.drawerArrowStyle,
            R.style.Base_Widget_AppCompat_DrawerArrowToggle);
    setColor(a.getColor(R.styleable.DrawerArrowToggle_color, 0));
    setBarThickness(a.getDimension(R.styleable.DrawerArrowToggle_thickness, 0));
    setSpinEnabled(a.getBoolean(R.styleable.DrawerArrowToggle_spinBars, true));
    setGapSize(Math.round(a.getDimension(R.styleable.DrawerArrowToggle_gapBetweenBars, 0)));
    // Used as both intrinsic width and height, so the icon reports itself as square.
    size = a.getDimensionPixelSize(R.styleable.DrawerArrowToggle_drawableSize, 0);
    mBarLength = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_barLength, 0));
    mArrowHeadLength = Math.round(a.getDimension(R.styleable.DrawerArrowToggle_arrowHeadLength, 0));
    mArrowShaftLength = a.getDimension(R.styleable.DrawerArrowToggle_arrowShaftLength, 0);
    a.recycle();
  }

  /**
   * Linear interpolation with no clamping: t = 0 gives a, t = 1 gives b, and lerp(0, 45°, 0.5)
   * gives 22.5°; a progress outside 0..1 extrapolates.
   */
  private static float lerp(float a, float b, float t) {
    return a + t * (b - a);
  }

  public void setColor(int color) {
    if (color != paint.getColor()) {
      paint.setColor(color);
      invalidateSelf();
    }
  }

  public void setSpinEnabled(boolean spin) {
    if (this.spin != spin) {
      this.spin = spin;
      invalidateSelf();
    }
  }

  public void setBarThickness(float thickness) {
    if (paint.getStrokeWidth() != thickness) {
      paint.setStrokeWidth(thickness);
      mOffset = (float) (thickness / 2.0f * Math.cos(ARROW_ANGLE));
      invalidateSelf();
    }
  }

  public void setVerticalMirror(boolean flipped) {
    if (this.flipped != flipped) {
      this.flipped = flipped;
      invalidateSelf();
    }
  }

  public void setGapSize(float gapBetweenBars) {
    if (gapBetweenBars != mGapBetweenBars) {
      mGapBetweenBars = gapBetweenBars;
      invalidateSelf();
    }
  }

  public void setProgress(float progress) {
    if (mProgress != progress) {
      mProgress = progress;
      invalidateSelf();
    }
  }

  @Override
  public void draw(Canvas canvas) {
    final Rect bounds = getBounds();

    // Decide the arrow direction from the mode and the layout direction
    final boolean rtl;
    switch (mode) {
        case 3:
            rtl = (DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR);
            break;
        case 1:
            rtl = true;
            break;
        case 0:
            rtl = false;
            break;
        case 2:
        default:
            rtl = (DrawableCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL);
            break;
    }
    // The diagonal of a square with the head length as its side, h·√2; for a head length of 8 this
    // is about 11.31.
    final float arrowHeadBarHeight = (float) Math.sqrt(mArrowHeadLength * mArrowHeadLength * 2f);
    final float arrowHeadLength = lerp(mBarLength, arrowHeadBarHeight, mProgress);
    final float arrowShaftLength = lerp(mBarLength, mArrowShaftLength, mProgress);
    final float arrowShaftOffset = Math.round(lerp(0, mOffset, mProgress));
    // The head strokes tilt from 0 (flat bars) at progress 0 to 45° (arrow head) at progress 1.
    final float cutoff = lerp(0, ARROW_ANGLE, mProgress);

    // Right-to-left turns from 0 to 180 and left-to-right from -180 to 0, so both end in a half
    // turn relative to their start.
    final float canvasRotate = lerp(rtl ? 0 : -180f, rtl ? 180f : 0, mProgress);

    // At progress 0 the cutoff is 0, so the width equals the bar length and the height is 0, which
    // gives horizontal top and bottom bars.
    final float arrowWidth = Math.round(arrowHeadLength * Math.cos(cutoff));
    final float arrowHeight = Math.round(arrowHeadLength * Math.sin(cutoff));

    // Rewind clears the path but keeps its storage, since the path is rebuilt on every frame.
    path.rewind();

    // At progress 0 the outer bars sit gap + stroke above and below the middle one; at progress 1
    // the offset becomes -mOffset, so the two head strokes start slightly across the centre line
    // and overlap at the tip.
    final float topBottomBarOffset = lerp(
        mGapBetweenBars + paint.getStrokeWidth(), -mOffset, mProgress);
    final float arrowEdge = -arrowShaftLength / 2;
    // The shaft is inset by arrowShaftOffset at its left end and shortened by twice that, so it
    // shrinks symmetrically as progress grows.
    path.moveTo(arrowEdge + arrowShaftOffset, 0f);
    path.rLineTo(arrowShaftLength - arrowShaftOffset * 2, 0f);

    // Both head strokes start at the left end: one runs down-right and its mirror runs up-right.
    path.moveTo(arrowEdge, topBottomBarOffset);
    path.rLineTo(arrowWidth, arrowHeight);
    path.moveTo(arrowEdge, -topBottomBarOffset);
    path.rLineTo(arrowWidth, -arrowHeight);
    path.close();

    // save and restore keep the translate and rotate below from leaking into the caller's canvas.
    canvas.save();

    final float strokeWidth = paint.getStrokeWidth();
    final double extraMove = strokeWidth * 1.5 + mGapBetweenBars;
    // The cast truncates before the integer division, so the spare height is floored to whole
    // quarters and then doubled to an even pixel count. For height 24, stroke 2 and gap 3: 24 − 6
    // − 6 = 12, 12 / 4 = 3, 3 × 2 = 6; adding extraMove 3 + 3 gives translateY 12, the middle of
    // the box.
    final float extraRoundedPixels = (float)(((int)
            (bounds.height() - 3 * strokeWidth - mGapBetweenBars * 2) / 4) * 2
    );
    final float translateY = (float) (extraRoundedPixels + extraMove);
    canvas.translate(bounds.centerX(), translateY);
    // With spin on, the rotation follows progress and is negated when exactly one of flipped and
    // rtl is set; with spin off, right-to-left only turns the icon a fixed 180°.
    if (spin) {
      canvas.rotate(canvasRotate * ((flipped ^ rtl) ? -1 : 1));
    } else if (rtl) {
      canvas.rotate(180f);
    }
    canvas.drawPath(path, paint);

    canvas.restore();
  }

  @Override
  public int getIntrinsicHeight() {
    return size;
  }

  @Override
  public int getIntrinsicWidth() {
    return size;
  }

  @Override
  public int getOpacity() {
    // Anti-aliased strokes over an empty background leave partly transparent pixels.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    if (alpha != paint.getAlpha()) {
      paint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  /**
   * Unlike the other setters, this one invalidates even when the same filter is set again.
   */
  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
    invalidateSelf();
  }
}
