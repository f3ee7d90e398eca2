/*
 * Robolectric tests of the start screen and the first map screen. On a first start, the privacy
 * dialog's left button starts ActWeb on the bundled policy page. The dialog shows again after a
 * pause and resume, and its right button then stores an agreement time, starts ActMap and finishes
 * the start activity. A later start shows no dialog and reaches ActMap only after the splash
 * delay.
 */
package com.evverix.sfwa

import android.widget.TextView
import com.baidu.mapapi.map.BaiduMap
import com.evverix.sfwa.common.App
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.activity.ActMap
import com.evverix.sfwa.ui.activity.ActWeb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun firstStartShowsVersionAndPrivacyDialogThenOpensMapOnAgree() {
        val start = H.startMain(first = true)
        val main = start.get()
        assertEquals("版本5.1.0", main.findViewById<TextView>(R.id.main_version)!!.text.toString())
        val d = H.dialog()!!
        assertTrue(H.texts(d.window!!.decorView).any { it.contains("<<用户协议与隐私政策>>") })
        H.click(d, R.id.button_left) // 阅读
        val web = shadowOf(main).nextStartedActivity
        assertEquals(ActWeb::class.java.name, web.component!!.className)
        assertEquals("file:///android_asset/PrivacyPolicy.html", web.getStringExtra(ActWeb.URL))

        // Pausing and resuming stands for coming back from the policy page; the dialog is looked
        // up again because a fresh one must be shown.
        start.pause().resume() // back from the policy page: asked again
        H.click(H.dialog()!!, R.id.button_right) // 同意
        // The stored value must be four digits, a dash, two numbers joined by a dash, a space,
        // then three numbers joined by dashes; a time written with colons would fail this.
        assertTrue(LocalMap.get("PrivacyPolicy").matches(Regex("\\d{4}-\\d+-\\d+ \\d+-\\d+-\\d+")))
        assertEquals(ActMap::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test
    fun laterStartOpensMapAfterTheSplash() {
        val main = H.startMain().get()
        assertNull(H.dialog())
        // The two idle steps bound the splash delay: nothing has started after 1100 ms, and ActMap
        // has started by 1300 ms in total, so the delay lies in (1100, 1300] ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100))
        assertNull(shadowOf(main).nextStartedActivity)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        assertEquals(ActMap::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun mapOpensSatelliteAtTheInitialPointAndAsksForLoginWithoutServer() {
        val map = H.openMap()
        val bm = H.map(map.get())
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, bm.mapType)
        assertEquals(App.BD_INIT_POINT, bm.mapStatus.target)
        assertEquals("野外助手", map.get().supportActionBar!!.title)
        // No server is set up in this test, yet the login dialog must still appear.
        H.awaitDialog("用户登录")
    }
}
