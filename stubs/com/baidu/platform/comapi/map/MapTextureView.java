// Stand-in for the Baidu map SDK (a renderer not available here): a plain View (no texture) with a
// base map that keeps the inner overlays added to it (MapViewBase).
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;

public class MapTextureView extends MapViewBase {

    public MapTextureView(Context context) {
        super(context, null);
    }

    public MapTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
