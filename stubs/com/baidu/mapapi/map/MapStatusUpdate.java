// Stand-in for the Baidu map SDK (a renderer not available here): one change to the map status,
// a new centre, an absolute zoom or a zoom step, made by MapStatusUpdateFactory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    final LatLng target;
    final float zoomTo;
    final float zoomBy;

    MapStatusUpdate(LatLng target, float zoomTo, float zoomBy) {
        this.target = target;
        this.zoomTo = zoomTo;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current, float minZoom, float maxZoom) {
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoomTo) ? current.zoom + zoomBy : zoomTo;
        z = Math.max(minZoom, Math.min(maxZoom, z));
        return new MapStatus(t, z);
    }

    @Override
    public String toString() {
        return "MapStatusUpdate(target=" + target + ", zoomTo=" + zoomTo + ", zoomBy=" + zoomBy + ")";
    }
}
