// Stand-in for the Baidu map SDK (a renderer not available here): task that draws a changed trace
// again through its drawer c, after c has cleared the old drawing.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public class f implements Runnable {

    private final c owner;
    private final TraceOverlay overlay;

    public f(c owner, TraceOverlay overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        owner.c(overlay);
    }
}
