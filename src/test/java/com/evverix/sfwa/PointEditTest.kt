/*
 * Robolectric tests log in with H.login and then work on monitoring points and survey points
 * through marker taps, map taps, info windows and dialogs. Each check looks at both the map
 * overlays and the records that SurveyServer.point and SurveyServer.surveyPoint hold afterwards.
 * Most tests call login(), which stores the activity in a and waits in drawn() until the markers
 * are on the map. bm re-reads the map through that activity. Every tap calls the map's listener
 * and then H.idle(). Each step that reaches the server ends with a waitUntil on a visible effect,
 * such as a marker removed or an info window gone, so the asserts run only after the result has
 * reached the screen.
 */
package com.evverix.sfwa

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.model.LatLng
import com.evverix.sfwa.ui.activity.ActMap
import com.evverix.sfwa.ui.component.SfwaType.TaskMode
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import survey.SurveyServer

/** Point info, adjusting and its removal, survey point sampling, the form, custom points. */
class PointEditTest : AppTest() {
    /**
     * Set only by a login, so any helper that touches a or bm before one throws.
     */
    private lateinit var a: ActMap
    private val bm get() = H.map(a)

    /**
     * The default arguments log in a county user of region 330106.
     */
    private fun login(region: String = "330106", pass: String = "xihu2020") {
        a = H.login(region, pass).get()
        drawn()
    }

    /** Waits for the progress dialog of a point load to close: the markers are all drawn then. */
    private fun drawn() = H.waitUntil("points drawn") { H.dialog()?.isShowing == false && bm.overlays.isNotEmpty() }

    /** The marker of a point (top: its adjust, sampling or custom marker, zIndex 1000000). */
    private fun marker(title: String, top: Boolean = false) =
        bm.getOverlays(Marker::class.java).single { it.title == title && (it.zIndex == 1000000) == top }

    /**
     * H.idle() after the listener call lets work posted by the tap run before the test looks at
     * dialogs or markers.
     */
    private fun tap(m: Marker) {
        bm.onMarkerClickListener.onMarkerClick(m)
        H.idle()
    }

    private fun tapMap(lat: Double, lon: Double) {
        bm.onMapClickListener.onMapClick(LatLng(lat, lon))
        H.idle()
    }

    /** Taps the marker's info window, which must read 确定. */
    private fun confirmMarker() {
        // The info window of a placed marker must be a TextView reading 确定. Clicking it is what
        // opens the form.
        val v = bm.infoWindow!!.view as TextView
        assertEquals("确定", v.text.toString())
        v.performClick()
        H.idle()
    }

    private fun text(d: AlertDialog, id: Int) = d.findViewById<TextView>(id)!!.text.toString()

    /** DialogTask (button 任务) → row i, then waits for the reloaded points. */
    private fun task(i: Int) {
        // Row numbers follow the order of the task dialog's list. Every call waits for the
        // reloaded markers, so the next marker() lookup sees the new task's points.
        a.findViewById<View>(R.id.map_task)!!.performClick()
        H.pick(H.awaitDialog("选择任务"), i)
        drawn()
    }

    /**
     * Builds the geo intent data the navigate buttons are expected to produce: the same
     * six-decimal pair as both location and query.
     */
    private fun geo(lat: String, lon: String) = "geo:$lat,$lon?q=$lat,$lon"

    @Test
    fun pointInfoNavigatesAndAsksBeforeMovingAnAdjustedPoint() {
        login()
        // 330106002ZH already has an adjustment in SurveyServer, which is why 移动 asks before
        // offering the adjust modes.
        tap(marker("330106002ZH"))
        var d = H.awaitDialog("综合监测点")
        assertTrue(H.texts(d.window!!.decorView).containsAll(listOf("330106002ZH", "30.168800", "120.123500", "移动")))
        H.click(d, R.id.button_left) // 导航
        // The navigate button uses the six-decimal coordinates shown in the dialog.
        assertEquals(geo("30.168800", "120.123500"), shadowOf(a).nextStartedActivity.dataString)
        tap(marker("330106002ZH"))
        H.click(H.awaitDialog("综合监测点"), R.id.button_right) // 移动
        d = H.awaitDialog("提示")
        assertEquals("位置已经调整,是否再次调整", text(d, R.id.dialog_text))
        H.click(d, R.id.button_right) // 调整
        assertEquals(listOf("自身位置", "指定位置"), H.items(H.awaitDialog("选择调整方式")))
    }

