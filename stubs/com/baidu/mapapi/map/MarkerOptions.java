// Stand-in for the Baidu map SDK (a renderer not available here): builder for a Marker. Position
// and icon are required when the marker is added; the anchor defaults to bottom centre (0.5, 1).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Builds a Marker that holds only position, icon, title, rotation, anchor and zIndex; the SDK
 * builder takes more options, such as dragging and transparency, which this stub lacks.
 */
public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float rotate;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions rotate(float rotate) {
        this.rotate = rotate;
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getZIndex() {
        return zIndex;
    }

    public float getRotate() {
        return rotate;
    }

    public float getAnchorX() {
        return anchorX;
    }

    public float getAnchorY() {
        return anchorY;
    }

    @Override
    Overlay getOverlay() {
        if (position == null) throw new IllegalStateException("when you add a marker, you must set its position");
        if (icon == null) throw new IllegalStateException("when you add a marker, you must set its icon");
        Marker m = new Marker();
        m.setPosition(position);
        m.setIcon(icon);
        m.setTitle(title);
        m.setRotate(rotate);
        m.setAnchor(anchorX, anchorY);
        m.setZIndex(zIndex);
        return m;
    }
}
