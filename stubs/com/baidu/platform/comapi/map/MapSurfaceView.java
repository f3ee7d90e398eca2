// Stand-in for the Baidu map SDK (a renderer not available here): a plain View (no GL surface) with a
// base map that keeps the inner overlays added to it (MapViewBase).
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapSurfaceView extends MapViewBase {

    public MapSurfaceView(Context context) {
        super(context, null);
    }

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
