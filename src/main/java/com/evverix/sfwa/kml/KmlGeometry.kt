package com.evverix.sfwa.kml

import com.baidu.mapapi.model.LatLng

import de.micromata.opengis.kml.v_2_2_0.Geometry

/**
 * 按位置分别存放信息，对应着kml中的placemark
 */
data class KmlGeometry(
    val geometry: Geometry, val styleUrl: String?,
    //描述，可以显示WEB页面
    val description: String?,
    val points: List<LatLng>
)
