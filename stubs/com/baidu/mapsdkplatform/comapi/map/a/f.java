// Stand-in for the Baidu map SDK (a renderer not available here): task that draws a changed trace
// again through its drawer c, after c has cleared the old drawing; the drawing is e's.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public class f extends e {

    public f(c owner, TraceOverlay overlay) {
        super(owner, overlay);
    }
}
