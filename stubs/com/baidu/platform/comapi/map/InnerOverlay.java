// Stand-in for the Baidu map SDK (a renderer not available here): base of the overlays a
// MapSurfaceView or MapTextureView holds; it only keeps whether the overlay is shown.
package com.baidu.platform.comapi.map;

public class InnerOverlay {

    private volatile boolean show;

    public void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public boolean isOverlayShow() {
        return show;
    }
}
