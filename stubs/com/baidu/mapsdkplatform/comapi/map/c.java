// Stand-in for the Baidu map SDK (a renderer not available here): the base map behind a
// MapSurfaceView or MapTextureView; it only keeps the inner overlays added to the view.
package com.baidu.mapsdkplatform.comapi.map;

import com.baidu.platform.comapi.map.InnerOverlay;

import java.util.ArrayList;
import java.util.List;

public class c {

    private final List<InnerOverlay> overlays = new ArrayList<InnerOverlay>();

    public synchronized boolean addOverlay(InnerOverlay overlay) {
        if (overlay == null || overlays.contains(overlay)) return false;
        return overlays.add(overlay);
    }

    public synchronized boolean removeOverlay(InnerOverlay overlay) {
        return overlays.remove(overlay);
    }

    /** The overlays now on this map, oldest first (a copy). */
    public synchronized List<InnerOverlay> getOverlays() {
        return new ArrayList<InnerOverlay>(overlays);
    }
}
