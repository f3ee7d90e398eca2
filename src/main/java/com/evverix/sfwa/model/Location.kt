/*
 * Keeps one Baidu LocationClient that reports a high-accuracy BD-09 fix every 1500 ms, and caches
 * the latest fix. init creates and starts the client once. onReceiveLocation stores each non-null
 * fix and then calls the no-argument listener, which reads the cached fix through the getters.
 * destroy stops the client and drops it so that init can build a new one, while the cached fix and
 * the listener stay set.
 */
package com.evverix.sfwa.model

import android.content.Context
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng

object Location : BDLocationListener {

    private var mLocationClient: LocationClient? = null
    private var bdLocation: BDLocation? = null
    private var listener: (() -> Unit)? = null

    fun init(context: Context): Location {
        // Later calls are ignored, including their context, until destroy clears the client.
        if (mLocationClient != null) return this
        mLocationClient = LocationClient(context.applicationContext).apply {
            setLocOption(getOption())
            registerLocationListener(this@Location)
            start()
        }
        return this
    }

    private fun getOption(): LocationClientOption {
        val option = LocationClientOption()
        //定位模式：高精度
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

        //返回经纬度坐标类型：bd09ll 百度经纬度坐标
        option.setCoorType("bd09ll")

        //发起定位请求的间隔，单位ms
        option.setScanSpan(1500)

        //使用gps
        option.openGps = true

        //不需要地址信息
        option.setIsNeedAddress(false)

        option.setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false)

        //不允许GPS仿真结果
        option.setEnableSimulateGps(false)
        return option
    }

    val isStarted get() = mLocationClient?.isStarted() ?: false

    /**
     * Both start and stop do nothing and return null before init or after destroy.
     */
    fun start() = mLocationClient?.start()

    fun stop() = mLocationClient?.stop()

    fun getAddress() = bdLocation?.address?.address ?: ""

    /**
     * Altitudes below 1e-10, including zero and negative values, become an empty string; a missing
     * fix does too.
     */
    fun getAltitude() = bdLocation?.altitude?.run {
        if (this < 0.0000000001) "" else toString()
    } ?: ""

    fun setLocationListener(listener: (() -> Unit)?) {
        this.listener = listener
    }

    fun getBDLatLng(): LatLng? {
        // Returns null until a fix arrives, and also when either coordinate is below 1 degree, so
        // a reported 0,0 is treated as no position.
        if ((bdLocation?.latitude ?: -1.0) < 1 || (bdLocation?.longitude ?: -1.0) < 1) {
            return null
        }
        return LatLng(bdLocation!!.latitude, bdLocation!!.longitude)
    }

    fun getRadius() = bdLocation?.radius ?: 0f

    override fun toString() = mLocationClient?.toString() ?: "mLocationClient is null"

    override fun onReceiveLocation(bdLocation: BDLocation?) {
        // A null report leaves the previous fix and skips the listener.
        if (bdLocation == null) return
        this.bdLocation = bdLocation
        listener?.invoke()
    }

    fun destroy() {
        mLocationClient?.stop()
        mLocationClient = null
    }


}
