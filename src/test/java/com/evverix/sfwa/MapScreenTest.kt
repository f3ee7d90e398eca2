/*
 * Robolectric tests drive the map activity through its menu, map listeners and buttons, and check
 * what ends up on the map, in started intents, in toasts and in dialogs. Each test starts with
 * open(), which returns the ActMap once the login dialog is showing, and then reads the map
 * through H.map(a). The private helpers at the bottom check the file-picker intent before feeding
 * it a result, write KML files from the companion's placemark snippets, convert WGS points with
 * Convert, and read the HTML given to a dialog's WebView. Two tests work below the activity: one
 * reinstalls CrashHandler over a recording handler, and one drives c and MessageProxy directly.
 */
package com.evverix.sfwa

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.Polygon
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.track.TraceAnimationListener
import com.baidu.mapapi.map.track.TraceOptions
import com.baidu.mapapi.model.CoordUtil
import com.baidu.mapapi.model.LatLng
import com.baidu.mapsdkplatform.comapi.map.a.c
import com.baidu.platform.comapi.map.MapSurfaceView
import com.baidu.platform.comjni.engine.MessageProxy
import com.evverix.sfwa.common.App
import com.evverix.sfwa.common.CrashHandler
import com.evverix.sfwa.model.Convert
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.activity.ActAbt
import com.evverix.sfwa.ui.activity.ActMap
import com.evverix.sfwa.ui.activity.ActWeb
import com.evverix.sfwa.ui.component.SfwaType.ClickMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.time.Duration

class MapScreenTest : AppTest() {

