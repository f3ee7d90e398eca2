// Stand-in for the Baidu map SDK (a renderer not available here): the listener a TraceOverlay
// holds in mListener.
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public interface b {

    /** The trace changed: clear it and draw it again. */
    void a(TraceOverlay overlay);

    /** Draw the trace now. */
    void b(TraceOverlay overlay);
}
