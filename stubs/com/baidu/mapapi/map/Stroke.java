// Stand-in for the Baidu map SDK (a renderer not available here): outline width and colour of a
// polygon.
package com.baidu.mapapi.map;

public final class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }

    @Override
    public String toString() {
        return "Stroke(width=" + strokeWidth + ", color=#" + Integer.toHexString(color) + ")";
    }
}
