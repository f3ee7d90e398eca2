// Stand-in for the Baidu map SDK (a renderer not available here): makes MapStatusUpdates that move
// the centre or change the zoom (zoomIn/zoomOut step by one level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        if (target == null) return null;
        return new MapStatusUpdate(target, Float.NaN, 0f);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        if (target == null) return null;
        return new MapStatusUpdate(target, zoom, 0f);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom, 0f);
    }

    public static MapStatusUpdate zoomBy(float amount) {
        return new MapStatusUpdate(null, Float.NaN, amount);
    }

    public static MapStatusUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static MapStatusUpdate zoomOut() {
        return zoomBy(-1f);
    }
}
