/*
 * Converts points between three coordinate systems: WGS-84 GPS, the GCJ-02 national survey system
 * and Baidu's BD-09, all held in the mutable LatLon pair. wgs_gcj adds an offset built from
 * transformLat and transformLon, and gcj_wgs inverts it by repeatedly calling wgs_gcj. gcj_bd and
 * bd_gcj move between GCJ-02 and BD-09 with a closed polar formula. wgs_bd and bd_wgs chain the
 * two steps, so conversions between GPS and Baidu coordinates pass through GCJ-02.
 */
package com.evverix.sfwa.model

import com.baidu.mapapi.model.LatLng
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object Convert {

    private const val pi = 3.1415926535897932384626
    private const val semiMajorAxis = 6378245.0
    private const val ee = 0.00669342162296594323

    /**
     * Fields are var because gcj_wgs updates its guess and offset in place. lat comes first in the
     * constructor, so the converters build LatLon(y, x) from their x = lng, y = lat working
     * values.
     */
    data class LatLon(var lat: Double = 0.0, var lng: Double = 0.0) {

        /**
         * Formats with six decimals, e.g. 39.9 gives "39.900000".
         */
        fun strLat(): String {
            return "%.6f".format(lat)
        }

        fun strLng(): String {
            return "%.6f".format(lng)
        }

        /**
         * Wraps the values without converting them, so the pair must already be BD-09 before it
         * reaches the Baidu map.
         */
        fun bd(): LatLng {
            return LatLng(lat, lng)
        }
    }

    /**
     * 国测局（GCJ-02）坐标转百度坐标
     * @param gcLoc 国测局坐标
     * @return 百度坐标
     */
    @JvmStatic
    fun gcj_bd(gcLoc: LatLon): LatLon {
        val x_pi = pi * 3000.0 / 180.0
        val x = gcLoc.lng
        val y = gcLoc.lat
        // Works in polar form with lng as x and lat as y. z is the radius nudged by a latitude
        // term and theta is the angle nudged by a longitude term, and then the fixed 0.0065/0.006
        // shift is added.
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * x_pi)
        val theta = atan2(y, x) + 0.000003 * cos(x * x_pi)
        val x1 = z * cos(theta) + 0.0065
        val y1 = z * sin(theta) + 0.006
        return LatLon(y1, x1)
    }

    /**
     * 百度坐标转国测局（GCJ-02）坐标
     * @param bdLoc 百度坐标
     * @return 国测局坐标
     */
    @JvmStatic
    fun bd_gcj(bdLoc: LatLon): LatLon {
        val x_pi = pi * 3000.0 / 180.0
        // Undoes gcj_bd in reverse order: it removes the shift first, then subtracts the radius
        // and angle nudges, evaluated on the shifted values.
        val x = bdLoc.lng - 0.0065
        val y = bdLoc.lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * x_pi)
        val theta = atan2(y, x) - 0.000003 * cos(x * x_pi)
        val x1 = z * cos(theta)
        val y1 = z * sin(theta)
        return LatLon(y1, x1)
    }

    @JvmStatic
    fun wgs_bd(ll: LatLon): LatLon {
        return gcj_bd(wgs_gcj(ll))
    }

    @JvmStatic
    fun bd_wgs(ll: LatLon): LatLon {
        return gcj_wgs(bd_gcj(ll))
    }


    /**
     * GPS坐标转国测局（GCJ-02）坐标，国外坐标原样返回
     * @param wgLoc GPS坐标
     * @return 国测局坐标
     */
    @JvmStatic
    fun wgs_gcj(wgLoc: LatLon): LatLon {
        // Points outside the box are returned as the same instance rather than a copy, so changing
        // the result also changes the input.
        if (outOfChina(wgLoc.lat, wgLoc.lng)) {
            return wgLoc
        }
        // The offsets come from the polynomials evaluated relative to lng 105 and lat 35. They are
        // then scaled into degrees: dLat2 divides by the meridian radius of curvature, and dLon2
        // divides by the parallel radius (semiMajorAxis/sqrt(magic)·cos lat), both times pi/180.
        val dLat = transformLat(wgLoc.lng - 105.0, wgLoc.lat - 35.0)
        val dLon = transformLon(wgLoc.lng - 105.0, wgLoc.lat - 35.0)
        val radLat = wgLoc.lat / 180.0 * pi
        var magic = sin(radLat)
        magic = 1 - ee * magic * magic
        val sqrtMagic = sqrt(magic)
        val dLat2 = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi)
        val dLon2 = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * pi)
        val mgLat = wgLoc.lat + dLat2
        val mgLng = wgLoc.lng + dLon2
        return LatLon(mgLat, mgLng)
    }

    /**
     * 国测局（GCJ-02）坐标转GPS坐标，迭代逼近
     */
    @JvmStatic
    fun gcj_wgs(gcLoc: LatLon): LatLon {
        // Starts from the GCJ point itself as the guess, runs it forward through wgs_gcj, and
        // moves the guess by the remaining gap until both gaps are under 1e-7 degrees. Outside the
        // wgs_gcj box the forward step changes nothing, so the first pass finds a zero gap and
        // returns a copy of the input.
        val gps = LatLon(gcLoc.lat, gcLoc.lng)
        val offset = LatLon(0.0, 0.0)
        while (true) {
            val ed = wgs_gcj(gps)
            offset.lat = gcLoc.lat - ed.lat
            offset.lng = gcLoc.lng - ed.lng
            if (abs(offset.lat) < 0.0000001 && abs(offset.lng) < 0.0000001) {
                break
            }
            gps.lat = gps.lat + offset.lat
            gps.lng = gps.lng + offset.lng
        }
        return gps
    }

    private fun transformLat(x: Double, y: Double): Double {
        // x and y are longitude and latitude measured from 105 and 35. Taking the square root of
        // |x| keeps the term defined for negative x.
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(if (x > 0) x else -x)
        ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
        ret += (20.0 * sin(y * pi) + 40.0 * sin(y / 3.0 * pi)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * pi) + 320 * sin(pi * y / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(if (x > 0) x else -x)
        ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
        ret += (20.0 * sin(x * pi) + 40.0 * sin(x / 3.0 * pi)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * pi) + 300.0 * sin(x / 30.0 * pi)) * 2.0 / 3.0
        return ret
    }

    /**
     * This is a plain rectangle check. For example, lng 2.35, lat 48.85 falls below 72.004 and
     * counts as outside.
     */
    private fun outOfChina(lat: Double, lon: Double): Boolean {
        return (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271)
    }

}
