/*
 * Drives the field map screen: it loads ordinary points and survey points for the current region,
 * indexes them in markers_data by marker title, and draws them through sm. It then reacts to map
 * and marker taps according to st.clickmode and st.taskmode. A typical edit follows a fixed order.
 * A marker click sets tagp or tagsp, and a move or add action sets the click mode and offers a
 * choice. onMapClick stores the coordinates and draws a pending marker, onTitleClickListener opens
 * the confirm dialog, and a confirm or cancel method either sends the request or restores the
 * previous drawing. The tags, the click mode and markers_data are shared by all handlers, and
 * every server callback here handles the same four statuses, showing a toast for anything but
 * success with a result.
 */
package com.evverix.sfwa.ui.component

import android.content.ActivityNotFoundException
import android.os.Bundle
import android.support.v7.app.AlertDialog
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.model.LatLng
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.City
import com.evverix.sfwa.bean.Login
import com.evverix.sfwa.bean.Points
import com.evverix.sfwa.bean.SpImg
import com.evverix.sfwa.bean.SurveyPoint
import com.evverix.sfwa.common.IntentUtil
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.common.keepDecimals
import com.evverix.sfwa.kml.KmlInfo
import com.evverix.sfwa.kml.KmlOperate
import com.evverix.sfwa.model.Convert
import com.evverix.sfwa.model.Location
import com.evverix.sfwa.model.Orientation
import com.evverix.sfwa.model.Requests
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.activity.ActWeb
import com.evverix.sfwa.ui.component.SfwaType.ClickMode
import com.evverix.sfwa.ui.component.SfwaType.TaskMode
import com.evverix.sfwa.ui.dialog.DialogCity
import com.evverix.sfwa.ui.dialog.DialogPointAdjust
import com.evverix.sfwa.ui.dialog.DialogPointInfo
import com.evverix.sfwa.ui.dialog.DialogSpInfo
import com.evverix.sfwa.ui.dialog.DialogSpSampling
import java.io.File
import java.util.LinkedList

/**
 * Constructing an instance registers its three listeners on sm.bm, so creating it also takes over
 * map, marker and polyline taps.
 */
class SfwaLogic(val iview: IMapView, val st: SfwaType, val sm: SfwaMap) {

    /**
     * When set, its shapes are drawn last in reDraw, and it receives polyline taps, every map tap,
     * and marker taps whose title is not in markers_data.
     */
    var kml: KmlInfo? = null

    /**
     * Both lists are replaced wholesale on each successful load; reDraw iterates them, so later
     * local edits to the same objects show up on the next redraw.
     */
    val ps = LinkedList<Points>()
    val sps = LinkedList<SurveyPoint>()
    /**
     * Maps marker title to its object: a Points entry under its pointcode, a survey point under
     * "sp" plus its id, so id 42 is stored as "sp42". Marker clicks resolve through this bundle.
     */
    val markers_data = Bundle()
    /**
     * At most one navigation marker exists, because the old one is removed before a new one is
     * drawn.
     */
    var navgMarker: Marker? = null
    var selfMarker: Marker? = null

    /**
     * The point and survey point being worked on. onMapClick in Adjust and CustomPoint modes and
     * onTitleClickListener in Point mode use them with !!, so the matching one must be set before
     * those modes are entered; confirm, cancel and refresh clear them.
     */
    var tagp: Points? = null
    var tagsp: SurveyPoint? = null

    fun onLoginSuccess(obj: Login) {
        st.login = obj
        onRefresh()
    }

    /**
     * Drops any half-finished edit state before choosing the region. A county user who is not root
     * (isCounty true, isRoot false) skips the city dialog and loads their own region; root users
     * and non-county users get DialogCity.
     */
    fun onRefresh() {
        tagp = null
        tagsp = null
        st.clickmode = ClickMode.Null
        if (!st.login.isCounty || st.login.isRoot) { // others choose a city; county users load their own region
            iview.cancelProgress()
            DialogCity(iview).show()
        } else {
            st.login.currentRegion = st.login.region
            onRefreshPoints()
        }
    }

