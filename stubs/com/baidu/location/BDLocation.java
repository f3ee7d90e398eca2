// Stand-in for the Baidu location SDK (a device service not available here): one position fix,
// with the numbers taken unchanged from an android.location.Location (accuracy becomes radius).
package com.baidu.location;

public class BDLocation {

    /** Location type of a satellite fix. */
    public static final int TypeGpsLocation = 61;
    /** Location type of a network fix. */
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private double altitude;
    private float radius;
    private float speed;
    private float direction;
    private long timeMillis;
    private int locType;
    private String coorType;
    private Address address = new Address(null);

    public BDLocation() {
    }

    /** A fix with the numbers of an Android fix: lat, lon, altitude, accuracy as radius. */
    public static BDLocation from(android.location.Location l, String coorType) {
        BDLocation b = new BDLocation();
        b.latitude = l.getLatitude();
        b.longitude = l.getLongitude();
        b.altitude = l.getAltitude();
        b.radius = l.getAccuracy();
        b.speed = l.getSpeed();
        b.direction = l.getBearing();
        b.timeMillis = l.getTime();
        b.locType = android.location.LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation;
        b.coorType = coorType;
        return b;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCoorType() {
        return coorType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }
}
