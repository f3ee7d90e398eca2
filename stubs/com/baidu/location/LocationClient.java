// Stand-in for the Baidu location SDK (a device service not available here): asks Android's
// LocationManager for updates (GPS provider when the option's openGps is set, else the network
// provider; at the option's scan span; on the main looper) and hands each fix to the registered
// listeners as a BDLocation with the numbers unchanged (no coordinate conversion).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private volatile LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private volatile BDLocation lastLocation;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option == null) return;
        this.option = option;
        if (started) {
            stop();
            start();
        }
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts asking for fixes; does nothing when already started. */
    public synchronized void start() {
        if (started) return;
        started = true;
        LocationManager lm = locationManager();
        if (lm == null) {
            Log.w(TAG, "no LocationManager, no fixes will arrive");
            return;
        }
        String provider = option.getOpenGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // A scan span of 0, the option's default, asks Android for updates as often as they come.
        // In the Baidu SDK, a span under 1000 ms gives a single fix instead.
        long minTime = Math.max(0, option.getScanSpan());
        try {
            lm.requestLocationUpdates(provider, minTime, 0f, androidListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            Log.w(TAG, "no location permission, no fixes will arrive", e);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "provider " + provider + " not available, no fixes will arrive", e);
        }
    }

    public synchronized void stop() {
        if (!started) return;
        started = false;
        LocationManager lm = locationManager();
        if (lm != null) lm.removeUpdates(androidListener);
    }

    public boolean isStarted() {
        return started;
    }

    /** The last fix handed on, or null. */
    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void deliver(Location location) {
        if (location == null || !started) return;
        BDLocation fix = BDLocation.from(location, option.getCoorType());
        lastLocation = fix;
        for (BDLocationListener l : listeners) {
            l.onReceiveLocation(fix);
        }
    }

    @Override
    public String toString() {
        return "LocationClient(started=" + started + ", listeners=" + listeners.size() + ")";
    }
}
