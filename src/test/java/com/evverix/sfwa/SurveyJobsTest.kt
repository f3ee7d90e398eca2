/*
 * End-to-end tests of the map screen: the update download, login and remembered fields, region
 * choice by account, marker drawing, display and task toggles, point lists, search and refresh.
 * Tests that need a server call H.server() before opening the map, and H.data rewrites the served
 * data first where a case needs other values. Most tests log in as the Xihu county user through
 * county() and compare the map's markers with the fields cg, zh and xihuSps. Markers are compared
 * as sorted "title:icon" strings built by markers and icon. awaitMarkers polls for them and then
 * asserts once more, so a mismatch shows expected against actual.
 */
package com.evverix.sfwa

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polyline
import com.evverix.sfwa.common.App
import com.evverix.sfwa.common.AppUtil
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.activity.ActMap
import com.evverix.sfwa.ui.component.SfwaType.TaskMode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import survey.SurveyServer
import java.io.File

class SurveyJobsTest : AppTest() {

    /** The markers of Xihu district (330106, newest year 2020) as a county user sees them. */
    private val cg = "330106001CG:p_cg"
    /**
     * Point 102 draws both its own marker and an adjust marker, matching the line from its
     * position to its adjusted position checked in
     * countyUserSkipsRegionChoiceAndSeesEveryShownPointAsAMarker.
     */
    private val zh = arrayOf("330106002ZH:p_zh", "330106002ZH:adjust_zh")
    /**
     * sp203 appears twice, as p_sp3 and as adjust_sp, matching its sampling line; sp206 is absent
     * because points with flag 2 are not drawn.
     */
    private val xihuSps = arrayOf("sp202:p_sp2", "sp203:p_sp3", "sp203:adjust_sp", "sp205:p_ct")

