// Stand-in for the Baidu map SDK (a renderer not available here): point-in-polygon by ray casting
// on the plain latitude/longitude values.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    /**
     * True when pt lies inside the polygon given by its corners (closed or not). Fewer than three
     * corners, or a null argument, give false. A point exactly on an edge counts as inside.
     */
    public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng pt) {
        if (polygon == null || pt == null || polygon.size() < 3) return false;
        double x = pt.longitude, y = pt.latitude;
        boolean inside = false;
        int n = polygon.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            LatLng a = polygon.get(i), b = polygon.get(j);
            if (a == null || b == null) return false;
            double xi = a.longitude, yi = a.latitude, xj = b.longitude, yj = b.latitude;
            if (onSegment(x, y, xi, yi, xj, yj)) return true;
            if ((yi > y) != (yj > y)) {
                double xCross = xi + (y - yi) * (xj - xi) / (yj - yi);
                if (x < xCross) inside = !inside;
            }
        }
        return inside;
    }

    private static boolean onSegment(double x, double y, double x1, double y1, double x2, double y2) {
        double cross = (x - x1) * (y2 - y1) - (y - y1) * (x2 - x1);
        if (Math.abs(cross) > 1e-12) return false;
        return x >= Math.min(x1, x2) - 1e-12 && x <= Math.max(x1, x2) + 1e-12
                && y >= Math.min(y1, y2) - 1e-12 && y <= Math.max(y1, y2) + 1e-12;
    }
}