    @Test
    fun adjustAtATappedPlaceIsSavedAndCancelAtOwnPositionRestores() {
        login()
        tap(marker("330106001CG"))
        H.click(H.awaitDialog("常规监测点"), R.id.button_right) // 移动: not adjusted yet, no question
        H.pick(H.awaitDialog("选择调整方式"), 1)
        assertEquals("请点击地图确定要调整的位置", H.toast())
        // The top marker appears at the exact tapped LatLng before anything is confirmed.
        tapMap(30.16, 120.11)
        assertEquals(LatLng(30.16, 120.11), marker("330106001CG", true).position)
        confirmMarker()
        val d = H.awaitDialog("常规监测点(调整)")
        // An empty explanation only shows a toast, and the form stays open.
        H.click(d, R.id.button_right)
        assertEquals("请输入", H.toast())
        assertTrue(d.isShowing)
        // The & checks that the explanation reaches the server whole.
        H.type(d, R.id.dialog_edit, "原点位在河中&东移")
        H.click(d, R.id.button_right)
        H.waitUntil("adjust.do") { a.sl.tagp == null }
        val p = SurveyServer.point(101)
        assertEquals("原点位在河中&东移", p.getString("adjust_explain"))
        assertEquals("xihu01", p.getString("userid"))
        // The stored coordinates are only expected close to the tapped ones, within 0.01 and 0.02.
        assertEquals(30.16, p.getDoubleValue("adjust_lat"), 0.01)
        assertEquals(120.11, p.getDoubleValue("adjust_lon"), 0.02)
        assertNull(bm.infoWindow)

        // own position on an adjusted point, first without a fix, then 取消: the saved adjustment stays
        val saved = marker("330106002ZH", true).position
        tap(marker("330106002ZH"))
        H.click(H.awaitDialog("综合监测点"), R.id.button_right)
        H.click(H.awaitDialog("提示"), R.id.button_right)
        H.pick(H.awaitDialog("选择调整方式"), 0)
        // Without a fix, own-position adjusting stops at the toast and nothing moves.
        assertEquals("定位失败", H.toast())
        H.fix(30.2, 120.2)
        tap(marker("330106002ZH"))
        H.click(H.awaitDialog("综合监测点"), R.id.button_right)
        H.click(H.awaitDialog("提示"), R.id.button_right)
        H.pick(H.awaitDialog("选择调整方式"), 0)
        // With a fix, the top marker jumps to the fix at once, before the form is confirmed.
        assertEquals(LatLng(30.2, 120.2), marker("330106002ZH", true).position)
        // Cancelling the form puts the marker back at the saved adjustment. Exactly one polyline
        // still runs through that point, and SurveyServer keeps 120.1251.
        H.click(H.awaitDialog("综合监测点(调整)"), R.id.button_left)
        assertEquals(saved, marker("330106002ZH", true).position)
        assertEquals(1, bm.getOverlays(Polyline::class.java).count { saved in it.points })
        assertNull(bm.infoWindow)
        assertEquals(120.1251, SurveyServer.point(102).getDoubleValue("adjust_lon"), 1e-9)
    }

    @Test
    fun removingAnAdjustmentClearsItOnServerAndMap() {
        login()
        val top = marker("330106002ZH", true)
        // An adjusted point's top marker is joined to the point by one polyline that contains its
        // position.
        val line = bm.getOverlays(Polyline::class.java).single { top.position in it.points }
        tap(top)
        val d = H.awaitDialog("综合监测点(调整后)")
        assertTrue(H.texts(d.window!!.decorView).containsAll(listOf("说明\t:\t原点位已建房，向东移动", "删除")))
        H.click(d, R.id.button_right)
        val c = H.awaitDialog("提示")
        assertEquals("是否确定删除", text(c, R.id.dialog_text))
        H.click(c, R.id.button_right)
        // The wait is on the marker. The line must be gone by then too.
        H.waitUntil("remove.do") { top.isRemoved }
        assertTrue(line.isRemoved)
        // The adjustment keys and the userid are removed from the record, not blanked.
        assertFalse(SurveyServer.point(102).containsKey("adjust_lon"))
        assertFalse(SurveyServer.point(102).containsKey("userid"))
    }

