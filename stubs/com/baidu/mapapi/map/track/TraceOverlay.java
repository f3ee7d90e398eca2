// Stand-in for the Baidu map SDK (a renderer not available here): a drawn trace. Changing it
// tells mListener (set by the trace drawer), which clears and redraws the trace.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.List;

public final class TraceOverlay {

    /** Told about changes; set by the drawer that shows this trace, may be null. */
    public b mListener;

    List<LatLng> points;
    int color;
    int width;
    int animationTime;

    TraceOverlay() {
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
        changed();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        changed();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
        changed();
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public void setAnimationTime(int ms) {
        this.animationTime = Math.max(0, ms);
        changed();
    }

    private void changed() {
        b l = mListener;
        if (l != null) l.a(this);
    }
}
