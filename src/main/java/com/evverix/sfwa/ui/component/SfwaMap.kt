/*
 * Wraps a Baidu MapView so screens can set up, move, zoom and draw on a satellite-first map
 * through one object. init must run first because it forwards the creation call to the MapView,
 * and destroy is the matching end call. Every draw method builds an options object, hands it to
 * addOverlay and casts the returned overlay to the concrete type, so callers get a handle they can
 * change or remove later. Popups shown through showInfoWindow are separate from overlays and are
 * hidden with clearTitle.
 */
package com.evverix.sfwa.ui.component

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.InfoWindow
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Polygon
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.evverix.sfwa.common.Image

class SfwaMap(val mv: MapView) {

    val bm: BaiduMap = mv.map

    /**
     * Forwards creation to the MapView, hides zoom and scale controls, starts in satellite mode
     * and turns off rotation, compass and tilt. It returns this so it can be chained right after
     * the constructor; uiSettings is read with a null-safe call, so a null value skips only the
     * gesture setup.
     */
    fun init(context: Context, bundle: Bundle?):SfwaMap {
        mv.onCreate(context, bundle)
        mv.showZoomControls(false)
        mv.showScaleControl(false)
        bm.mapType = BaiduMap.MAP_TYPE_SATELLITE
        bm.uiSettings?.apply {
            isRotateGesturesEnabled = false
            isCompassEnabled = false
            isOverlookingGesturesEnabled = false
        }
        return this
    }

    fun zoomIn() {
        bm.setMapStatus(MapStatusUpdateFactory.zoomIn())
    }

    fun zoomOut() {
        bm.setMapStatus(MapStatusUpdateFactory.zoomOut())
    }

    fun zoomTo(zoom: Int) {
        bm.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom.toFloat()))
    }

    fun switchType() {
        // Only normal mode goes to satellite, and any other type goes to normal, so a map left in
        // a third type still falls back to normal.
        bm.mapType = if (bm.mapType == BaiduMap.MAP_TYPE_NORMAL) BaiduMap.MAP_TYPE_SATELLITE else BaiduMap.MAP_TYPE_NORMAL
    }

    fun moveMap(lat: Double, lon: Double) {
        moveMap(LatLng(lat, lon))
    }

    fun moveMap(latlng: LatLng) {
        bm.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng))
    }

    /**
     * Recentres first and then zooms, as two separate status updates, so the zoom applies around
     * the new centre.
     */
    fun onPointItemClick(ll: LatLng, zoom: Int) {
        moveMap(ll)
        zoomTo(zoom)
    }

    fun clear() = bm.clear()

    /**
     * addOverlay returns the general overlay type, so each draw method casts to the concrete type
     * it built.
     */
    fun drawMarker(latlng: LatLng, resid: Int): Marker {
        return bm.addOverlay(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(resid))
                .position(latlng)) as Marker
    }

    /**
     * Anchoring at the icon's centre (0.5, 0.5) places the middle of the image on the point, so
     * the rotation turns it about its own middle.
     */
    fun drawMarker(latlng: LatLng, resid: Int, rotate:Float):Marker {
        return bm.addOverlay(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(resid))
                .position(latlng)
                .rotate(rotate)
                .anchor(0.5f, 0.5f)) as Marker
    }

    /**
     * The zIndex sets the stacking order when markers overlap, and the title stays attached to the
     * marker.
     */
    fun drawMarker(latlng: LatLng, resid: Int, title: String, z:Int):Marker {
        return bm.addOverlay(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(resid))
                .position(latlng)
                .title(title)
                .zIndex(z)) as Marker
    }

    /**
     * The resource is decoded into a bitmap and the text is drawn onto it, so every call makes a
     * new icon instead of reusing the resource.
     */
    fun drawMarker(latlng: LatLng, resid: Int, title: String, text: String, z: Int):Marker {
        val bitmap = BitmapFactory.decodeResource(mv.context.resources, resid)
        val ibitmap = Image.drawTextAtBitmap(bitmap, text, 0.16f, 0.5f)
        return bm.addOverlay(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(ibitmap))
                .position(latlng)
                .title(title)
                .zIndex(z)) as Marker
    }

    /**
     * The info window holds a clickable text view lifted 30dp above the point so it sits over the
     * icon. Taps on that view, not on the marker, call the listener; a null text gives an empty
     * label.
     */
    fun drawMarker(latlng:LatLng, resid:Int, title: String?, text: String?, z: Int, listener: ()->Unit):Marker {
        val view = getTextView(text, View.OnClickListener { listener() })
        val yOffset = -Image.dip2px(mv.context.resources, 30.0f)
        val infoWindow = InfoWindow(view, latlng, yOffset)
        bm.showInfoWindow(infoWindow)
        return bm.addOverlay(MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(resid))
                .position(latlng)
                .title(title)
                .zIndex(z)) as Marker
    }

    /**
     * Puts the two end points into a list and passes them to the list overload, so the line has
     * the default width of 5.
     */
    fun drawLine(src: LatLng, desc: LatLng, color: Int) :Polyline {
        val points = ArrayList<LatLng>(2)
        points.add(src)
        points.add(desc)
        return drawLine(points, color)
    }

    fun drawLine(points: List<LatLng>, color: Int, width: Int = 5): Polyline {
        return bm.addOverlay(PolylineOptions()
                .width(width)
                .color(color)
                .points(points)) as Polyline
    }

    /**
     * With no stroke arguments the outline is red and 2 wide.
     */
    fun drawSurface(points: List<LatLng>, fillColor: Int, strokeWidth: Int = 2, strokeColor: Int = Color.RED): Polygon {
        return bm.addOverlay(PolygonOptions()
                .points(points)
                .stroke(Stroke(strokeWidth, strokeColor))
                .fillColor(fillColor)) as Polygon
    }

    /**
     * Builds the info window label: black text on white with 5dp padding on every side.
     */
    private fun getTextView(text: String?, listener: View.OnClickListener) :TextView {
        val textview = TextView(mv.context)
        val padding = Image.dip2px(mv.context.resources, 5.0f)
        textview.setPadding(padding, padding, padding, padding)
        textview.text = text
        textview.setTextColor(Color.BLACK)
        textview.setOnClickListener(listener)
        textview.setBackgroundColor(Color.WHITE)
        return textview
    }

    /**
     * Hides only the info window from the listener overload of drawMarker; markers and shapes stay
     * on the map.
     */
    fun clearTitle() {
        bm.hideInfoWindow()
    }

    /**
     * Forwards the end of the lifecycle to the MapView, so this object should not be used after
     * it.
     */
    fun destroy() {
        mv.onDestroy()
    }


}
