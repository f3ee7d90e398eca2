// Stand-in for the Baidu map SDK (a renderer not available here): passes a TraceOverlay's calls
// on to the trace drawer c that made it.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public class d implements b {

    private final c owner;

    public d(c owner) {
        this.owner = owner;
    }

    @Override
    public void a(TraceOverlay overlay) {
        owner.b(overlay);
    }

    @Override
    public void b(TraceOverlay overlay) {
        owner.c(overlay);
    }
}
