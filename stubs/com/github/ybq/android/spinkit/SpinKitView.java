// Stand-in for the SpinKit library (not available here): a plain indeterminate ProgressBar whose
// spinner is a Sprite drawn in the colour set with setColor (white by default).
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class SpinKitView extends ProgressBar {

    private int color = 0xFFFFFFFF;

    public SpinKitView(Context context) {
        this(context, null);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpinKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        color = 0xFFFFFFFF;
        setIndeterminate(true);
        setIndeterminateDrawable(SpriteFactory.create(Style.ROTATING_PLANE));
    }

    public void setColor(int color) {
        this.color = color;
        Drawable d = getIndeterminateDrawable();
        if (d instanceof Sprite) ((Sprite) d).setColor(color);
    }

    public int getColor() {
        return color;
    }

    /** A Sprite given here takes this view's colour. */
    @Override
    public void setIndeterminateDrawable(Drawable d) {
        if (d instanceof Sprite) ((Sprite) d).setColor(color);
        super.setIndeterminateDrawable(d);
    }
}
