// Stand-in for the Baidu map SDK (a renderer not available here): options that BaiduMap.addOverlay
// turns into the matching Overlay subclass.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    int zIndex;

    /** Builds the overlay these options describe; checks that required options are set. */
    abstract Overlay getOverlay();
}
