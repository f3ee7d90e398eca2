/*
 * Draws the geometries of a KmlInfo on a SfwaMap and opens a description dialog when they are
 * tapped. draw stores each marker's or line's description in the bundle under a key built from its
 * overlay, and click rebuilds that key to find the text. Filled rings are found by clickPolygon
 * through a point-in-ring test instead.
 */
package com.evverix.sfwa.kml

import android.content.res.Resources
import android.graphics.Color

import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.SpatialRelationUtil
import com.evverix.sfwa.R
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.component.SfwaMap
import com.evverix.sfwa.ui.dialog.DialogWebView

import de.micromata.opengis.kml.v_2_2_0.LineString
import de.micromata.opengis.kml.v_2_2_0.LinearRing
import de.micromata.opengis.kml.v_2_2_0.Point

/**
 * kml信息在地图上的绘制与点击操作
 */
object KmlOperate {

    /**
     * 根据kml信息绘制数据内容
     * 并且设定点击需要console的信息
     */
    fun draw(kmlInfo: KmlInfo, operation: SfwaMap, r: Resources) {
        kmlInfo.kmlGeometries.forEach {
            val overlay: Overlay
            if (it.geometry is Point) {
                // A Point with no converted coordinates is skipped without drawing.
                val position = it.points.firstOrNull() ?: return@forEach
                overlay = operation.drawMarker(
                    position,
                    R.mipmap.google_marker,
                )
            } else {
                if (it.geometry is LineString) {
                    overlay = operation.drawLine(
                        it.points,
                        Color.RED
                    )
                } else {
                    // Rings become filled surfaces but return before the bundle step, so their
                    // description is reached only through clickPolygon. Other geometry types are
                    // not drawn.
                    if (it.geometry is LinearRing) {
                        operation.drawSurface(
                            it.points,
                            r.getColor(R.color.half_google_color)
                        )
                    }
                    return@forEach
                }
            }
            // The key is the overlay type name plus its hash code plus "description", and click
            // must build the same string.
            kmlInfo.bundle.putCharSequence(overlay.type.name + overlay.hashCode() + "description", it.description)
        }
    }

    /**
     * 点击对应的部件，显示对应的内容
     */
    fun click(iview: IMapView, kmlInfo: KmlInfo?, m: Overlay?): Boolean {
        if (kmlInfo == null || m == null) return false
        // A missing or blank description shows nothing.
        kmlInfo.bundle.getCharSequence(m.type.name + m.hashCode()+"description")?.trim()?.let { ct ->
            if (ct.isEmpty()) return false
            DialogWebView.show(iview, ct.toString())
        }
        // The method returns false in every case, whether or not a dialog was shown.
        return false
    }

    fun clickPolygon(iview: IMapView, kmlInfo: KmlInfo?, latLng: LatLng) {
        if (kmlInfo == null) return
        kmlInfo.kmlGeometries.forEach {
            // Every ring containing the tapped position opens its own dialog, so overlapping rings
            // can show several.
            if (it.geometry is LinearRing && SpatialRelationUtil.isPolygonContainsPoint(it.points, latLng)) {
                it.description?.trim()?.let { ct ->
                    if (ct.isEmpty()) return@let
                    DialogWebView.show(iview, ct.toString())
                }
            }

        }
    }
}