    /**
     * Fetches both lists for currentRegion and the current task mode's year. It then rebuilds the
     * lists, years, camera and markers_data before drawing.
     */
    fun onRefreshPoints() {
        iview.activity.supportActionBar?.let { supportActionBar ->
            supportActionBar.title = "野外助手 (" + City.getCity(st.login.currentRegion)?.string + ')'
        }
        iview.showProgress()
        // Whatever the status, the progress indicator is cancelled at the end through
        // runOnUiThread.
        Requests.getPointsLists(st.login.currentRegion, st.taskmode.y, st.login.userid) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    // For OTHER the second argument carries the server's text; the fixed fallback
                    // is shown only when it is null.
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        sps.clear()
                        sps.addAll(result.surveyPoint)
                        ps.clear()
                        ps.addAll(result.point)

                        st.ys.clear()
                        st.ys.addAll(result.years)
                        // Survey mode gets a default year only once: while its y is still null, it
                        // takes the last entry of st.ys from this response.
                        if (TaskMode.Survey.y == null) TaskMode.Survey.setY(st.ys.last)
                        // The camera centres on the first survey point at zoom 11, or otherwise on
                        // the current location. With neither available, the camera stays where it
                        // is.
                        if (sps.size > 0) {
                            val sp = sps[0]
                            sm.moveMap(sp.latLng)
                            sm.zoomTo(11)
                        } else {
                            Location.getBDLatLng()?.let {
                                sm.moveMap(it.latitude, it.longitude)
                                sm.zoomTo(11)
                            }
                        }
                        sm.clear()
                        // markers_data is rebuilt from scratch, so titles from an earlier region
                        // no longer resolve.
                        markers_data.clear()
                        for (p in ps) markers_data.putSerializable(p.pointcode, p)
                        for (s in sps) markers_data.putSerializable("sp" + s.id, s)

                        reDraw()
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.activity.runOnUiThread { iview.cancelProgress() }
        }
    }

    /**
     * Abandons any pending edit, restoring the previous drawing. The cancel methods dereference
     * tagp or tagsp with !!, and the ?.let guarantees each is called only when its tag is set.
     */
    fun onTaskRefresh() {
        tagp?.let { onCancelAdjust(it) }
        tagsp?.let { onCancelSampling(it) }
        st.clickmode = ClickMode.Null
    }

    /** draw p or sp, include adjust and survey */
    fun reDraw() {
        // Clears the map and redraws from ps and sps; each object's saved adjustment marker and
        // line are replaced by the ones drawn here.
        val res = iview.activity.resources
        sm.clear()

        /** point */
        for (currp in ps) {
            val currll = currp.latLng
            val iscg = currp.isCG

            /** not add when not check points */
            if (iscg && !st.isCGPoint
                    || !iscg && !st.isZHPoint) continue

            // A point with isCG true uses the cg icon and colour for both its marker and its
            // adjustment; any other point uses zh.
            val currpi = if (iscg) R.mipmap.p_cg else R.mipmap.p_zh

            sm.drawMarker(currll, currpi, currp.pointcode, currp.id)

            // An adjustment is drawn only when both coordinates are present. Its marker gets Z_MAX
            // and the point's pointcode as title, which the marker click handler uses to recognise
            // it.
            if (currp.adjust_lat != null && currp.adjust_lon != null) {
                val adjustll = currp.adjustLatLng
                val adjustpi = if (iscg) R.mipmap.adjust_cg else R.mipmap.adjust_zh
                currp.saveMarker(sm.drawMarker(adjustll, adjustpi, currp.pointcode, Res.Z_MAX), sm.drawLine(currll, adjustll,
                        res.getColor(if (iscg) R.color.cg else R.color.zh)))
            }
        }

        val usr = st.login.userid
        val isent = st.login.isEnt
        // Among flag 0 survey points, an enterprise login sees only those whose visituser is this
        // user. Flags 1 and 3 are drawn for everyone with p_ct at Z_MAX, and other flags are not
        // drawn, such as the 2 or 4 set by onRemoveCustomPoint.
        if (st.isSurveyPoint) {
            for (currsp in sps) {
                when (currsp.flag) {
                // SURVEY
                    0 -> {
                        // check user
                        if (isent && currsp.visituser != usr) {
                            continue
                        }

                        // draw sp
                        val currll = currsp.latLng
                        val resid = getPointResId(currsp.pointclass)
                        val spId = "sp" + currsp.id

                        sm.drawMarker(currll, resid, spId, currsp.makeDisplayNumber(), currsp.id)

                        // draw adjust
                        if (currsp.userid != null) {
                            val samplingLatLng = currsp.samplingLatLng
                            currsp.saveMarker(
                                sm.drawMarker(samplingLatLng, R.mipmap.adjust_sp, spId, Res.Z_MAX),
                                sm.drawLine(currll, samplingLatLng, res.getColor(R.color.sp))
                            )
                        }
                    }
                    1, 3 ->
                        currsp.saveMarker(sm.drawMarker(currsp.latLng, R.mipmap.p_ct, "sp" + currsp.id, Res.Z_MAX), null)
                }
            }
        }

        kml?.let { KmlOperate.draw(it, sm, res) }
    }

    /**
     * Maps pointclass to a survey icon: "3" gives p_sp3, while null or an unlisted value such as
     * "7" falls back to p_sp, the same as "1".
     */
    fun getPointResId(pointclass: String?): Int = when (pointclass) {
        "1" -> R.mipmap.p_sp
        "2" -> R.mipmap.p_sp2
        "3" -> R.mipmap.p_sp3
        "4" -> R.mipmap.p_sp4
        "5" -> R.mipmap.p_sp5
        else -> R.mipmap.p_sp
    }

    // point ~ adjust
    fun onMovePointClick(point: Points) {
        // Removes the current adjustment drawing first; the new one appears when onMapClick runs
        // in Adjust mode. That call reads tagp, so this method must follow a marker click that set
        // it.
        point.clearMarker()
        st.clickmode = ClickMode.Adjust
        AlertDialog.Builder(sm.mv.context).setTitle("选择调整方式").setItems(arrayOf("自身位置", "指定位置")) { _, which ->
            when (which) {
                0 -> {
                    // "Own position" feeds the current location through the same map-click path,
                    // then opens the confirm dialog at once instead of waiting for the user to tap
                    // the marker. Without a fix the user is told so and may tap the map instead.
                    onMapClickListener.onMapClick(Location.getBDLatLng() ?: return@setItems iview.toast("定位失败"))
                    onTitleClickListener()
                }
                1 -> iview.toast("请点击地图确定要调整的位置")
            }
        }.show()
    }

    /**
     * On success only the local adjustment fields and their drawing are cleared; the original
     * marker and the list entry stay.
     */
    fun onRemovePointClick(point: Points) {
        iview.showProgress()
        Requests.removePoint(point.id) { msg, text, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(text ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        point.clearAdjust()
                        point.clearMarker()
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.cancelProgress()
        }
    }

    /**
     * The edit ends only on success with a result. Otherwise the pending marker and Adjust mode
     * remain, so the user can retry or cancel.
     */
    fun onConfirmAdjust(points: Points) {
        iview.showProgress()
        Requests.adjustPoint(points) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        st.clickmode = ClickMode.Null
                        tagp = null
                        sm.clearTitle()
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.cancelProgress()
        }
    }

    /**
     * A point with adjust_explain gets an adjustment marker and line redrawn at its adjustLatLng.
     * Otherwise its adjustment fields are cleared, leaving only the original marker.
     */
    fun onCancelAdjust(points: Points) {
        sm.clearTitle()
        val currp = tagp!!
        currp.clearMarker()
        st.clickmode = ClickMode.Null
        if (points.adjust_explain != null) {
            val iscg = currp.isCG
            currp.saveMarker(sm.drawMarker(currp.adjustLatLng, if (iscg) R.mipmap.adjust_cg else R.mipmap.adjust_zh,
                    currp.pointcode, Res.Z_MAX),
                    sm.drawLine(currp.latLng, currp.adjustLatLng,
                        iview.activity.resources.getColor(if (iscg) R.color.cg else R.color.zh)))
        } else {
            points.clearAdjust()
        }
        tagp = null
    }

    /**
     * Clears any pending edit, then takes sp as the point to place. Choosing the first option
     * feeds the current location through onMapClick in CustomPoint mode and opens the dialog at
     * once.
     */
    fun onAddCustomPoint(sp: SurveyPoint) {
        onTaskRefresh()
        st.clickmode = ClickMode.CustomPoint
        tagsp = sp
        AlertDialog.Builder(sm.mv.context).setTitle("选择新增点位的方式").setItems(arrayOf("自身位置", "指定位置")) { _, which ->
            when (which) {
                0 -> {
                    onMapClickListener.onMapClick(Location.getBDLatLng() ?: return@setItems iview.toast("定位失败"))
                    onTitleClickListener()
                }
                1 -> iview.toast("请点击地图确定要调整的位置")
            }
        }.show()
    }

    /**
     * On success the result is parsed as the new id, and toInt throws on a non-numeric string. The
     * point is added to sps and markers_data under "sp" plus that id, and its marker is retitled
     * to match so later taps find it.
     */
    fun onCreateCustomPoint(sp: SurveyPoint, fs: Array<File>) {
        iview.showProgress()
        Requests.createCustomPoint(sp, fs, iview.st.login.isField) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        val id = result.toInt()
                        st.clickmode = ClickMode.Null
                        sm.clearTitle()
                        sp.id = id
                        sps.add(sp)
                        markers_data.putSerializable("sp" + sp.id, sp)
                        sp.setMarkerTitle("sp" + sp.id)
                        tagsp = null
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.cancelProgress()
        }
    }

    /**
     * The point stays in sps, but its flag becomes 4 for a field login and 2 otherwise. reDraw
     * draws neither flag, so the point vanishes on the next redraw; its markers_data entry is
     * removed now.
     */
    fun onRemoveCustomPoint(sp: SurveyPoint) {
        iview.showProgress()
        Requests.removeCustomPoint(sp.id, iview.st.login.isField) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        st.clickmode = ClickMode.Null
                        tagsp = null
                        sp.clearMarker()
                        sp.flag = if (iview.st.login.isField) 4 else 2
                        markers_data.remove("sp" + sp.id)
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.cancelProgress()
        }
    }

    // survey point ~ sampling
    fun onMoveSurveyPointClick(sp: SurveyPoint) {
        // With the first option, altitude is also recorded in hbgd. With the second, the position
        // comes later from a map tap. The third sets the sampling location to tagsp's planned
        // latLng.
        sp.clearMarker()
        st.clickmode = ClickMode.Adjust
        AlertDialog.Builder(sm.mv.context).setTitle("选择取样方式").setItems(arrayOf("自身位置", "指定位置", "原规划位置")) { _, which ->
            when (which) {
                0 -> {
                    val ll = Location.getBDLatLng() ?: return@setItems iview.toast("定位失败")
                    sp.hbgd = Location.getAltitude()
                    onMapClickListener.onMapClick(ll)
                    onTitleClickListener()
                }
                1 -> iview.toast("请点击地图确定要调整的位置")
                2 -> {
                    onMapClickListener.onMapClick(tagsp?.latLng)
                    onTitleClickListener()
                }
            }
        }.show()
    }

    /**
     * On success only the sampling fields and drawings are cleared locally; the survey point
     * itself remains in sps.
     */
    fun onRemoveSurveyPointClick(sp: SurveyPoint) {
        iview.showProgress()
        Requests.removeSurveyPoint(sp.id) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        sp.clearSampling()
                        sp.clearMarker()
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.cancelProgress()
        }
    }

    fun onConfirmSampling(sp: SurveyPoint, fs: Array<File>) {
        iview.showProgress()
        Requests.adjustSurveyPoint(sp, fs) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        st.clickmode = ClickMode.Null
                        tagsp = null
                        sm.clearTitle()
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
            iview.cancelProgress()
        }
    }

    /**
     * For flag 0, the pending drawing is replaced by a sampling marker and line when userid is
     * set, and the sampling is cleared when it is not. For other flags, the drawing is removed
     * only when userid is null.
     */
    fun onCancelSampling(sp: SurveyPoint) {
        st.clickmode = ClickMode.Null
        val cursp = tagsp!!
        if (sp.flag == 0) {
            sm.clearTitle()
            sp.clearMarker()
            if (sp.userid != null) {
                cursp.saveMarker(sm.drawMarker(cursp.samplingLatLng, R.mipmap.adjust_sp, "sp" + cursp.id, Res.Z_MAX),
                        sm.drawLine(cursp.latLng, cursp.samplingLatLng, iview.activity.resources.getColor(R.color.sp)))
            } else {
                sp.clearSampling()
            }
        } else {
            if (sp.userid == null) {
                sm.clearTitle()
                sp.clearMarker()
            }
        }
        tagsp = null
    }

    /**
     * Opens the confirm dialog for the pending edit. Point mode requires tagp; in Survey mode the
     * click mode picks between the custom and sampling dialogs.
     */
    fun onTitleClickListener() {
        when (st.taskmode) {
            TaskMode.Point -> DialogPointAdjust(iview, tagp!!).show()
            TaskMode.Survey -> if (st.clickmode == ClickMode.CustomPoint) {
                DialogSpSampling.custom(iview, tagsp)
            } else {
                DialogSpSampling.sampling(iview, tagsp)
            }
            else -> {
            }
        }
    }

    /**
     * Runs the caller's runnable only on success with a result. No progress indicator is shown,
     * and failures only produce a toast.
     */
    fun removeImage(spi: SpImg, runnable: Runnable) {
        Requests.removeImage(spi.id) { msg, point, result ->
            when (msg) {
                Requests.FAILURE -> {
                    iview.toast("网络出错或服务器维护")
                }
                Requests.OTHER -> {
                    iview.toast(point ?: "服务器返回数据错误1")
                }
                Requests.DATA_ERROR -> {
                    iview.toast("解析数据错误")
                }
                Requests.SUCCESS -> {
                    if (result != null) {
                        runnable.run()
                    } else {
                        iview.toast("服务器返回数据错误2")
                    }
                }
            }
        }
    }

    /**
     * The old self marker is removed first so only one exists. With showing self off or no
     * location fix, nothing is redrawn, yet selfMarker still holds the removed marker.
     */
    fun onLocationListener() {
        /** reset self position */
        selfMarker?.remove()
        if (st.isSelf) Location.getBDLatLng()?.let { selfMarker = sm.drawMarker(it, R.mipmap.self2, Orientation.getRotation()) }
    }

    /**
     * The x argument is unused; the rotation is read from Orientation instead.
     */
    fun onOrientationListener(x: Float?) {
        /** update orientation */
        if (!st.isSelf) return
        selfMarker?.rotate = Orientation.getRotation()
    }

    val onPolylineClickListener = BaiduMap.OnPolylineClickListener { polyline -> KmlOperate.click(iview, kml, polyline) }

    /**
     * Resolves the tapped marker through markers_data by its title; an object is acted on only
     * when its type matches the task mode. Titles not found go to KmlOperate.click, whose result
     * is returned.
     */
    val onMarkerClickListener = BaiduMap.OnMarkerClickListener { marker ->
        sm.clearTitle()
        markers_data.getSerializable(marker.title)?.let {
            if (it is Points && st.taskmode == TaskMode.Point) {
                tagp = it
                // zIndex Z_MAX marks the adjust or sampling marker drawn next to the original.
                // That marker shares the original's title, so both resolve to the same object and
                // only the z-index tells them apart.
                if (marker.zIndex == Res.Z_MAX) {
                    if (it.adjust_explain != null) DialogPointInfo.show(iview, it, true)
                } else {
                    DialogPointInfo.show(iview, it)
                }
                sm.moveMap(marker.position)
            } else if (it is SurveyPoint && st.taskmode == TaskMode.Survey) {
                tagsp = it
                // For a sampling marker with userid set, flag 0 opens the sampling dialog and
                // flags 1 and 3 the custom one; any other flag opens nothing.
                if (marker.zIndex == Res.Z_MAX) {
                    if (it.userid != null) {
                        if (it.flag == 0) {
                            DialogSpSampling.sampling(iview, it)
                        } else if (it.flag == 1) {
                            DialogSpSampling.custom(iview, it)
                        } else if (it.flag == 3) {
                            DialogSpSampling.custom(iview, it)
                        }
                    }
                } else {
                    DialogSpInfo(iview, it).show()
                }
            }
            false
        } ?: KmlOperate.click(iview, kml, marker)
    }

    /**
     * Every tap is converted with Convert.bd_wgs before use. After the mode-specific step, the tap
     * is also passed to KmlOperate.clickPolygon, whatever the mode.
     */
    val onMapClickListener: BaiduMap.OnMapClickListener = object : BaiduMap.OnMapClickListener {
        override fun onMapPoiClick(poi: MapPoi?) {}

        override fun onMapClick(latLng: LatLng) {
            val lg = Convert.bd_wgs(Convert.LatLon(latLng.latitude, latLng.longitude))
            when (st.clickmode) {
                // Stores the converted coordinates on the pending object but draws at the tapped
                // map position. The new marker carries onTitleClickListener as its action, so
                // tapping it opens the confirm dialog.
                ClickMode.Adjust -> {
                    if (st.taskmode == TaskMode.Point) {
                        val currp = tagp!!
                        currp.adjust_lat = lg.lat
                        currp.adjust_lon = lg.lng
                        val iscg = currp.isCG
                        currp.clearMarker()
                        currp.saveMarker(sm.drawMarker(latLng, if (iscg) R.mipmap.adjust_cg else R.mipmap.adjust_zh, currp.pointcode, "确定", Res.Z_MAX)
                        { onTitleClickListener() }, sm.drawLine(currp.latLng, latLng, iview.activity.resources.getColor(if (iscg) R.color.cg else R.color.zh)))
                    }
                    if (st.taskmode == TaskMode.Survey) {
                        val currsp = tagsp!!
                        currsp.sampling_lat = lg.lat
                        currsp.sampling_lon = lg.lng
                        currsp.gpsjd = lg.lng.toString()
                        currsp.gpswd = lg.lat.toString()
                        currsp.clearMarker()
                        currsp.saveMarker(sm.drawMarker(latLng, R.mipmap.adjust_sp, "sp" + currsp.id, "确定", Res.Z_MAX)
                        { onTitleClickListener() }, sm.drawLine(currsp.latLng, latLng, iview.activity.resources.getColor(R.color.sp)))
                    }
                }
                // Clears any pending edit drawing and the earlier navigation marker, then leaves
                // navigation mode so the next tap behaves normally. The marker's action starts a
                // navigation intent with the converted coordinates; with no app to handle it, the
                // user only gets a toast.
                ClickMode.Navigation -> {
                    tagp?.clearMarker()
                    tagsp?.clearMarker()

                    navgMarker?.remove()
                    st.clickmode = ClickMode.Null
                    sm.moveMap(latLng)
                    navgMarker = sm.drawMarker(latLng, R.mipmap.p_dh, null, "导航", Res.Z_MAX)
                    { try {
                      iview.activity.startActivity(IntentUtil.openNavigationIntent(lg.strLat(), lg.strLng()))
                      } catch (e: ActivityNotFoundException) {
                          iview.toast("您还未安装任何地图应用，无法使用此功能")
                      }
                    }
                }
                // gpsjd and gpswd receive the unconverted tap, while lat, lon and the sampling
                // fields receive the converted one. The title uses the point's id as it stands
                // before creation.
                ClickMode.CustomPoint -> {
                    val currsp = tagsp!!
                    currsp.clearMarker()
                    currsp.gpsjd = "" + latLng.longitude
                    currsp.gpswd = "" + latLng.latitude
                    currsp.lat = lg.lat
                    currsp.lon = lg.lng
                    currsp.sampling_lat = lg.lat
                    currsp.sampling_lon = lg.lng
                    currsp.saveMarker(sm.drawMarker(latLng, R.mipmap.p_ct, "sp" + currsp.id, "确定", Res.Z_MAX)
                    { onTitleClickListener() }, null)
                }
                // Resets the mode first, then opens a page in ActWeb for the converted position
                // rounded to six decimals.
                ClickMode.SoilqSearch -> {
                    st.clickmode = ClickMode.Null
                    iview.activity.run {
                        val url = "https://portal.example/soilq/?lat=" + lg.lat.keepDecimals(6) + "&lon=" + lg.lng.keepDecimals(6)
                        startActivity(ActWeb.newIntent(this, url))
                    }
                }
                else -> {
                }
            }
            KmlOperate.clickPolygon(iview, kml, latLng)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so this block must stay
     * below the three listener properties, or it would register them before they are set.
     */
    init {
        sm.bm.setOnMapClickListener(onMapClickListener)
        sm.bm.setOnMarkerClickListener(onMarkerClickListener)
        sm.bm.setOnPolylineClickListener(onPolylineClickListener)
    }
}
