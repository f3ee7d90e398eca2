// Stand-in for the Baidu map SDK (a renderer not available here): a line overlay keeping its
// points, colour and width.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline extends Overlay {

    private List<LatLng> points;
    private int color;
    private int width;

    Polyline() {
        super(Type.POLYLINE);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        PolylineOptions.checkPoints(points, 2, "polyline");
        this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
