package com.evverix.sfwa

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.activity.ActMain
import com.evverix.sfwa.ui.activity.ActMap
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import survey.SurveyServer

/**
 * Every app test runs on Robolectric; App.onCreate runs once per test there, while Android runs it
 * once per process, so Picasso's process-wide singleton is dropped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun dropProcessState() {
        val f = Picasso::class.java.getDeclaredField("singleton")
        f.isAccessible = true
        f.set(null, null)
        SurveyServer.stop()
        // ActMap.onDestroy resets the shared state (SfwaType, Location, Orientation, ProgressBar)
        H.maps.forEach { if (!it.get().isDestroyed) it.destroy() }
        H.maps.clear()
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

    fun type(d: Dialog, id: Int, text: String) = d.findViewById<EditText>(id)!!.setText(text)

    /** The survey stand-in, running and holding its seed data. */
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

    /** Waits until the points of the chosen region are on the map. */
    fun awaitPoints(a: ActMap) = waitUntil("points") {
        (a.sl.ps.isNotEmpty() || a.sl.sps.isNotEmpty()) && map(a).overlays.isNotEmpty()
    }
}