    @Test
    fun menuSwitchesBetweenSatelliteAndNormalMap() {
        val a = open()
        // The first press must give the normal map and the second must give satellite, so the map
        // is expected to open in satellite mode, with each press toggling.
        H.menu(a, R.id.menu_change_map)
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, H.map(a).mapType)
        H.menu(a, R.id.menu_change_map)
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, H.map(a).mapType)
    }

    @Test
    fun navigationByTypedWgsOrMapTapMarksThePointAndStartsTheGeoIntent() {
        val a = open()
        val bm = H.map(a)
        H.menu(a, R.id.menu_nav)
        H.pick(H.awaitDialog("导航"), 0) // 输入经纬度
        var d = H.awaitDialog("输入经纬度导航")
        H.click(d, R.id.button_right)
        // Confirming with both fields empty only shows a toast. d is kept so the test can type
        // into the same dialog next.
        assertEquals("请输入", H.toast())
        H.type(d, R.id.dialog_lon, "120.15")
        H.type(d, R.id.dialog_lat, ".") // not a number: asked again, nothing stored
        H.click(d, R.id.button_right)
        assertTrue(d.isShowing)
        // Nothing reaches LocalMap while a field fails to parse. Values are stored only for an
        // accepted pair, which the reopened dialog further down reads back.
        assertEquals("", LocalMap.get("nav_lon"))
        H.type(d, R.id.dialog_lat, "30.25")
        H.click(d, R.id.button_right)
        assertFalse(d.isShowing)
        // The typed values are WGS. The marker and the map centre are expected at their converted
        // position, so the test applies the same conversion rather than comparing raw numbers.
        val bd = Convert.wgs_bd(Convert.LatLon(30.25, 120.15)).bd()
        assertEquals(listOf(bd), markers(a, R.mipmap.p_dh).map { it.position })
        assertEquals(bd, bm.mapStatus.target)
        // Converting back gives values within 1e-3 of 30.25 and 120.15, not exactly them. The geo
        // URI is expected to carry this round-tripped pair at six decimals, which is why at comes
        // from wgs and not from the typed text.
        val wgs = Convert.bd_wgs(Convert.LatLon(bd.latitude, bd.longitude))
        val at = "%.6f,%.6f".format(wgs.lat, wgs.lng)
        assertTrue(at, Math.abs(wgs.lat - 30.25) < 1e-3 && Math.abs(wgs.lng - 120.15) < 1e-3)
        bm.infoWindow!!.view.performClick() // 导航
        assertEquals(Uri.parse("geo:$at?q=$at"), shadowOf(a).nextStartedActivity.data)
        // With strict intent resolution, no installed activity handles geo:, so the same
        // info-window click must now show a toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true) // no map app
        bm.infoWindow!!.view.performClick()
        assertEquals("您还未安装任何地图应用，无法使用此功能", H.toast())

        H.menu(a, R.id.menu_nav)
        H.pick(H.awaitDialog("导航"), 0)
        d = H.awaitDialog("输入经纬度导航")
        // The reopened dialog shows the last accepted pair, read from LocalMap.
        assertEquals(listOf("120.15", "30.25"), listOf(LocalMap.get("nav_lon"), LocalMap.get("nav_lat")))
        assertTrue(H.texts(d.window!!.decorView).containsAll(listOf("120.15", "30.25")))
        d.cancel()

        H.menu(a, R.id.menu_nav)
        H.pick(H.awaitDialog("导航"), 1) // 地图选点
        assertEquals("请点击地图确定要导航的位置", H.toast())
        val tap = LatLng(30.3, 120.2)
        // In map-pick mode the tapped LatLng is used as is for the marker and the centre. The
        // click mode then returns to Null, so later taps do nothing special.
        bm.onMapClickListener.onMapClick(tap)
        assertEquals(listOf(tap), markers(a, R.mipmap.p_dh).map { it.position })
        assertEquals(tap, bm.mapStatus.target)
        assertEquals(ClickMode.Null, a.st.clickmode)
    }

    @Test
    fun kmlFromFileOrContentIsDrawnAndItsDescriptionsShowAndBadFilesAreReported() {
        val a = open()
        val bm = H.map(a)
        // KML coordinates are lon,lat[,alt], so 120.1,30.2,0 is expected at bdOf(30.2, 120.1). The
        // placemark without geometry must draw nothing: the checks below expect exactly two
        // markers, one line and one polygon.
        openKml(a, Uri.fromFile(kml(POINTS + LINE + POLYGON + "<Placemark><name>no geometry</name></Placemark>")))
        // Drawing does not happen at once, so the test polls until the polygon is among the
        // overlays before reading anything.
        H.waitUntil("kml drawn") { bm.getOverlays(Polygon::class.java).isNotEmpty() }
        val ms = markers(a, R.mipmap.google_marker)
        assertEquals(listOf(bdOf(30.2, 120.1), bdOf(30.21, 120.11)), ms.map { it.position })
        val line = bm.getOverlays(Polyline::class.java).single()
        assertEquals(listOf(bdOf(30.2, 120.1), bdOf(30.3, 120.2)), line.points)
        assertEquals(android.graphics.Color.RED, line.color)
        val surface = bm.getOverlays(Polygon::class.java).single()
        assertEquals(a.resources.getColor(R.color.half_google_color), surface.fillColor)

        bm.onMarkerClickListener.onMarkerClick(ms[0])
        assertEquals("点一", webText())
        // The dialog count taken here must not grow. A marker without a description and a tap
        // outside the polygon must not open a dialog.
        val shown = ShadowDialog.getShownDialogs().size
        bm.onMarkerClickListener.onMarkerClick(ms[1]) // no description
        bm.onMapClickListener.onMapClick(LatLng(31.0, 121.0)) // outside the polygon
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        bm.onPolylineClickListener.onPolylineClick(line)
        assertEquals("线", webText())
        val p = surface.points
        // The mean of the ring's points lies inside the square. In WGS, with the closing corner
        // counted twice, it is about 120.04, 30.04, so this tap must hit the polygon.
        bm.onMapClickListener.onMapClick(LatLng(p.map { it.latitude }.average(), p.map { it.longitude }.average()))
        assertEquals("面", webText())

        val content = Uri.parse("content://com.example.files/docs/picked.kml")
        shadowOf(a.contentResolver).registerInputStream(content, kml(LINE).inputStream())
        openKml(a, content)
        // Opening a second file must replace the first. The wait ends only when the polygon is
        // gone and one line is left, and the next asserts expect no point markers.
        H.waitUntil("content kml drawn") {
            bm.getOverlays(Polygon::class.java).isEmpty() && bm.getOverlays(Polyline::class.java).size == 1
        }
        assertEquals(listOf(line.points), bm.getOverlays(Polyline::class.java).map { it.points })
        assertTrue(markers(a, R.mipmap.google_marker).isEmpty())

        // A .txt file with no KML must end in the parse-error toast rather than any drawing.
        openKml(a, Uri.fromFile(File.createTempFile("notkml", ".txt").apply { writeText("no kml here") }))
        H.waitUntil("parse error") { H.toast()?.startsWith("kml 文件解析出错") == true }
    }

    @Test
    fun soilQueryOpensTheSoilPageForTheTappedPointOnce() {
        val a = open()
        H.menu(a, R.id.menu_soilq)
        assertEquals("请点击地图确定要查询土壤的位置", H.toast())
        // After the menu arms soil-query mode, one tap opens ActWeb. The URL carries the tap
        // converted to WGS, with exactly six decimals as the regex requires.
        H.map(a).onMapClickListener.onMapClick(LatLng(30.3, 120.2))
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ActWeb::class.java.name, i.component!!.className)
        val m = Regex("https://portal\\.example/soilq/\\?lat=(\\d+\\.\\d{6})&lon=(\\d+\\.\\d{6})")
            .matchEntire(i.getStringExtra(ActWeb.URL)!!)!!
        val wgs = Convert.bd_wgs(Convert.LatLon(30.3, 120.2))
        assertEquals(wgs.lat, m.groupValues[1].toDouble(), 1e-6)
        assertEquals(wgs.lng, m.groupValues[2].toDouble(), 1e-6)
        assertEquals(ClickMode.Null, a.st.clickmode)
        // The click mode is back to Null, so a second tap at the same place must not start ActWeb.
        H.map(a).onMapClickListener.onMapClick(LatLng(30.3, 120.2))
        assertNotEquals(ActWeb::class.java.name, shadowOf(a).nextStartedActivity?.component?.className)
    }

    @Test
    fun aboutShowsTheVersion() {
        val a = open()
        H.menu(a, R.id.menu_about)
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ActAbt::class.java.name, i.component!!.className)
        // The about activity is built from the started intent itself, so any extras in that intent
        // reach it.
        val abt = Robolectric.buildActivity(ActAbt::class.java, i).setup().get()
        assertTrue(H.texts(abt.window.decorView).any { it.endsWith("\n版本5.1.0") })
    }

    @Test
    fun privacyPolicyOpensTheBundledPage() {
        val a = open()
        H.menu(a, R.id.menu_privacy_olicy)
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ActWeb::class.java.name, i.component!!.className)
        assertEquals("file:///android_asset/PrivacyPolicy.html", i.getStringExtra(ActWeb.URL))
    }

    @Test
    fun locationButtonCentresOnTheFixOrAsksForPermissionsAgain() {
        val a = open()
        // The permission request made when the map opened is kept, so that a fresh request can be
        // told apart by identity.
        val asked = shadowOf(a).lastRequestedPermission
        a.findViewById<android.view.View>(R.id.map_location)!!.performClick()
        assertEquals("定位失败", H.toast())
        val again = shadowOf(a).lastRequestedPermission
        assertNotSame(asked, again)
        assertTrue(again.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        // After a fix, the button centres the map exactly on the fix at zoom 18.
        H.fix(30.3, 120.2)
        a.findViewById<android.view.View>(R.id.map_location)!!.performClick()
        assertEquals(LatLng(30.3, 120.2), H.map(a).mapStatus.target)
        assertEquals(18f, H.map(a).mapStatus.zoom)
    }

    @Test
    fun ownPositionMarkerFollowsFixesAndHeadingUntilSwitchedOff() {
        // The orientation sensor is added before open(), so it is present from the activity's
        // start.
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val heading = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION)
        shadowOf(sensors).addSensor(heading)
        val a = open()
        H.fix(30.3, 120.2)
        H.fix(30.31, 120.21)
        // Two fixes leave one own-position marker at the later fix: the marker moves rather than
        // being added again.
        assertEquals(listOf(LatLng(30.31, 120.21)), markers(a, R.mipmap.self2).map { it.position })
        for (x in floatArrayOf(30f, 90f)) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(heading, floatArrayOf(x, 0f, 0f)).build())
        }
        // The expected 270 equals 360 minus the last value sent (90), so the earlier 30 leaves no
        // trace.
        assertEquals(270f, markers(a, R.mipmap.self2).single().rotate)
        H.fix(30.32, 120.22)
        // A new fix keeps the last heading.
        assertEquals(270f, markers(a, R.mipmap.self2).single().rotate)

        a.findViewById<android.view.View>(R.id.map_type)!!.performClick()
        H.pick(H.awaitDialog("显示控制"), 0) // 当前位置 off
        // Switching off the own-position layer removes the marker, and later fixes must not bring
        // it back.
        H.waitUntil("redraw") { markers(a, R.mipmap.self2).isEmpty() }
        H.fix(30.33, 120.23)
        assertTrue(markers(a, R.mipmap.self2).isEmpty())
    }

    @Test
    fun backTwiceWithinASecondLeavesTheMap() {
        val a = open()
        // The first press only shows a toast. After 1001 ms the next press is outside the
        // one-second window, so it counts as a new first press. The third press, 900 ms later, is
        // inside the window and finishes the activity.
        a.onBackPressed()
        assertEquals("再次点击退出app", H.toast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001))
        a.onBackPressed()
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun uncaughtCrashIsLoggedUnderAppDirAndPassedOn() {
        open()
        // open() leaves a CrashHandler as the default handler. It is kept so the finally block can
        // restore it for later tests.
        val installed = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(installed is CrashHandler)
        val seen = ArrayList<Throwable>()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
        try {
            CrashHandler.init(RuntimeEnvironment.getApplication()) // as App.onCreate does, over the recorder
            val boom = IllegalStateException("boom ${System.nanoTime()}")
            // The thread is joined before the asserts, so the handler has run. It must pass the
            // throwable on to the handler it replaced (the recorder) and write the thread name and
            // the exception to crash.log under App.dir.
            Thread({ throw boom }, "crashing-thread").apply { start(); join() }
            assertEquals(listOf<Throwable>(boom), seen)
            val log = File(App.dir, "crash.log").readText()
            assertTrue(log.contains("crashing-thread") && log.contains("IllegalStateException: ${boom.message}"))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(installed)
        }
    }

    @Test
    fun traceDrawerDrawsTracesAndPassesAnimationMessagesOn() {
        // Right after c is built over the view, view.overlays must hold exactly one overlay,
        // already shown.
        val view = MapSurfaceView(open())
        val tc = c(view)
        val drawn = view.overlays.single() as com.baidu.mapsdkplatform.comapi.map.a.a
        assertTrue(drawn.isOverlayShow)
        val heard = ArrayList<String>()
        tc.a(object : TraceAnimationListener {
            override fun onTraceAnimationUpdate(percent: Int) { heard.add("update $percent") }
            override fun onTraceUpdatePosition(position: LatLng) { heard.add("at %.4f,%.4f".format(position.latitude, position.longitude)) }
            override fun onTraceAnimationFinish() { heard.add("finish") }
        })
        tc.a()
        val pts = listOf(LatLng(30.2, 120.1), LatLng(30.3, 120.2))
        // The expected item points are the input LatLngs converted with CoordUtil.ll2mc, in order,
        // with the colour, width and 500 ms animation passed through.
        val trace = tc.a(TraceOptions().points(pts).color(0xFF00FF00.toInt()).width(8).animationTime(500))
        var item = drawn.items.single()
        assertEquals(pts.map { CoordUtil.ll2mc(it) }, item.points)
        assertEquals(listOf(0xFF00FF00.toInt(), 8, 1032), listOf(item.style.color, item.style.width, item.style.type))
        assertTrue(item.c && drawn.isAnimate && drawn.animationTime == 500)
        trace.setColor(0xFFFF0000.toInt()) // a change clears and draws again
        item = drawn.items.single()
        assertEquals(0xFFFF0000.toInt(), item.style.color)

        MessageProxy.dispatchMessage(65302, 500, 0) // 500 thousandths: 50 percent
        MessageProxy.dispatchMessage(65302, 0, 0) // out of 1..1000: dropped
        MessageProxy.dispatchMessage(65302, 1001, 0)
        // With a second argument of 1, the listener hears only finish and no second update, so
        // heard ends with three entries.
        MessageProxy.dispatchMessage(65302, 500, 1)
        val mc = CoordUtil.ll2mc(pts[1])
        // The position message takes the ll2mc x and y truncated to Int. Converting back still
        // reads 30.3000,120.2000 at four decimals.
        MessageProxy.dispatchMessage(65303, mc.longitude.toInt(), mc.latitude.toInt())
        assertEquals(listOf("update 50", "finish", "at 30.3000,120.2000"), heard)
        tc.c()
        // After tc.c(), messages are answered with 0 and the overlay has left the view.
        assertEquals(0, MessageProxy.dispatchMessage(65302, 1, 1))
        assertTrue(view.overlays.isEmpty())
    }

    /** The map screen without a server: the login dialog is up before the test goes on. */
    private fun open(): ActMap = H.openMap().get().also { H.awaitDialog("用户登录") }

    /**
     * Markers are told apart by icon resource, so each test's own markers are counted separately
     * from any others on the map.
     */
    private fun markers(a: ActMap, icon: Int) = H.map(a).getOverlays(Marker::class.java).filter { it.icon.resourceId == icon }

    private fun openKml(a: ActMap, uri: Uri) {
        H.menu(a, R.id.menu_openkml)
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(0, picker.requestCode)
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("text/*", picker.intent.type)
        assertTrue(picker.intent.hasCategory(Intent.CATEGORY_OPENABLE))
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Wraps the placemark snippets in a KML 2.2 Document inside a new temp file.
     */
    private fun kml(placemarks: String) = File.createTempFile("test", ".kml").apply {
        writeText("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>$placemarks</Document></kml>")
    }

    /**
     * Gives the expected map position of a WGS point, using the same conversion the app is checked
     * against.
     */
    private fun bdOf(lat: Double, lon: Double) = Convert.wgs_bd(Convert.LatLon(lat, lon)).bd()

    /** The html the latest dialog's WebView was given. */
    private fun webText(): String {
        // Depth-first search of the view tree that returns the first WebView found.
        fun find(v: android.view.View): WebView? = v as? WebView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val d = H.dialog()!!
        assertTrue(d.isShowing)
        // The latest dialog must be showing, and the result is the data last passed to its
        // WebView's loadData.
        return shadowOf(find(d.window!!.decorView)!!).lastLoadData.data
    }

    companion object {
        /**
         * The first point has a description and a three-part coordinate. The second has only a
         * name and a two-part coordinate, so both forms are parsed.
         */
        const val POINTS = "<Placemark><description>点一</description><Point><coordinates>120.1,30.2,0</coordinates></Point></Placemark>" +
            "<Placemark><name>p2</name><Point><coordinates>120.11,30.21</coordinates></Point></Placemark>"
        const val LINE = "<Placemark><description>线</description><LineString><coordinates>120.1,30.2 120.2,30.3</coordinates></LineString></Placemark>"
        /**
         * A closed ring: the first corner is repeated at the end.
         */
        const val POLYGON = "<Placemark><description>面</description><Polygon><outerBoundaryIs><LinearRing><coordinates>" +
            "120.0,30.0 120.1,30.0 120.1,30.1 120.0,30.1 120.0,30.0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
    }
}
