package com.evverix.sfwa

import android.app.Dialog
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.evverix.sfwa.common.App
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.model.Location
import com.evverix.sfwa.ui.activity.ActMain
import com.evverix.sfwa.ui.activity.ActMap
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.HandlerPoster
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import survey.SurveyServer

/**
 * Every app test runs on Robolectric. Android keeps one process for the app, Robolectric one JVM
 * for all tests: what a process holds once (Picasso's singleton, App.dir, the last fix, EventBus's
 * main-thread poster) is set back to a new process's state around each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun storageOfThisProcess() {
        // App.dir and FileProvider's roots are fixed at first use, the storage changes per test
        ShadowEnvironment.setExternalStorageDirectory(App.dir.parentFile!!.toPath())
        App.dir.mkdirs()
        (H.field(null, FileProvider::class.java, "sCache") as MutableMap<*, *>).clear()
    }

    @After
    fun dropProcessState() {
        H.field(null, Picasso::class.java, "singleton", null)
        SurveyServer.stop()
        System.clearProperty("survey.data")
        // ActMap.onDestroy resets the shared state (SfwaType, Location, Orientation, ProgressBar)
        H.maps.forEach { if (!it.get().isDestroyed) it.destroy() }
        H.maps.clear()
        H.field(null, Location::class.java, "bdLocation", null)
        // a main-looper post dropped with the test would leave the poster waiting for it forever
        val poster = H.field(EventBus.getDefault(), EventBus::class.java, "mainThreadPoster")!!
        H.field(poster, HandlerPoster::class.java, "handlerActive", false)
        val queue = H.field(poster, HandlerPoster::class.java, "queue")!!
        H.field(queue, queue.javaClass, "head", null)
        H.field(queue, queue.javaClass, "tail", null)
    }
}

/** Drives the app as a person would: the main looper, dialogs, toasts and the map stand-in. */
object H {
    val maps = ArrayList<ActivityController<ActMap>>()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until cond holds; network answers arrive on OkHttp's threads. */
    fun waitUntil(what: String, timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (cond()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun dialogTitle(d: Dialog? = dialog()): String? =
        d?.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)?.text?.toString()

    /** Waits for an open dialog with this title. */
    fun awaitDialog(title: String): AlertDialog {
        waitUntil("dialog $title") { dialog()?.isShowing == true && dialogTitle() == title }
        return dialog()!!
    }

    fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(d: Dialog, id: Int) {
        d.findViewById<View>(id)!!.performClick()
        idle()
    }

    /** Picks row i of a dialog's item list. */
    fun pick(d: AlertDialog, i: Int) {
        shadowOf(d.listView).performItemClick(i)
        idle()
    }

    /** Starts the app at its splash screen; the privacy policy is accepted unless first is set. */
    fun startMain(first: Boolean = false): ActivityController<ActMain> {
        val c = Robolectric.buildActivity(ActMain::class.java).create()
        if (!first) LocalMap.set("PrivacyPolicy", "2026-1-1 0-0-0")
        return c.start().resume().visible()
    }

    /** Splash, then the map screen it opens. */
    fun openMap(): ActivityController<ActMap> {
        val main = startMain()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300))
        val intent: Intent = shadowOf(main.get()).nextStartedActivity
        return Robolectric.buildActivity(ActMap::class.java, intent).setup().also { maps.add(it) }
    }

    fun map(a: ActMap): BaiduMap = a.sm.bm

    /** Reads a private field, or sets it when a value is given. */
    fun field(obj: Any?, cls: Class<*>, name: String, vararg value: Any?): Any? {
        val f = cls.getDeclaredField(name).apply { isAccessible = true }
        if (value.isNotEmpty()) f.set(obj, value[0])
        return f.get(obj)
    }

    fun menu(a: ActMap, id: Int) {
        val m = RoboMenu(a)
        a.onCreateOptionsMenu(m)
        a.onOptionsItemSelected(m.findItem(id))
        idle()
    }

    /** Clicks a button of the map screen. */
    fun tap(a: ActMap, id: Int) {
        a.findViewById<View>(id)!!.performClick()
        idle()
    }

    fun items(d: AlertDialog) = (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it).toString() }

    /** Waits until the load in progress is done: its progress dialog, the latest one, is gone. */
    fun awaitLoad() = waitUntil("load") { dialog()?.isShowing == false }

    /** A fix from the device; the location stand-in asks for one at most every 1.5 s. */
    fun fix(lat: Double, lon: Double) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
        val lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(lm).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lon
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle()
    }

    fun type(d: Dialog, id: Int, text: String) = d.findViewById<EditText>(id)!!.setText(text)

    /** Has the survey stand-in hold the seed data with these edits, from its next reset to the end of the test. */
    fun data(vararg edits: Pair<String, String>) {
        val seed = java.io.File("stubs/survey/survey-data.json").readText()
        val data = java.io.File.createTempFile("survey", ".json")
        data.writeText(edits.fold(seed) { s, (old, new) -> assertTrue(old, old in s); s.replace(old, new) })
        System.setProperty("survey.data", data.path)
    }

    /** The survey stand-in, running and holding its seed data (or the edited data). */
    fun server() {
        SurveyServer.start()
        SurveyServer.reset()
    }

    /** Opens the map with the survey stand-in, declines the update and logs in. */
    fun login(region: String, passphrase: String): ActivityController<ActMap> {
        server()
        val c = openMap()
        click(awaitDialog("发现新版本"), R.id.button_left) // 取消
        val d = awaitDialog("用户登录")
        type(d, R.id.dialog_region, region)
        type(d, R.id.dialog_passwd, passphrase)
        click(d, R.id.button_left)
        waitUntil("login") { !c.get().st.isNotLogin() }
        return c
    }
}
