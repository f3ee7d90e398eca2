// Stand-in for the Baidu map SDK (a renderer not available here): told how a trace animation
// progresses, where the trace head is, and when the animation has finished.
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

public interface TraceAnimationListener {

    void onTraceAnimationUpdate(int percent);

    void onTraceUpdatePosition(LatLng position);

    void onTraceAnimationFinish();
}