    @Test
    fun pointsChangedByAnotherUserCannotBeMovedOrSampled() {
        // A root user picks a region first. The three picks walk the levels named in the comment
        // below.
        a = H.login("330000", "root330000").get()
        val c = H.awaitDialog("选择地区")
        H.pick(c, 1); H.pick(c, 0); H.pick(c, 5) // 浙江省 › 杭州市 › 西湖区
        drawn()
        tap(marker("330106002ZH"))
        H.click(H.awaitDialog("综合监测点"), R.id.button_right)
        // Moving and sampling are both refused for points that another user changed. The toast
        // names that user, and the sampling dialog stays open.
        assertEquals("此点位已经被用户 : xihu01 修改过了", H.toast())
        task(2) // 固定田畈点·2020
        tap(marker("sp203"))
        val d = H.awaitDialog("固定田畈点")
        H.click(d, R.id.button_right) // 取样
        assertEquals("此点位已经被用户 : xihu01 修改过了", H.toast())
        assertTrue(d.isShowing)
    }

    @Test
    fun surveyPointInfoNavigatesAndSamplesAtATappedPlace() {
        login()
        task(2)
        tap(marker("sp202"))
        var d = H.awaitDialog("固定田畈点")
        assertTrue(H.texts(d.window!!.decorView).containsAll(listOf("3301062001", "长埭村", "30.156100", "取样")))
        H.click(d, R.id.button_left)
        assertEquals(geo("30.156100", "120.104300"), shadowOf(a).nextStartedActivity.dataString)
        tap(marker("sp202"))
        H.click(H.awaitDialog("固定田畈点"), R.id.button_right)
        d = H.awaitDialog("选择取样方式")
        // Sampling offers a third mode, the planned position, which adjusting does not offer.
        assertEquals(listOf("自身位置", "指定位置", "原规划位置"), H.items(d))
        H.pick(d, 1)
        tapMap(30.157, 120.105)
        // As with adjusting, a map tap places the sampling top marker at the exact tapped point.
        assertEquals(LatLng(30.157, 120.105), marker("sp202", true).position)
        val top = marker("sp202", true)
        confirmMarker()
        d = H.awaitDialog("固定田畈点(取样)")
        assertEquals("3301062001", text(d, R.id.sampling_innumber))
        H.click(d, R.id.button_left) // 取消: nothing of the sampling stays, map taps no longer place it
        assertTrue(top.isRemoved)
        assertNull(bm.infoWindow)
        tapMap(30.2, 120.2)
        assertTrue(bm.getOverlays(Marker::class.java).none { it.title == "sp202" && it.zIndex == 1000000 })
    }

