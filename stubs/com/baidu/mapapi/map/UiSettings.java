// Stand-in for the Baidu map SDK (a renderer not available here): gesture and compass switches,
// only stored (all on by default).
package com.baidu.mapapi.map;

public final class UiSettings {

    private volatile boolean rotateGestures = true;
    private volatile boolean compass = true;
    private volatile boolean overlookingGestures = true;

    UiSettings() {
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public boolean isCompassEnabled() {
        return compass;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGestures;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGestures = enabled;
    }
}
