// Stand-in for CircularMusicProgressBar (info.abdolahi.CircularMusicProgressBar), which is not served.
// An image with a progress ring round it: setValue(0..100) fills the ring; while indeterminate a
// short arc spins round instead.
package info.abdolahi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Ring colours and width are fixed in the constructor, and the AttributeSet goes only to the image
 * view, so the library's own XML attributes for border and progress colour and width have no
 * effect in this stub.
 */
public class CircularMusicProgressBar extends AppCompatImageView {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float value;
    private float spin;
    private ValueAnimator spinner;

    public CircularMusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF2196F3);
    }

    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    public void startIndeterminate() {
        if (spinner != null) return;
        spinner = ValueAnimator.ofFloat(0f, 360f);
        spinner.setDuration(1000);
        spinner.setRepeatCount(ValueAnimator.INFINITE);
        spinner.setInterpolator(new LinearInterpolator());
        spinner.addUpdateListener(animation -> {
            spin = (float) animation.getAnimatedValue();
            invalidate();
        });
        spinner.start();
    }

    public void stopIndeterminate() {
        if (spinner != null) {
            spinner.cancel();
            spinner = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        ring.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(ring, trackPaint);
        if (spinner != null) {
            canvas.drawArc(ring, spin - 90f, 90f, false, progressPaint);
        } else {
            canvas.drawArc(ring, -90f, 360f * value / 100f, false, progressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopIndeterminate();
        super.onDetachedFromWindow();
    }
}
