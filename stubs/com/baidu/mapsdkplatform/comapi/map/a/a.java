// Stand-in for the Baidu map SDK (a renderer not available here): the overlay a trace is drawn
// into. It keeps the drawn items (af) and the animation setting so a test can see what was drawn.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.InnerOverlay;
import com.baidu.platform.comapi.map.af;

import java.util.ArrayList;
import java.util.List;

public class a extends InnerOverlay {

    private final List<af> items = new ArrayList<af>();
    private boolean animate;
    private int animationTime;

    /** Sets whether the next drawing animates, and over how many milliseconds. */
    public synchronized void a(boolean animate, int animationTime) {
        this.animate = animate;
        this.animationTime = animationTime;
    }

    /** Draws one item into this overlay. */
    public synchronized void a(af item) {
        if (item != null) items.add(item);
    }

    /** Removes everything drawn. */
    public synchronized void clear() {
        items.clear();
    }

    /** The items drawn, oldest first (a copy). */
    public synchronized List<af> getItems() {
        return new ArrayList<af>(items);
    }

    public synchronized boolean isAnimate() {
        return animate;
    }

    public synchronized int getAnimationTime() {
        return animationTime;
    }
}
