/*
 * Adds one overlay object to a MapSurfaceView or MapTextureView at construction and draws a trace
 * into it. a() registers the handler for two engine message ids. a(TraceOptions) attaches the
 * listener to the options' overlay and hands it to a task on i.a(). c(TraceOverlay) turns that
 * overlay's points, color, width and animation time into an af passed to the held overlay. The
 * inner handler turns engine messages into listener calls, and c() unregisters those ids and
 * removes the overlay through the view recorded by viewType.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.af;
import com.baidu.platform.comapi.map.ao;
import com.baidu.platform.comapi.map.aq;
import com.baidu.platform.comapi.util.h;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one trace through the overlay held in a, on whichever map view it was built with.
 * Animation messages 65302 and 65303 reach the animation listener.
 */
public class c {
    
    // 1 = surface view, 2 = texture view
    private int viewType = 1;
    /**
     * Only the field matching the constructor used gets set; the other stays null.
     */
    private MapSurfaceView surfaceView;
    private MapTextureView textureView;
    com.baidu.mapsdkplatform.comapi.map.c b;
    com.baidu.mapsdkplatform.comapi.map.a.a a;
    private TraceAnimationListener animationListener;
    /**
     * Created with the instance, so a() and c() register and unregister the same handler object.
     */
    private a messageHandler = new a();
    private b traceListener;
    
    /**
     * A null view returns at once and leaves a null, so b(), b(TraceOverlay), c(TraceOverlay) and
     * a(TraceOverlay) then return without acting, and c() finds no view to remove from.
     */
    public c(MapSurfaceView mapView){
        if(mapView == null){
            return;
        }
        
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        
        surfaceView = mapView;
        b = mapView.getBaseMap();
        mapView.addOverlay(a);
        a.SetOverlayShow(true);
        viewType = 1;
    }
    
    public c(MapTextureView mapView){
        if(mapView == null){
            return;
        }
        
        a = new com.baidu.mapsdkplatform.comapi.map.a.a();
        textureView = mapView;
        b = mapView.getBaseMap();
        mapView.addOverlay(a);
        a.SetOverlayShow(true);
        viewType = 2;

    }
    
    /**
     * Must run before a(TraceOptions), since traceListener stays null until now. Pair it with c(), which
     * unregisters the same two message ids.
     */
    public void a(){
        traceListener = new d(this);
        MessageProxy.registerMessageHandler(65302, messageHandler);
        MessageProxy.registerMessageHandler(65303, messageHandler);
    }
    
    /**
     * Returns null for null options; otherwise it returns the same overlay object it handed to the
     * task, so the caller and the task share one instance.
     */
    public TraceOverlay a(TraceOptions options) {
        if (options == null) {
            return null;
        }
        
        TraceOverlay traceObj = options.getOverlay();
        
        traceObj.mListener = this.traceListener;
        
        i.a().execute(new e(this, traceObj));
        
        return traceObj;
    }
    
    /**
     * Only the overlay is null-checked. Removal goes through the view that matches viewType, and it
     * returns false when that view is absent.
     */
    private boolean a(TraceOverlay overlay){
        if(overlay == null || a == null)
            return false;
        switch (viewType) {
            case 1:
                if (surfaceView != null)
                    return surfaceView.removeOverlay(a);
                break;
            case 2:
                if(textureView != null)
                    return textureView.removeOverlay(a);
                break;
        }
        return false;
    }
    
    public void b(){
        if(a == null)
            return;
        a.clear();
    }
    
    /**
     * Clears the held overlay before handing the trace to a new task, so whatever was drawn for an
     * earlier trace is dropped first.
     */
    final void b(TraceOverlay overlay){
        if(overlay == null || a == null)
            return;
        a.clear();
        i.a().execute(new f(this, overlay));
    }
    
    final void c(TraceOverlay overlay){
        if(a == null || overlay == null)
            return;
        // Any non-zero time turns animation on: a time of 0 calls a.a(false, 0) and leaves obj.c
        // false, while 2000 gives a.a(true, 2000) and obj.c true.
        boolean animation = overlay.getAnimationTime() != 0;
        this.a.a(animation, overlay.getAnimationTime());
        
      // Apart from the overlay's color and width, the numbers passed to ao and aq are fixed
      // constants.
      af obj = new af(new ao().a(-15794282).b(14));
        
        // Points arrive as Mercator coordinates from d(); a null point list passes null here.
        obj.a(d(overlay));
        obj.a(new aq().d(1032).a(overlay.getColor()).b(overlay.getWidth()));
        obj.c = animation;
        this.a.a(obj);
    }
    
    // Converts the trace points to Mercator coordinates
    private List<GeoPoint> d(TraceOverlay overlay){
        if(overlay == null || overlay.getPoints() == null){
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        
        // An empty point list gives an empty result rather than null, and the points keep their
        // order.
        List<GeoPoint> geopoints = new ArrayList<GeoPoint>();
        for (LatLng point: overlay.getPoints()) {
            geopoints.add(CoordUtil.ll2mc(point));
            builder.include(point);
        }
        
        return geopoints;
    }
    
    // Start point of the trace in Mercator coordinates
    final GeoPoint e(TraceOverlay mTraceOverlay){
        if(mTraceOverlay == null || mTraceOverlay.getPoints() == null){
            return null;
        }
        // Only the first point is read, so the list needs at least one entry.
        return CoordUtil.ll2mc(mTraceOverlay.getPoints().get(0));
    }
    
    /**
     * a is not null-checked here, but a view field is only non-null when the same constructor also
     * set a.
     */
    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, messageHandler);
        MessageProxy.unRegisterMessageHandler(65303, messageHandler);
        switch (viewType) {
            case 1:
                if (surfaceView != null) {
                    surfaceView.removeOverlay(a);
                }
                break;
            case 2:
                if (textureView != null) {
                    textureView.removeOverlay(a);
                }
                
        }
        
        // With the listener gone, any later message finds it null and makes no callback.
        if(animationListener != null)
            animationListener = null;
    }
    
    /**
     * Replaces any earlier listener; the handler reads this field on every message, so it can be
     * set before or after a().
     */
    public void a(TraceAnimationListener listener){
        this.animationListener = listener;
    }
    
    // 65302: animation progress / finish, 65303: current trace position
    private class a extends h{
        
        /**
         * Hands the main Looper to the superclass constructor.
         */
        a(){
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message msg) {
            
            if(msg.what == 65302){
                // arg2 == 1 marks the finish and returns before the progress check, so a finish
                // message never also reports progress.
                if (msg.arg2 == 1) {
                    if(c.this.animationListener != null)
                        c.this.animationListener.onTraceAnimationFinish();
                    return;
                }
                // Progress comes in thousandths and reaches the listener in percent. Progress
                // outside 1..1000 is dropped.
                if(msg.arg1 > 0){
                    if(msg.arg1 <= 1000 && c.this.animationListener != null){
                        // Integer division: 555 becomes 55 and 1000 becomes 100, while 1 through 9
                        // become 0.
                        c.this.animationListener.onTraceAnimationUpdate(msg.arg1 / 10);
                    }
                }
            }else if(msg.what == 65303){
                if(c.this.animationListener != null){
                    // arg2 goes in as GeoPoint's first argument and arg1 as its second, and the
                    // point is then converted from Mercator back to LatLng.
                    LatLng position =  CoordUtil.mc2ll(new GeoPoint(msg.arg2, msg.arg1));
                    c.this.animationListener.onTraceUpdatePosition(position);
                }   
            }
            
        }
        
    }
    
}
