// Stand-in for the Baidu map SDK (a renderer not available here): keeps what the app gives it,
// the overlays, map type, map status (centre and zoom), the shown info window, UI settings and
// the click listeners, so a test can read what was drawn and call the listeners. Nothing is
// rendered. Safe to call from any thread.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_NONE = 3;

    /** Zoom levels are kept within these bounds. */
    public static final float MIN_ZOOM = 4f;
    public static final float MAX_ZOOM = 21f;

    /** Where a new map looks before anything moves it. */
    public static final LatLng DEFAULT_TARGET = new LatLng(39.915, 116.404);
    public static final float DEFAULT_ZOOM = 12f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus mapStatus = new MapStatus(DEFAULT_TARGET, DEFAULT_ZOOM);
    private InfoWindow infoWindow;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnPolylineClickListener onPolylineClickListener;

    BaiduMap() {
    }

    // ---- overlays ----

    /** Adds the overlay the options describe and returns it (a Marker, Polyline or Polygon). */
    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) throw new IllegalArgumentException("overlay options must not be null");
        Overlay o = options.getOverlay();
        synchronized (this) {
            o.map = this;
            overlays.add(o);
        }
        return o;
    }

    /** The overlays now on the map, oldest first (a copy). */
    public synchronized List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    /** The overlays of one kind now on the map, oldest first (a copy). */
    public synchronized <T extends Overlay> List<T> getOverlays(Class<T> kind) {
        List<T> out = new ArrayList<T>();
        for (Overlay o : overlays) {
            if (kind.isInstance(o)) out.add(kind.cast(o));
        }
        return out;
    }

    synchronized boolean removeOverlay(Overlay o) {
        boolean removed = overlays.remove(o);
        if (removed) o.map = null;
        return removed;
    }

    /** Removes every overlay and hides the info window. */
    public synchronized void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        infoWindow = null;
    }

    // ---- map type and status ----

    public synchronized int getMapType() {
        return mapType;
    }

    /** Unknown types are ignored. */
    public synchronized void setMapType(int type) {
        if (type == MAP_TYPE_NORMAL || type == MAP_TYPE_SATELLITE || type == MAP_TYPE_NONE) {
            mapType = type;
        }
    }

    public synchronized MapStatus getMapStatus() {
        return mapStatus;
    }

    /** Applies the update at once; a null update is ignored. */
    public synchronized void setMapStatus(MapStatusUpdate update) {
        if (update == null) return;
        mapStatus = update.applyTo(mapStatus, MIN_ZOOM, MAX_ZOOM);
    }

    /** Same as setMapStatus; there is no animation here. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    // ---- info window ----

    /** Shows the window, replacing any window shown before. */
    public synchronized void showInfoWindow(InfoWindow window) {
        if (window != null) infoWindow = window;
    }

    public synchronized void hideInfoWindow() {
        infoWindow = null;
    }

    /** The window now shown, or null. */
    public synchronized InfoWindow getInfoWindow() {
        return infoWindow;
    }

    // ---- UI settings and listeners ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public synchronized void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public synchronized OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public synchronized void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public synchronized OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }

    public synchronized void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public synchronized OnPolylineClickListener getOnPolylineClickListener() {
        return onPolylineClickListener;
    }
}
