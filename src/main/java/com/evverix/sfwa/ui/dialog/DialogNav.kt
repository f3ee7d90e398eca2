/*
 * Offers two ways to pick a navigation target: typing coordinates into a dialog or tapping the
 * map. The typed path checks that both fields parse as numbers and saves the raw text in LocalMap,
 * so the next show refills it. It then converts the point with Convert.wgs_bd and passes the
 * result to the map click listener as if the map had been tapped.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.model.Convert
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.component.SfwaType
import com.evverix.sfwa.ui.view.DialogView

class DialogNav private constructor(val iview: IMapView) : DialogView(iview.activity) {

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext).setIcon(R.mipmap.map_nav)
                .setTitle("输入经纬度导航").setView(R.layout.dialog_nav)
    }

    override fun show() {
        super.show()
        f<View>(R.id.button_left).setOnClickListener(::onClick)
        f<View>(R.id.button_right).setOnClickListener(::onClick)
        (f(R.id.button_right) as TextView).setTextColor(Res.colorBlue)
        (f(R.id.dialog_lon) as EditText).setText(LocalMap.get("nav_lon"))
        (f(R.id.dialog_lat) as EditText).setText(LocalMap.get("nav_lat"))
    }

    /**
     * Both buttons share this handler: button_left closes the dialog, and any other clicked view
     * submits.
     */
    fun onClick(v: View) {
        if (v.id == R.id.button_left) {
            cancel()
        } else {
            val s_lon = (f(R.id.dialog_lon) as EditText).text.toString()
            val s_lat = (f(R.id.dialog_lat) as EditText).text.toString()
            // Empty text, or text that is not a number, asks for input again and is not stored.
            if (s_lon.toDoubleOrNull() == null || s_lat.toDoubleOrNull() == null)
                iview.toast("请输入")
            else {
                LocalMap.set("nav_lon", s_lon)
                LocalMap.set("nav_lat", s_lat)
                // The mode is set before the simulated click below, so onMapClick runs with
                // Navigation mode already in place.
                SfwaType.get().clickmode = SfwaType.ClickMode.Navigation
                // LatLon takes latitude first, so lon "116.4" and lat "39.9" become LatLon(39.9,
                // 116.4) before conversion.
                val bd = Convert.wgs_bd(Convert.LatLon(s_lat.toDouble(), s_lon.toDouble())).bd()
                iview.sl.onMapClickListener.onMapClick(bd)
                cancel()
            }
        }
    }

    companion object {
        fun work(iview: IMapView) {
            AlertDialog.Builder(iview.activity).setIcon(R.mipmap.map_nav)
                    .setTitle("导航").setItems(arrayOf("输入经纬度", "地图选点")
            ) { dialog, which ->
                when (which) {
                    0 -> DialogNav(iview).show()
                    1 -> {
                        iview.toast("请点击地图确定要导航的位置")
                        // No dialog follows here; only the click mode changes, matching the toast
                        // that asks for a tap on the map.
                        iview.st.clickmode = SfwaType.ClickMode.Navigation
                    }
                }
            }.show()
        }
    }
}
