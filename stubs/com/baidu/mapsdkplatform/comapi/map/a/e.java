// Stand-in for the Baidu map SDK (a renderer not available here): task that draws a newly added
// trace through its drawer c.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public class e implements Runnable {

    private final c owner;
    private final TraceOverlay overlay;

    public e(c owner, TraceOverlay overlay) {
        this.owner = owner;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        owner.c(overlay);
    }
}
