/*
 * Reads a KML file into a KmlInfo by walking the parsed feature tree depth first. getKmlInfoByFile
 * unmarshals the file and hands the root feature to parseFeature. parseFeature recurses through
 * Documents and Folders, sends each Placemark's geometry to parseGeometry and collects style
 * selectors through parseStyle. All three write into the one KmlInfo passed down, appending to
 * kmlGeometries in document order and filling kmlStyleMap by style id.
 */
package com.evverix.sfwa.kml

import com.evverix.sfwa.model.Convert

import de.micromata.opengis.kml.v_2_2_0.Coordinate
import de.micromata.opengis.kml.v_2_2_0.Document
import de.micromata.opengis.kml.v_2_2_0.Feature
import de.micromata.opengis.kml.v_2_2_0.Folder
import de.micromata.opengis.kml.v_2_2_0.Geometry
import de.micromata.opengis.kml.v_2_2_0.Kml
import de.micromata.opengis.kml.v_2_2_0.LineString
import de.micromata.opengis.kml.v_2_2_0.LinearRing
import de.micromata.opengis.kml.v_2_2_0.MultiGeometry
import de.micromata.opengis.kml.v_2_2_0.Placemark
import de.micromata.opengis.kml.v_2_2_0.Point
import de.micromata.opengis.kml.v_2_2_0.Polygon
import de.micromata.opengis.kml.v_2_2_0.Style
import de.micromata.opengis.kml.v_2_2_0.StyleMap
import de.micromata.opengis.kml.v_2_2_0.StyleSelector

import java.io.File

/**
 * kml文件工厂
 */
object KmlFactory {

    /**
     * 根据文件，获得kml信息
     * @param file 文件
     */
    fun getKmlInfoByFile(file: File): KmlInfo {

        try {
            val kmlInfo = KmlInfo()
            // Any exception from unmarshalling or parsing is rethrown wrapped in a
            // RuntimeException, so no partly filled KmlInfo is returned.
            parseFeature(kmlInfo, Kml.unmarshal(file).feature)
            return kmlInfo
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * 根据几何对象生成kml几何信息，坐标由WGS84转换为百度坐标
     */
    private fun getKmlGeometryByGeometry(
        geometry: Geometry,
        coordinates: List<Coordinate>,
        feature: Feature
    ): KmlGeometry {
        val styleUrl = feature.styleUrl

        val description = feature.description

        // Each coordinate becomes one LatLng through Convert.wgs_bd(...).bd(). Altitude is
        // dropped, and an empty coordinate list gives an empty points list rather than an error.
        val points = coordinates.map { c ->
            Convert.wgs_bd(Convert.LatLon(c.latitude, c.longitude)).bd()
        }
        return KmlGeometry(
            geometry,
            styleUrl,
            description,
            points
        )
    }

    fun parseFeature(kmlInfo: KmlInfo, feature: Feature) {
        //文件夹、docment
        when (feature) {
            is Document -> {

                // A missing id or name becomes an empty string. A Document nested deeper
                // overwrites both values because it is visited later.
                kmlInfo.id = feature.id ?: ""
                kmlInfo.name = feature.name ?: ""

                feature.feature.forEach {
                    parseFeature(kmlInfo, it)
                }
            }
            is Folder -> {
                feature.feature.forEach {
                    parseFeature(kmlInfo, it)
                }
            }
            is Placemark -> {
                //地点标识
                val geometry = feature.geometry
                parseGeometry(kmlInfo, geometry, feature)
            }
        }

        //所有的style
        feature.styleSelector.forEach {
            // Styles are gathered from every kind of feature, after its children have been walked,
            // and null entries are skipped.
            it?.let {
                parseStyle(
                    kmlInfo,
                    it
                )
            }
        }
    }

    /**
     * A null geometry, or any type not handled below, matches no branch and adds nothing.
     */
    fun parseGeometry(kmlInfo: KmlInfo, geometry: Geometry?, feature: Feature) {
        when (geometry) {
            is Point -> {
                kmlInfo.kmlGeometries.add(
                    getKmlGeometryByGeometry(
                        geometry,
                        geometry.coordinates,
                        feature
                    )
                )
            }
            is LineString -> {
                kmlInfo.kmlGeometries.add(
                    getKmlGeometryByGeometry(
                        geometry,
                        geometry.coordinates,
                        feature
                    )
                )
            }
            is LinearRing -> {
                kmlInfo.kmlGeometries.add(
                    getKmlGeometryByGeometry(
                        geometry,
                        geometry.coordinates,
                        feature
                    )
                )
            }
            is Polygon -> {
                //单环多边形的处理，多环需在下一个if中
                geometry.innerBoundaryIs.forEach {
                    // Each polygon ring is stored as its own LinearRing entry sharing the
                    // placemark's style and description. Inner rings come first, then the outer
                    // one, so a polygon with two holes adds three entries.
                    val linearRing = it.linearRing
                    parseGeometry(kmlInfo, linearRing, feature)
                }
                val linearRing = geometry.outerBoundaryIs.linearRing
                parseGeometry(kmlInfo, linearRing, feature)

            }
            is MultiGeometry -> {
                //多环多边形、多地物处理
                geometry.geometry.forEach {
                    // Recursion flattens nested collections of points, lines and polygons into
                    // kmlGeometries.
                    parseGeometry(kmlInfo, it, feature)
                }
            }
        }
    }

    fun parseStyle(kmlInfo: KmlInfo, styleSelector: StyleSelector) {
        when (styleSelector) {
            is Style -> {
                // A later Style with the same id replaces an earlier one.
                kmlInfo.kmlStyleMap[styleSelector.id] = styleSelector
            }
            is StyleMap -> {
                styleSelector.pair.forEach { pair ->
                    pair?.let {
                        // Only pairs with an inline style are followed. A pair that only
                        // references a style by URL adds nothing here.
                        if (it.styleSelector != null) {
                            parseStyle(kmlInfo, it.styleSelector)
                        }
                    }
                }
            }
        }
    }


}
