// Stand-in for the Baidu map SDK (a renderer not available here): builder for a Polygon. Points are
// required (at least three, none null); fill defaults to opaque black and the stroke to 5 px black.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolygonOptions extends OverlayOptions {

    private List<LatLng> points;
    private Stroke stroke = new Stroke(5, 0xFF000000);
    private int fillColor = 0xFF000000;

    public PolygonOptions points(List<LatLng> points) {
        PolylineOptions.checkPoints(points, 3, "polygon");
        this.points = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public int getFillColor() {
        return fillColor;
    }

    @Override
    Overlay getOverlay() {
        if (points == null) throw new IllegalStateException("when you add a polygon, you must set its points");
        Polygon p = new Polygon();
        p.setPoints(points);
        p.setStroke(stroke);
        p.setFillColor(fillColor);
        p.setZIndex(zIndex);
        return p;
    }
}
