// Stand-in for the Baidu map SDK (a renderer not available here): builder for a Polyline. Points
// are required (at least two, none null); width defaults to 5 and colour to opaque black.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Builds a Polyline from points, colour, width and zIndex only; the SDK builder also takes options
 * such as dotted lines and textures, which this stub lacks.
 */
public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int color = 0xFF000000;
    private int width = 5;

    public PolylineOptions points(List<LatLng> points) {
        checkPoints(points, 2, "polyline");
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        if (width > 0) this.width = width;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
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

    static void checkPoints(List<LatLng> points, int min, String what) {
        if (points == null) throw new IllegalArgumentException(what + " points must not be null");
        if (points.size() < min) {
            throw new IllegalArgumentException(what + " needs at least " + min + " points, got " + points.size());
        }
        if (points.contains(null)) throw new IllegalArgumentException(what + " points must not contain null");
    }

    @Override
    Overlay getOverlay() {
        if (points == null) throw new IllegalStateException("when you add a polyline, you must set its points");
        Polyline p = new Polyline();
        p.setPoints(points);
        p.setColor(color);
        p.setWidth(width);
        p.setZIndex(zIndex);
        return p;
    }
}
