// Stand-in for the Baidu map SDK (a renderer not available here): a filled polygon overlay keeping
// its points, outline stroke and fill colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polygon extends Overlay {

    private List<LatLng> points;
    private Stroke stroke;
    private int fillColor;

    Polygon() {
        super(Type.POLYGON);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        PolylineOptions.checkPoints(points, 3, "polygon");
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
