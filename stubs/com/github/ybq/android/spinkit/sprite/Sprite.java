// Stand-in for the SpinKit library (not available here): a plain Drawable that draws one still
// shape for its Style (a square, circles or bars) in a single colour; it does not animate.
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.github.ybq.android.spinkit.Style;

/**
 * Draws one still shape for its Style in the paint's colour, with the shape's size taken from the
 * bounds. SpinKit itself has an abstract Sprite with one subclass per Style; this single concrete
 * class draws every Style.
 */
public class Sprite extends Drawable {

    private final Style style;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = 0xFFFFFFFF;

    public Sprite(Style style) {
        this.style = style;
        paint.setColor(color);
    }

    public Style getStyle() {
        return style;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidateSelf();
    }

    public int getColor() {
        return color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) return;
        float cx = b.exactCenterX(), cy = b.exactCenterY();
        float r = Math.min(b.width(), b.height()) / 2f;
        switch (style) {
            case DOUBLE_BOUNCE:
                canvas.drawCircle(cx, cy, r, paint);
                break;
            case CIRCLE:
                canvas.drawCircle(cx, cy, r * 0.6f, paint);
                break;
            case WAVE:
                float w = b.width() / 9f;
                for (int i = 0; i < 5; i++) {
                    float left = b.left + w * (2 * i);
                    canvas.drawRect(left, b.top, left + w, b.bottom, paint);
                }
                break;
            case THREE_BOUNCE:
                float dot = b.width() / 8f;
                for (int i = -1; i <= 1; i++) {
                    canvas.drawCircle(cx + i * 3 * dot, cy, dot, paint);
                }
                break;
            case ROTATING_PLANE:
            default:
                canvas.drawRect(cx - r * 0.7f, cy - r * 0.7f, cx + r * 0.7f, cy + r * 0.7f, paint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
