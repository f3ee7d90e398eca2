// Stand-in for the Baidu map SDK (a renderer not available here): builder for a TraceOverlay
// (points, colour, width, animation time in ms; 0 means no animation).
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class TraceOptions {

    private List<LatLng> points;
    private int color = 0xFF000000;
    private int width = 14;
    private int animationTime;

    public TraceOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public TraceOptions color(int color) {
        this.color = color;
        return this;
    }

    public TraceOptions width(int width) {
        this.width = width;
        return this;
    }

    public TraceOptions animationTime(int ms) {
        this.animationTime = Math.max(0, ms);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    /** A new TraceOverlay with these options. */
    public TraceOverlay getOverlay() {
        TraceOverlay t = new TraceOverlay();
        t.points = points;
        t.color = color;
        t.width = width;
        t.animationTime = animationTime;
        return t;
    }
}
