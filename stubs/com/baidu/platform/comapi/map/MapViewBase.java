// Stand-in for the Baidu map SDK (a renderer not available here): the plain View that both map
// views are, with a base map that keeps the inner overlays added to it.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapsdkplatform.comapi.map.c;

import java.util.List;

abstract class MapViewBase extends View {

    private final c baseMap = new c();

    MapViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c getBaseMap() {
        return baseMap;
    }

    public boolean addOverlay(InnerOverlay overlay) {
        return baseMap.addOverlay(overlay);
    }

    public boolean removeOverlay(InnerOverlay overlay) {
        return baseMap.removeOverlay(overlay);
    }

    public List<InnerOverlay> getOverlays() {
        return baseMap.getOverlays();
    }
}