    @Test
    fun samplingFormSavesFieldsSoilAndAPickedPhoto() {
        login()
        task(2)
        tap(marker("sp202"))
        H.click(H.awaitDialog("固定田畈点"), R.id.button_right)
        H.pick(H.awaitDialog("选择取样方式"), 2) // 原规划位置: the form opens at once
        val d = H.awaitDialog("固定田畈点(取样)")
        H.click(d, R.id.button_right)
        assertEquals("请输入", H.toast())
        assertTrue(d.isShowing)
        // Filling the required fields, with & in the explanation again, lets the second confirm go
        // through.
        mapOf(R.id.sampling_person to "王五", R.id.sampling_farmland to "东畈", R.id.sampling_dkwz to "村口",
            R.id.sampling_hbgd to "12", R.id.sampling_explain to "晴&微风").forEach { (id, s) -> H.type(d, id, s) }
        val tl = d.findViewById<Spinner>(R.id.sampling_trtl)!!
        // Choosing 红壤 as trtl must refill tryl, which becomes readable after H.idle().
        tl.setSelection((0 until tl.count).first { tl.getItemAtPosition(it) == "红壤" })
        H.idle()
        assertEquals("红壤性土", d.findViewById<Spinner>(R.id.sampling_tryl)!!.selectedItem)
        H.click(d, R.id.sampling_album)
        var pick = shadowOf(a).nextStartedActivityForResult
        // The album picker uses request code 2, unlike the KML picker's 0.
        assertEquals(2, pick.requestCode)
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as a device decodes: no picture, no bitmap
        val broken = File(a.cacheDir, "broken.png").apply { writeText("not a picture") }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(broken)))
        H.idle()
        // A file that does not decode adds no thumbnail, and a real 8×8 PNG then adds exactly one.
        assertEquals(0, d.findViewById<LinearLayout>(R.id.sampling_images)!!.childCount)
        H.click(d, R.id.sampling_album)
        pick = shadowOf(a).nextStartedActivityForResult
        val png = File(a.cacheDir, "field.png")
        png.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        H.idle()
        assertEquals(1, d.findViewById<LinearLayout>(R.id.sampling_images)!!.childCount)
        H.click(d, R.id.button_right)
        H.waitUntil("survey/adjust.do") { a.sl.tagsp == null }
        val s = SurveyServer.surveyPoint(202)
        // trts and trtz were never set by the test, yet they are saved as 红粉泥土. userid is the
        // logged-in xihu01.
        assertEquals(listOf("王五", "东畈", "村口", "12", "晴&微风", "红壤", "红壤性土", "红粉泥土", "红粉泥土", "xihu01"),
            listOf("sampling_person", "farmland", "dkwz", "hbgd", "explain", "trtl", "tryl", "trts", "trtz", "userid").map { s.getString(it) })
        // Sampling at the planned position keeps the planned latitude, the 30.156100 the info
        // dialog showed.
        assertEquals(30.1561, s.getDoubleValue("sampling_lat"), 1e-4)
        assertEquals(1, s.getJSONArray("sis").size)
        assertFalse(d.isShowing)
    }

    @Test
    fun sampledFormSearchesSoilRemovesAnImageCancelsAndDeletesTheSampling() {
        login()
        task(2)
        // sp203 is already sampled, so it has a top marker, and tapping it opens the filled form
        // directly.
        val top = marker("sp203", true)
        tap(top)
        var d = H.awaitDialog("固定田畈点(取样)")
        assertEquals("李四", text(d, R.id.sampling_person))
        assertEquals("黄筋泥", d.findViewById<Spinner>(R.id.sampling_trtz)!!.selectedItem)
        H.click(d, R.id.sampling_search)
        val tz = H.awaitDialog("土种信息")
        // The soil-type search opens an info dialog for the selected trtz.
        assertTrue(H.texts(tz.window!!.decorView).any { it.startsWith("土种：黄筋泥\n主要分布：金衢盆地及低丘") })
        tz.dismiss()
        val images = d.findViewById<LinearLayout>(R.id.sampling_images)!!
        // Tapping a thumbnail asks before deleting it. After confirming, the thumbnail leaves the
        // form and the image leaves the record's sis.
        images.getChildAt(0).performClick()
        H.idle()
        val c = H.awaitDialog("提示")
        assertEquals("是否删除图片", text(c, R.id.dialog_text))
        H.click(c, R.id.button_right)
        H.waitUntil("image/remove.do") { images.childCount == 0 }
        assertTrue(SurveyServer.surveyPoint(203).getJSONArray("sis").isEmpty())
        H.click(d, R.id.button_left) // 取消: the sampling marker stays
        val again = marker("sp203", true)
        assertEquals(top.position, again.position)
        assertEquals("xihu01", SurveyServer.surveyPoint(203).getString("userid"))

        tap(again)
        d = H.awaitDialog("固定田畈点(取样)")
        d.findViewById<Spinner>(R.id.sampling_trtl)!!.setSelection(0) // 基性岩土 › 棕泥土: not in the look-up
        H.idle()
        H.click(d, R.id.sampling_search)
        // A soil combination with no entry in the look-up ends in this toast instead of the info
        // dialog.
        H.waitUntil("tz/search.do") { H.toast() == "没有查询到土种信息" }
        H.click(d, R.id.button_center) // 删除
        H.waitUntil("survey/remove.do") { again.isRemoved }
        // Deleting the sampling clears the record's userid and removes the marker.
        assertNull(SurveyServer.surveyPoint(203).getString("userid"))
    }

    @Test
    fun countyAddsACustomPointAtATappedPlaceAndRemovesIt() {
        login()
        task(2)
        a.findViewById<View>(R.id.map_more)!!.performClick()
        H.click(H.awaitDialog("固定田畈点列表"), R.id.dialog_add)
        // Row 1 places the new point by a map tap, and the info window then leads to the custom
        // form.
        H.pick(H.awaitDialog("选择新增点位的方式"), 1)
        tapMap(30.17, 120.12)
        confirmMarker()
        var d = H.awaitDialog("固定田畈点(自定义)")
        assertEquals("新增点位", text(d, R.id.sampling_innumber))
        // The delete button is hidden while the point is new.
        assertEquals(View.GONE, d.findViewById<View>(R.id.button_center)!!.visibility)
        H.type(d, R.id.sampling_person, "赵六")
        H.click(d, R.id.button_right)
        H.waitUntil("custom/create.do") { bm.infoWindow == null }
        val s = SurveyServer.surveyPoint(210)
        // A county user's create stores flag 1 and the user's own region.
        assertEquals(listOf("1", "330106", "赵六", "xihu01"), listOf("flag", "region", "sampling_person", "userid").map { s.getString(it) })
        assertEquals(30.17, s.getDoubleValue("lat"), 0.01)

        val m = marker("sp210", true)
        tap(m)
        d = H.awaitDialog("固定田畈点(自定义)")
        H.click(d, R.id.button_center) // 删除
        H.waitUntil("custom/remove.do") { m.isRemoved }
        // Deleting a custom point keeps the record and sets flag 2.
        assertEquals(2, SurveyServer.surveyPoint(210).getIntValue("flag"))
    }

    @Test
    fun fieldUserAddsAtOwnPositionThroughTheFieldEndpoints() {
        login("330110", "field2020")
        // the rows follow DialogTask's layout: 监测点, then each year's survey points
        for ((row, year) in listOf(2 to 2020, 1 to 2019)) {
            a.findViewById<View>(R.id.map_task)!!.performClick()
            val t = H.awaitDialog("选择任务")
            assertEquals(listOf("监测点", "野外调查点·2019", "野外调查点·2020"), H.items(t))
            // The first pass finds row 0 checked, from the task at login. The second finds row 2
            // checked, from the 2020 task just loaded.
            assertEquals(if (year == 2020) 0 else 2, t.listView.checkedItemPosition)
            H.pick(t, row)
            // The expected number is 330110 + year % 100 + 01, so 2020 gives 3301102001.
            H.waitUntil("$year's survey points") { a.sl.sps.map { it.in_number } == listOf("330110${year % 100}01") }
            assertEquals(TaskMode.Survey to year, a.st.taskmode to a.st.taskmode.y)
        }
        // The fix comes first because 自身位置 needs a position to place the point.
        H.fix(30.38, 120.04)
        a.findViewById<View>(R.id.map_more)!!.performClick()
        H.click(H.awaitDialog("野外调查点列表"), R.id.dialog_add)
        H.pick(H.awaitDialog("选择新增点位的方式"), 0) // 自身位置: the form opens at once
        val d = H.awaitDialog("野外调查点(自定义)")
        H.type(d, R.id.sampling_person, "钱七")
        H.click(d, R.id.button_right)
        H.waitUntil("field/create.do") { bm.infoWindow == null }
        // A field user's create stores flag 3 and the delete stores flag 4, where a county user
        // gets 1 and 2.
        assertEquals(3, SurveyServer.surveyPoint(210).getIntValue("flag"))
        val m = marker("sp210", true)
        tap(m)
        H.click(H.awaitDialog("野外调查点(自定义)"), R.id.button_center)
        H.waitUntil("field/remove.do") { m.isRemoved }
        assertEquals(4, SurveyServer.surveyPoint(210).getIntValue("flag"))
    }
}
