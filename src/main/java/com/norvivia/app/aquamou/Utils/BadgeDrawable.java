/*
 * Draws a round count badge over an icon layer: an outer ring in the app's red colour resource, a
 * Color.RED disc on top, and white centred text. setBadgeCount finds or creates the badge in a
 * LayerDrawable's ic_badge layer and calls setCount, which stores the text, decides whether to
 * draw and requests a redraw. draw reads the stored count and the current bounds on every pass. A
 * count of "0" hides the badge, and any count longer than two characters is shown as "99+".
 */
package com.norvivia.app.aquamou.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.norvivia.app.aquamou.R;

public class BadgeDrawable extends Drawable {

  private Paint mBadgePaint;
/**
 * Paints the outer ring, which is drawn first so the inner disc covers all of it but a thin edge.
 */
private Paint mBadgePaint1;
  private Paint mTextPaint;
  private Rect mTxtRect = new Rect();

  private String mCount = "";
  /**
   * Stays false until setCount is called, so a freshly built badge draws nothing.
   */
  private boolean mWillDraw;

  public BadgeDrawable(Context context) {
      float mTextSize = context.getResources().getDimension(R.dimen.badge_text_size);

      mBadgePaint = new Paint();
      mBadgePaint.setColor(Color.RED);
      mBadgePaint.setAntiAlias(true);
      mBadgePaint.setStyle(Paint.Style.FILL);


      mBadgePaint1 = new Paint();
      mBadgePaint1.setColor(ContextCompat.getColor(context.getApplicationContext(),R.color.red));
      mBadgePaint1.setAntiAlias(true);
      mBadgePaint1.setStyle(Paint.Style.FILL);

      mTextPaint = new Paint();
      mTextPaint.setColor(Color.WHITE);
      mTextPaint.setTypeface(Typeface.DEFAULT);
      mTextPaint.setTextSize(mTextSize);
      mTextPaint.setAntiAlias(true);
      mTextPaint.setTextAlign(Paint.Align.CENTER);
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
      if (!mWillDraw) {
      return;
    }
    Rect bounds = getBounds();
    float width = bounds.right - bounds.left;
    float height = bounds.bottom - bounds.top;

    // Position the badge in the top-right quadrant of the icon.
    float radius = Math.max(width, height) / 2 / 2;
    // For 48x48 bounds, radius is 48/2/2 = 12, centerX is 48-12-1+5 = 40 and centerY is 12-5 = 7.
    float centerX = (width - radius - 1) + 5;
    float centerY = radius - 5;

    double dRadius;
    // The ring is 2 px wider than the disc; with radius 12 the ring is (int) 19.5 = 19 and the
    // disc is (int) 17.5 = 17.
    if (mCount.length() <= 2) {
      // Draw the outer ring, then the inner badge circle, for up to two characters.
        dRadius = radius + 7.5;
        canvas.drawCircle(centerX, centerY, (int) (dRadius), mBadgePaint1);
      dRadius = radius + 5.5;
      canvas.drawCircle(centerX, centerY, (int) (dRadius), mBadgePaint);
    } else {
      // Slightly larger circles for a string of length 3 ("99+") or higher.
        dRadius = radius + 8.5;
        canvas.drawCircle(centerX, centerY, (int) (dRadius), mBadgePaint1);
      dRadius = radius + 6.5;
      canvas.drawCircle(centerX, centerY, (int) (dRadius), mBadgePaint);
    }

    // Draw the text centered on the badge.
    mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
    // drawText takes y as the baseline, so half the text height is added to lower the glyphs onto
    // centerY.
    float mTextOffset = (float) (mTxtRect.bottom - mTxtRect.top) / 2;
    float mTextY = centerY + mTextOffset;
    // Any count of three or more characters, such as "100" or "abc", is shown as the literal
    // "99+".
    if (mCount.length() > 2) {
      canvas.drawText("99+", centerX, mTextY, mTextPaint);
    } else {
      canvas.drawText(mCount, centerX, mTextY, mTextPaint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    // do nothing
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    // do nothing
  }

  @Override
  public int getOpacity() {
    // The result is UNKNOWN because alpha and colour filters are ignored and the badge covers only
    // part of its bounds.
    return PixelFormat.UNKNOWN;
  }

  public void setCount(String count) {
    mCount = count;

    // Only draw a badge if there is a count.
    mWillDraw = !count.equalsIgnoreCase("0");
    invalidateSelf();
  }

  public static void setBadgeCount(Context context, LayerDrawable icon, String count) {

      BadgeDrawable badge;

      // Reuse drawable if possible
      Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
      // Reusing the existing badge replaces its count in place instead of building a new drawable
      // on every update.
      if (reuse != null && reuse instanceof BadgeDrawable) {
          badge = (BadgeDrawable) reuse;
      } else {
          badge = new BadgeDrawable(context);
      }

      badge.setCount(count);

      // mutate keeps the layer change from reaching other drawables that share this icon's state;
      // the icon needs a layer with id ic_badge, or setDrawableByLayerId does nothing.
      icon.mutate();
      icon.setDrawableByLayerId(R.id.ic_badge, badge);
  }
}
