/*
 * Collects extension helpers for logging, toasts, GPS checks, list measuring, storage lookup,
 * notification channels, file download, hashing, decimal formatting and HTTP result handling. The
 * HTTP path has two steps: httpDataproc parses a response into Result and reports a tag with an
 * optional message and data, and httpCallback turns that tag into a call of the success block or a
 * toast.
 */
package com.evverix.sfwa.common

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.widget.ListView
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.evverix.sfwa.bean.Result
import com.evverix.sfwa.model.Requests
import java.io.File
import java.math.BigDecimal
import java.security.MessageDigest
import okhttp3.Response
import okio.Buffer
import okio.BufferedSource
import okio.buffer
import okio.sink

inline fun <T> T.println() {
    Log.i("App", this.toString())
}

fun Context.toast(msg: String?) {
    if (msg == null) return
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.isOpenGps(): Boolean {
    val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
}

fun Activity.getPixel() = DisplayMetrics().also {
    windowManager.defaultDisplay.getMetrics(it)
}

/**
 * Sums the heights of freshly built item views measured with no size limits; dividers and padding
 * are not added.
 */
fun ListView.getMeasureHeight(): Int {
    var totalHeight = 0
    for (i in 0 until adapter.count) {
        val listItem = adapter.getView(i, null, this)
        listItem.measure(0, 0) // 计算子项View 的宽高
        totalHeight += listItem.measuredHeight // 统计所有子项的总高度
    }
    return totalHeight
}

fun ListView.setMeasureHeight(height: Int = getMeasureHeight()) {
    layoutParams.height = height
}

/**
 * Tries primary external storage, then each listed card path in order, and falls back to /sdcard
 * without checking it.
 */
fun getStoragePath(): File {
    val dir = Environment.getExternalStorageDirectory()
    if (validDir(dir)) return dir
    sdcard_dir.map { File(it) }.find { validDir(it) }?.also { return it }
    return File("/sdcard")
}


/**
 * A directory counts as valid only if a timestamped subfolder can be created in it; the probe is
 * deleted, but the intermediate fercsm folder stays.
 */
fun validDir(f: File): Boolean {
    if (!f.exists()) return false
    if (!f.isDirectory) return false
    val tmp = File(f, "fercsm/tmp" + System.currentTimeMillis())
    if (!tmp.mkdirs()) return false
    tmp.delete()
    return true
}

val sdcard_dir = arrayOf("/storage/extSdCard", "/storage/sdcard1", "/mnt/external_sd", "/mnt/sdcard2")


/**
 * Returns the channel id after registering it on API 26 and above, or null on older versions.
 */
fun Context.createNotificationChannel(channelID: String, channelNAME: String, level: Int): String? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
            createNotificationChannel(NotificationChannel(channelID, channelNAME, level))
        }
    } else return null
    return channelID
}


fun File.mkParentDirs() = File(parent).mkdirs()

fun openNavigationIntent(lat:String,lon:String,query:String): Intent? {
    return Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lon?q=$query"))
}


/**
 * Copies in chunks of up to 2048 bytes, flushing and reporting the running total after each, e.g.
 * 2048, 4096, 5000 for a 5000-byte body; both streams are closed even if a read or write throws.
 */
fun File.fill(source: BufferedSource, callback: (Long) -> Unit) {
    val sink = this.sink().buffer()
    val buffer = Buffer()
    var total: Long = 0
    try {
        while (true) {
            val read = source.read(buffer, 2048)
            if (read == -1L) break
            sink.write(buffer, read)
            sink.flush()
            total += read
            callback(total)
        }
    } finally {
        source.close()
        sink.close()
    }
}


fun String.md5(): CharSequence? {
    val digest = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    val sb = StringBuilder()
    for (b in digest) {
        // Each byte becomes two lowercase hex digits, giving 32 characters.
        sb.append(String.format("%02x", b))
    }
    return sb
}


/**
 * Truncates rather than rounds and pads with zeros: 3.14159 gives "3.14", 7.0 gives "7.00"; with
 * digit 0 the dot is kept, so 3.14 gives "3.".
 */
fun Double.keepDecimals(digit: Int = 2): String {
    val s = BigDecimal.valueOf(this).toPlainString().let { if ('.' in it) it else "$it." }
    val index = s.indexOf('.') + 1 + digit
    return if (index > s.length) s + "0".repeat(index - s.length) else s.slice(0 until index)
}

inline fun <T> httpCallback(
    toast: (msg: String) -> Unit,
    tag: Int,
    msg: String?,
    t: T?,
    f: T.() -> Unit
) = when (tag) {
    // Success runs f with the data as receiver only when data is present; unknown tags do nothing.
    Requests.SUCCESS -> if (t != null) t.f() else toast("服务器返回数据错误2")
    Requests.FAILURE -> toast("网络出错或服务器维护")
    Requests.DATA_ERROR -> toast("解析数据错误")
    Requests.OTHER -> toast(msg ?: "服务器返回数据错误1")
    else -> Unit
}.let { Unit }


fun <T> httpDataproc(
    response: Response?,
    runnable: (tag: Int, msg: String?, t: T?) -> Unit,
    generator: (Result) -> T?
) {
    val result = try {
        // bytes() consumes the body; a null response, a null body or unparsable JSON all end in
        // DATA_ERROR.
        JSON.parseObject<Result>(response?.body?.bytes(), Result::class.java)!!
    } catch (e: Exception) {
        runnable(Requests.DATA_ERROR, null, null)
        return
    }
    // A status of false reports OTHER with the server message, which httpCallback shows as a
    // toast.
    if (result.status) {
        try {
            val t = generator(result)
            // If runnable itself throws on success, that is caught too, so runnable is called a
            // second time with DATA_ERROR.
            runnable(Requests.SUCCESS, null, t)
        } catch (e: Exception) {
            runnable(Requests.DATA_ERROR, null, null)
        }
    } else
        runnable(Requests.OTHER, result.message, null)
}
