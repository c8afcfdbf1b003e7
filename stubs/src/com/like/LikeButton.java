// Stand-in for LikeButton (com.github.jd-alexander:LikeButton), which is not served.
// A heart, filled red when liked and outlined grey when not. A click toggles it, tells the
// OnLikeListener, and pops the heart; the OnAnimationEndListener hears when the pop ends.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class LikeButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener onLikeListener;
    private OnAnimationEndListener onAnimationEndListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setStrokeWidth(3f);
    }

    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        this.onAnimationEndListener = onAnimationEndListener;
    }

    @Override
    public boolean performClick() {
        liked = !liked;
        invalidate();
        if (onLikeListener != null) {
            if (liked) onLikeListener.liked(this);
            else onLikeListener.unLiked(this);
        }
        animate().cancel();
        setScaleX(0.6f);
        setScaleY(0.6f);
        // Only a scale pop is played here on a heart drawn as a path; LikeButton draws its icons
        // from drawables and plays a circle-and-dots burst around them.
        animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(new OvershootInterpolator())
                .withEndAction(() -> {
                    if (onAnimationEndListener != null) onAnimationEndListener.onAnimationEnd(this);
                });
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float s = Math.min(w, h) * 0.8f;
        float x = getPaddingLeft() + (w - s) / 2f;
        float y = getPaddingTop() + (h - s) / 2f;
        heart.reset();
        heart.moveTo(x + 0.5f * s, y + 0.9f * s);
        heart.cubicTo(x - 0.1f * s, y + 0.45f * s, x + 0.2f * s, y - 0.05f * s, x + 0.5f * s, y + 0.25f * s);
        heart.cubicTo(x + 0.8f * s, y - 0.05f * s, x + 1.1f * s, y + 0.45f * s, x + 0.5f * s, y + 0.9f * s);
        heart.close();
        paint.setColor(liked ? 0xFFE53935 : 0xFF9E9E9E);
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        canvas.drawPath(heart, paint);
    }
}
