// Stand-in for the Baidu map SDK (a renderer not available here): a plain View (no texture) with
// a base map that keeps the inner overlays added to it.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapsdkplatform.comapi.map.c;

import java.util.List;

public class MapTextureView extends View {

    private final c baseMap = new c();

    public MapTextureView(Context context) {
        super(context);
    }

    public MapTextureView(Context context, AttributeSet attrs) {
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
