// Stand-in for the Baidu map SDK (a renderer not available here): a plain View that owns one
// BaiduMap and records its lifecycle calls and control switches; it draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View that draws nothing, unlike the SDK's MapView, which renders the map; its lifecycle
 * methods only set flags, and onSaveInstanceState stores nothing.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap();
    private boolean zoomControlsShown = true;
    private boolean scaleControlShown = true;
    private boolean created;
    private boolean resumed;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
        created = true;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        resumed = false;
        destroyed = true;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public boolean isZoomControlsShown() {
        return zoomControlsShown;
    }

    public boolean isScaleControlShown() {
        return scaleControlShown;
    }

    public boolean isMapCreated() {
        return created;
    }

    public boolean isMapResumed() {
        return resumed;
    }

    public boolean isMapDestroyed() {
        return destroyed;
    }
}
