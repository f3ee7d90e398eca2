/*
 * Sets up process-wide state when the application starts: a crash handler, and a single Picasso
 * instance that loads images through the OkHttp client from Http. The companion holds shared
 * constants, an external-storage folder, a cached thread pool, and a helper that asks for location
 * and storage permissions.
 */
package com.evverix.sfwa.common

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Environment
import com.baidu.mapapi.model.LatLng
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import com.evverix.sfwa.model.Http
import java.io.File
import java.util.concurrent.Executors

class App : Application() {
    companion object {
        const val TAG = "野外助手"
        val BD_INIT_POINT = LatLng(30.26, 120.19)
        val sdcard: File = Environment.getExternalStorageDirectory()
        /**
         * mkdirs runs once, when the companion object is first initialised.
         */
        val dir = File(sdcard, "sfwa").also { it.mkdirs() }
        val pool = Executors.newCachedThreadPool()
        const val DIR = "sfwa"

        private val PERMISSIONS = arrayOf(
            Manifest.permission.LOCATION_HARDWARE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        fun requestPermissions(context: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 nothing is requested here; request code 0 is what the Activity's
                // permission-result callback receives.
                context.requestPermissions(PERMISSIONS, 0)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        CrashHandler.init(applicationContext)
        // Picasso allows the singleton to be set only once, before any use, so it is done at
        // application start.
        Picasso.setSingletonInstance(
            Picasso.Builder(this).downloader(OkHttp3Downloader(Http.getClient())).build()
        )
    }

}
