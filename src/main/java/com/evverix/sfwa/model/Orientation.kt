/*
 * Follows the device orientation sensor and forwards the heading in degrees to one listener. start
 * registers for UI-rate updates. onSensorChanged keeps the latest azimuth in mLastX and calls the
 * listener only on jumps of more than one degree. stop unregisters and clears the listener, so the
 * listener must be set again after the next start.
 */
package com.evverix.sfwa.model

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

object Orientation : SensorEventListener {

    private var mSensorManager: SensorManager? = null
    private var mSensor: Sensor? = null
    private var mLastX = 0f
    private var onOrientationListener: ((Float) -> Unit)? = null

    fun start(context: Context): Orientation {
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        mSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        mSensorManager?.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI)
        return this
    }

    fun stop() {
        mSensorManager?.unregisterListener(this)
        onOrientationListener = null
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == Sensor.TYPE_ORIENTATION) {
            val x = event.values[SensorManager.DATA_X]
            val last = mLastX
            mLastX = x
            // Each reading is compared with the previous sample, not the last reported one.
            // Starting from 10.0, a reading of 10.8 is stored silently, and a following 12.0 fires
            // the listener.
            if (Math.abs(x - last) > 1) {
                onOrientationListener?.invoke(x)
            }
        }
    }

    fun setOnOrientationListener(listener: ((Float) -> Unit)?) {
        onOrientationListener = listener
    }

    /**
     * Reverses the direction of the heading; for example, 90 gives 270 and 0 gives 360.
     */
    fun getRotation() = 360 - mLastX
}
