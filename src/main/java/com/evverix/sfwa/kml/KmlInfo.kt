package com.evverix.sfwa.kml

import android.os.Bundle

import de.micromata.opengis.kml.v_2_2_0.Style

/**
 * 文件信息
 */
data class KmlInfo(
    var id: String = "", var name: String = "",
    //保存自己的信息，在显示时根据类型取出
    var bundle: Bundle = Bundle(),
    //按位置分别存放信息、描述信息
    val kmlGeometries: ArrayList<KmlGeometry> = ArrayList(),
    //style的集合
    val kmlStyleMap: HashMap<String, Style> = HashMap()
)
