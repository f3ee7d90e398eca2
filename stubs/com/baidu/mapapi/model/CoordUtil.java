// Stand-in for the Baidu map SDK (a renderer not available here): converts degrees to planar
// Mercator metres and back (spherical Mercator, radius 6378137 m). A GeoPoint holds the northing
// first and the easting second, in the same order as a LatLng.
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public final class CoordUtil {

    private static final double R = 6378137.0;
    private static final double MAX_LAT = 85.05112878;

    private CoordUtil() {
    }

    public static GeoPoint ll2mc(LatLng ll) {
        if (ll == null) return null;
        double lat = Math.max(-MAX_LAT, Math.min(MAX_LAT, ll.latitude));
        double x = R * Math.toRadians(ll.longitude);
        double y = R * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
        return new GeoPoint(y, x);
    }

    public static LatLng mc2ll(GeoPoint p) {
        if (p == null) return null;
        double lng = Math.toDegrees(p.getLongitude() / R);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(p.getLatitude() / R)) - Math.PI / 2);
        return new LatLng(lat, lng);
    }
}
