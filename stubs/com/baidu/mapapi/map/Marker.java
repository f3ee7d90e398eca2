// Stand-in for the Baidu map SDK (a renderer not available here): a marker overlay keeping its
// position, icon, title, zIndex, rotation and anchor.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * The setters here only store values, while in the SDK they also change the marker drawn on the
 * map.
 */
public final class Marker extends Overlay {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float rotate;
    private float anchorX;
    private float anchorY;

    Marker() {
        super(Type.MARKER);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("marker position must not be null");
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) throw new IllegalArgumentException("marker icon must not be null");
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
