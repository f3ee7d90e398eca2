// Stand-in for the Baidu map SDK (a renderer not available here): the smallest box holding the
// points given to its Builder.
package com.baidu.mapapi.model;

/**
 * Boxes the points given to its Builder; a Builder given no points makes bounds with null corners,
 * so contains then gives false and getCenter gives null.
 */
public final class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public boolean contains(LatLng p) {
        if (p == null || northeast == null || southwest == null) return false;
        return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
                && p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
    }

    public LatLng getCenter() {
        if (northeast == null || southwest == null) return null;
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {
        private boolean empty = true;
        private double north, south, east, west;

        public Builder include(LatLng p) {
            if (p == null) return this;
            if (empty) {
                north = south = p.latitude;
                east = west = p.longitude;
                empty = false;
            } else {
                north = Math.max(north, p.latitude);
                south = Math.min(south, p.latitude);
                east = Math.max(east, p.longitude);
                west = Math.min(west, p.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (empty) return new LatLngBounds(null, null);
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