    @Test
    fun updateDownloadsTheApkWithProgressAndStartsItsInstall() {
        H.server()
        val a = H.openMap().get()
        val d = H.awaitDialog("发现新版本")
        assertTrue(H.texts(d.window!!.decorView).contains("1. 新增野外调查点位\n2. 修复已知问题"))
        H.click(d, R.id.button_right) // 下载
        H.awaitDialog("用户登录")
        var view: Intent? = null // the permission request was started first
        H.waitUntil("install intent") {
            // generateSequence stops at the first null, so this drains every activity started so
            // far. Intents before the view intent, such as the permission request, are consumed
            // and not seen again on the next poll.
            view = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_VIEW }
            view != null
        }
        val i = view!!
        val apk = SurveyServer.file("sfwa.apk")
        assertEquals("application/vnd.android.package-archive", i.type)
        // The installer must get a content URI under AppUtil.FILE_PROVIDER with the external/sfwa
        // path, not a file path.
        assertEquals("content://${AppUtil.FILE_PROVIDER}/external/sfwa/sfwa.apk", i.data.toString())
        assertArrayEquals(apk, File(App.dir, "sfwa.apk").readBytes())
        // single() fails if more than one notification exists, so the progress updates and the
        // finished state must share one notification.
        val n = shadowOf(a.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("下载完成.", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX))
        assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS))
    }

    @Test
    fun noUpdateDialogWhenTheServerVersionIsNotNewer() {
        // Serving version 53 instead of 54 is what makes the server version not newer here.
        H.data("\"ver\": 54" to "\"ver\": 53")
        H.server()
        H.openMap()
        H.awaitDialog("用户登录")
        assertTrue(ShadowDialog.getShownDialogs().none { H.dialogTitle(it) == "发现新版本" })
    }

    @Test
    fun loginRefusesEmptyOrWrongInputAndRemembersOrForgetsTheFields() {
        H.server()
        var c = H.openMap()
        H.click(H.awaitDialog("发现新版本"), R.id.button_left)
        var d = H.awaitDialog("用户登录")
        H.type(d, R.id.dialog_region, "330106")
        // With the password empty, the refusal toast is read at once without waiting, so this
        // check happens before any request.
        H.click(d, R.id.button_left)
        assertEquals("区域id或口令不能为空", H.toast())
        H.type(d, R.id.dialog_passwd, "wrong")
        H.click(d, R.id.button_left)
        // A wrong password is refused asynchronously, so the test polls for the toast; the dialog
        // must stay open and the user not logged in.
        H.waitUntil("refusal") { H.toast() == "口令错误" }
        assertTrue(d.isShowing && c.get().st.isNotLogin())
        H.type(d, R.id.dialog_passwd, "xihu2020")
        H.click(d, R.id.button_left)
        H.waitUntil("login") { !c.get().st.isNotLogin() }
        assertFalse(d.isShowing)
        // After a login with the checkbox left as it was, both fields are stored in LocalMap under
        // LoginView_region and LoginView_passwd.
        assertEquals(listOf("330106", "xihu2020"), remembered())

        // Destroying and reopening the map checks that the fields are prefilled from storage; the
        // second login submits them unchanged.
        c.destroy()
        c = H.openMap()
        H.click(H.awaitDialog("发现新版本"), R.id.button_left)
        d = H.awaitDialog("用户登录")
        assertEquals("xihu2020", d.findViewById<EditText>(R.id.dialog_passwd)!!.text.toString())
        d.findViewById<CheckBox>(R.id.dialog_cb)!!.isChecked = false
        H.click(d, R.id.button_left)
        H.waitUntil("login") { !c.get().st.isNotLogin() }
        // Unchecking the box still lets the login succeed, but both stored values become empty
        // strings.
        assertEquals(listOf("", ""), remembered())
    }

    @Test
    fun rootDrillsDownThroughRegionsToADistrictAndItsPointsLoad() {
        val a = H.login("330000", "root330000").get()
        val d = H.awaitDialog("选择地区")
        assertEquals(listOf("上海市", "浙江省"), rows(d.listView))
        // Index 1 is 浙江省, then 0 is 杭州市 and 5 is 西湖区; picking at district level closes the dialog
        // and loads that district.
        H.pick(d, 1)
        assertEquals("杭州市", rows(d.listView)[0])
        H.pick(d, 0)
        assertEquals("西湖区", rows(d.listView)[5])
        H.pick(d, 5)
        assertFalse(d.isShowing)
        awaitMarkers(a, cg, *zh, *xihuSps)
        assertEquals("330106", a.st.login.currentRegion)
        assertEquals("野外助手 (西湖区)", a.supportActionBar!!.title)
    }

    @Test
    fun countyUserSkipsRegionChoiceAndSeesEveryShownPointAsAMarker() {
        val a = H.login("330106", "xihu2020").get()
        // flag 2 (sp206) is not drawn; an adjusted point adds an adjust marker and a line
        awaitMarkers(a, cg, *zh, *xihuSps)
        assertTrue(ShadowDialog.getShownDialogs().none { H.dialogTitle(it) == "选择地区" })
        assertEquals("野外助手 (西湖区)", a.supportActionBar!!.title)
        val bm = H.map(a)
        // The map centres on the first entry of a.sl.sps, id 202, at zoom 11.
        assertEquals(202, a.sl.sps[0].id)
        assertEquals(a.sl.sps[0].latLng, bm.mapStatus.target)
        assertEquals(11f, bm.mapStatus.zoom)
        val p = a.sl.ps.first { it.id == 102 }
        val sp = a.sl.sps.first { it.id == 203 }
        // Exactly two lines are drawn, in this order: point 102 to its adjusted position, then
        // survey point 203 to its sampling position.
        assertEquals(listOf(listOf(p.latLng, p.adjustLatLng), listOf(sp.latLng, sp.samplingLatLng)),
            bm.getOverlays(Polyline::class.java).map { it.points })
    }

    @Test
    fun enterpriseSeesOnlyTheSurveyPointsItMayVisit() {
        val a = H.login("330100", "ent2020").get()
        val d = H.awaitDialog("选择地区")
        assertEquals("西湖区", rows(d.listView)[5])
        H.pick(d, 5)
        // Unlike the county user, this account sees neither of sp203's markers.
        awaitMarkers(a, cg, *zh, "sp202:p_sp2", "sp205:p_ct")
    }

    @Test
    fun displayTogglesRedrawWithoutTheHiddenKinds() {
        val a = county()
        H.tap(a, R.id.map_type)
        val d = H.awaitDialog("显示控制")
        // The toggles add up: picking 1, 2 and 3 hides cg, then zh, then the survey points,
        // leaving no markers; picking 1 again brings back only cg.
        assertEquals(listOf("当前位置", "常规监测点", "综合监测点", "固定田畈点"), H.items(d))
        H.pick(d, 1)
        awaitMarkers(a, *zh, *xihuSps)
        H.pick(d, 2)
        awaitMarkers(a, *xihuSps)
        H.pick(d, 3)
        awaitMarkers(a)
        H.pick(d, 1)
        awaitMarkers(a, cg)
    }

    @Test
    fun taskChoiceReloadsTheChosenYearsSurveyPoints() {
        // TaskMode.Survey is an enum constant, so its y outlives a test; it is cleared so that no
        // year chosen in another test leaks into this one.
        TaskMode.Survey.y = null
        val a = county()
        H.tap(a, R.id.map_task)
        var d = H.awaitDialog("选择任务")
        assertEquals(listOf("监测点", "固定田畈点·2019", "固定田畈点·2020"), H.items(d))
        assertEquals(0, d.listView.checkedItemPosition)
        // Index 1 is 固定田畈点·2019, which switches to Survey mode and loads only sp201.
        H.pick(d, 1)
        H.awaitLoad()
        assertEquals(TaskMode.Survey, a.st.taskmode)
        assertEquals(listOf(201), a.sl.sps.map { it.id })
        awaitMarkers(a, cg, *zh, "sp201:p_sp", "sp201:adjust_sp")
        H.tap(a, R.id.map_task)
        d = H.awaitDialog("选择任务")
        // The reopened dialog marks the current choice, here index 1.
        assertEquals(1, d.listView.checkedItemPosition)
        H.pick(d, 0)
        assertFalse(d.isShowing)
        assertEquals(TaskMode.Point, a.st.taskmode)

        a.st.login.userid = "gone01" // an account removed on the server since the login
        H.tap(a, R.id.map_task)
        H.pick(H.awaitDialog("选择任务"), 2)
        H.waitUntil("refused load") { H.toast() == "用户不存在" }
        H.awaitLoad()
    }

    @Test
    fun pointListShowsBothKindsAndCentresOnTheTappedPoint() {
        val a = county()
        H.tap(a, R.id.map_more)
        val d = H.awaitDialog("监测点列表")
        // The buttons carry counts, one regular and one integrated point; the integrated list is
        // shown first.
        assertEquals(listOf("常规点(1)", "综合点(1)"),
            listOf(R.id.button_left, R.id.button_right).map { d.findViewById<TextView>(it)!!.text.toString() })
        val lv = d.findViewById<ListView>(R.id.dialog_listview)!!
        // The first row is a header; each row is its views' texts joined by spaces.
        assertEquals(listOf("序号 乡镇 编码", "102 双浦镇 330106002ZH"), rows(lv))
        H.click(d, R.id.button_left)
        assertEquals(listOf("序号 乡镇 编码", "101 转塘街道 330106001CG"), rows(lv))
        tapRow(lv, 1)
        assertFalse(d.isShowing)
        assertCentred(a, a.sl.ps.first { it.id == 101 }.latLng, 18f)
    }

    @Test
    fun surveyPointListDrillsDownWithCountsAndBack() {
        TaskMode.Survey.y = null
        // After the rename, a village named 长埭村 exists in both towns.
        H.data("\"village\": \"新沙村\"" to "\"village\": \"长埭村\"") // a village name in both towns
        val a = county()
        H.tap(a, R.id.map_task)
        H.pick(H.awaitDialog("选择任务"), 2) // 固定田畈点·2020
        H.awaitLoad()
        H.tap(a, R.id.map_more)
        val d = H.awaitDialog("固定田畈点列表")
        val lv = d.findViewById<ListView>(R.id.dialog_lv)!!
        val title = { d.findViewById<TextView>(R.id.dialog_title)!!.text.toString() }
        val sp = a.sl.sps.first { it.id == 203 }
        // sp205 is custom (flag 1: the "+ 1"), sp206 removed (flag 2: left out)
        assertEquals("统计\t(1/2) + 1", title())
        // The town rows add up to the title: (0/1) from 转塘街道 and (1/1) + 1 from 双浦镇 give (1/2) +
        // 1.
        assertEquals(setOf("转塘街道\t(0/1)", "双浦镇\t(1/1) + 1"), rows(lv).toSet())
        tapRow(lv, rows(lv).indexOf("双浦镇\t(1/1) + 1"))
        assertEquals("统计\t(1/1) + 1", title())
        // 长埭村 under 双浦镇 counts only this town's points, (0/0) + 1 from the custom sp205, even
        // though a village of that name also lies in 转塘街道.
        assertEquals(setOf("铜鉴湖村\t(1/1)", "长埭村\t(0/0) + 1"), rows(lv).toSet())
        // Opening a town also centres the map on sp203 at zoom 14.
        assertCentred(a, sp.latLng, 14f)
        tapRow(lv, rows(lv).indexOf("铜鉴湖村\t(1/1)"))
        assertEquals("统计\t(1/1)", title())
        // At point level a row shows the number, then √ for a point that is done.
        assertEquals(listOf("3301062002\t\t√"), rows(lv))
        H.click(d, R.id.dialog_back)
        assertEquals("统计\t(1/1) + 1", title())
        assertEquals(setOf("铜鉴湖村\t(1/1)", "长埭村\t(0/0) + 1"), rows(lv).toSet())
        tapRow(lv, rows(lv).indexOf("长埭村\t(0/0) + 1"))
        assertEquals("统计\t(0/0) + 1", title())
        // The custom point is listed by its label and id rather than a number.
        assertEquals(listOf("固定田畈点(规划外)205"), rows(lv))
        H.click(d, R.id.dialog_back)
        tapRow(lv, rows(lv).indexOf("铜鉴湖村\t(1/1)"))
        tapRow(lv, 0)
        assertFalse(d.isShowing)
        // Tapping a point row closes the dialog and centres on that point at zoom 18.
        assertCentred(a, sp.latLng, 18f)
    }

    @Test
    fun surveyPointSearchFindsByNumberAndCentresOnTheTappedOne() {
        val a = county()
        H.menu(a, R.id.menu_search_point)
        val d = H.awaitDialog("搜索固定田畈点")
        H.click(d, R.id.dialog_search)
        // Searching with an empty input gives a toast and no list.
        assertEquals("请输入", H.toast())
        H.type(d, R.id.dialog_input, "20")
        H.click(d, R.id.dialog_search)
        val lv = d.findViewById<ListView>(R.id.tools_lv)!!
        assertEquals(listOf("3301062001", "3301062002"), rows(lv)) // custom ZDY0205 is not searched
        tapRow(lv, 1)
        assertFalse(d.isShowing)
        assertCentred(a, a.sl.sps.first { it.id == 203 }.latLng, 18f)
    }

    @Test
    fun refreshAsksRootForARegionAgainAndReloadsACounty() {
        TaskMode.Survey.y = null
        val root = H.login("330000", "root330000")
        val a = root.get()
        // a district without points still gets the survey tasks' years and ends its load empty
        var d = H.awaitDialog("选择地区")
        listOf(1, 1, 0).forEach { H.pick(d, it) } // 浙江省 → 宁波市 → 海曙区
        H.awaitLoad()
        assertEquals("野外助手 (海曙区)", a.supportActionBar!!.title)
        // A district without points ends its load with no markers, yet the task dialog below still
        // lists both survey years.
        assertEquals(emptyList<String>(), markers(a))
        H.tap(a, R.id.map_task)
        H.awaitDialog("选择任务").let {
            assertEquals(listOf("监测点", "固定田畈点·2019", "固定田畈点·2020"), H.items(it))
            it.dismiss()
        }
        H.tap(a, R.id.map_refresh)
        d = H.awaitDialog("选择地区")
        listOf(0, 0, 4).forEach { H.pick(d, it) } // 上海市 → 市辖区 → 浦东新区
        awaitMarkers(a, "310115001ZH:p_zh", "sp208:p_sp")
        H.tap(a, R.id.map_refresh)
        d = H.awaitDialog("选择地区")
        assertEquals(listOf("上海市", "浙江省"), rows(d.listView))
        listOf(1, 0, 5).forEach { H.pick(d, it) }
        awaitMarkers(a, cg, *zh, *xihuSps)
        assertEquals("野外助手 (西湖区)", a.supportActionBar!!.title)
        root.destroy()

        val b = county()
        // The count of region dialogs shown so far lets the final assertion prove that a county
        // user's refresh asks for no region.
        val asked = ShadowDialog.getShownDialogs().count { H.dialogTitle(it) == "选择地区" }
        // Emptying these lists and the map first means the markers awaited next can only come from
        // a reload.
        b.sl.ps.clear()
        b.sl.sps.clear()
        H.map(b).clear()
        H.tap(b, R.id.map_refresh)
        awaitMarkers(b, cg, *zh, *xihuSps)
        assertEquals(asked, ShadowDialog.getShownDialogs().count { H.dialogTitle(it) == "选择地区" })
    }

    /**
     * Logs in as the Xihu county user and returns the map once its load is awaited.
     */
    private fun county(): ActMap = H.login("330106", "xihu2020").get().also { H.awaitLoad() }

    private fun remembered() = listOf(LocalMap.get("LoginView_region"), LocalMap.get("LoginView_passwd"))

    /** The texts each row of the list shows. */
    private fun rows(lv: ListView) =
        (0 until lv.adapter.count).map { H.texts(lv.adapter.getView(it, null, lv)).joinToString(" ") }

    private fun tapRow(lv: ListView, i: Int) {
        // rows(lv).indexOf gives -1 for a missing label; this turns that into a clear failure
        // instead of a click on an invalid row.
        assertTrue(i >= 0)
        lv.performItemClick(lv.adapter.getView(i, null, lv), i, lv.adapter.getItemId(i))
        H.idle()
    }

    private fun assertCentred(a: ActMap, at: Any, zoom: Float) {
        assertEquals(at, H.map(a).mapStatus.target)
        assertEquals(zoom, H.map(a).mapStatus.zoom)
    }

    /** Markers as "title:icon", sorted; a labelled survey point's icon is told by its pixels. */
    private fun markers(a: ActMap) = H.map(a).getOverlays(Marker::class.java).map { "${it.title}:${icon(a, it)}" }.sorted()

    private val spIcons = listOf(R.mipmap.p_sp, R.mipmap.p_sp2, R.mipmap.p_sp3, R.mipmap.p_sp4, R.mipmap.p_sp5)
    /**
     * Decoded icons are cached by resource id, so each one is decoded once across all comparisons.
     */
    private val decoded = HashMap<Int, Bitmap>()

    /**
     * A marker with a resource id is named from that id. Otherwise its bitmap is compared pixel by
     * pixel with each survey icon, and the icon with the most equal pixels wins. Pixel index i
     * maps to x = i % width, y = i / width; for a width of 40, index 85 is (5, 2).
     */
    private fun icon(a: ActMap, m: Marker): String {
        val b = m.icon.bitmap
        val id = m.icon.resourceId.takeIf { it != 0 } ?: spIcons.maxByOrNull { r ->
            val s = decoded.getOrPut(r) { BitmapFactory.decodeResource(a.resources, r) }
            (0 until s.width * s.height).count { s.getPixel(it % s.width, it / s.width) == b.getPixel(it % s.width, it / s.width) }
        }!!
        return a.resources.getResourceEntryName(id)
    }

    private fun awaitMarkers(a: ActMap, vararg want: String) {
        // runCatching swallows the timeout of the wait, so the assertEquals after it reports
        // expected against actual markers.
        runCatching { H.waitUntil("markers") { markers(a) == want.sorted() } }
        assertEquals(want.sorted(), markers(a))
    }
}
