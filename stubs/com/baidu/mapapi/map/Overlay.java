// Stand-in for the Baidu map SDK (a renderer not available here): an item drawn on a BaiduMap.
// It keeps the options it was built from; remove() takes it off the map it was added to.
package com.baidu.mapapi.map;

public abstract class Overlay {

    /** Kind of overlay; KmlOperate uses its name() in keys. */
    public enum Type {
        MARKER, POLYLINE, POLYGON
    }

    private final Type type;
    private int zIndex;
    private boolean visible = true;
    volatile BaiduMap map;

    Overlay(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes this overlay off its map; does nothing when it is no longer on one. */
    public void remove() {
        BaiduMap m = map;
        if (m != null) {
            m.removeOverlay(this);
        }
    }

    /** True once remove() or BaiduMap.clear() has taken it off the map. */
    public boolean isRemoved() {
        return map == null;
    }
}
