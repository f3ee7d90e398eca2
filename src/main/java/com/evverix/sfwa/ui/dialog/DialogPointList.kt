/*
 * Shows a dialog that lists monitoring points in two groups, split by the isCG flag. The companion
 * work method checks for an empty list. show then fills both groups, wires the list and the two
 * buttons, and opens on the comprehensive group. The buttons swap the adapter data between the
 * groups. Tapping a data row closes the dialog and passes that point's coordinates to iview.sm.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.Points
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.common.XAdapter
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogPointList private constructor(val iview: IMapView) : DialogView(iview.activity) {
    private val comprehensivePoints: MutableList<Points> = ArrayList()
    private val regularPoints: MutableList<Points> = ArrayList()

    /**
     * Row 0 is a fixed header, so every data row is shifted by one: getCount adds one and getView
     * reads item position - 1. With 2 points the list has 3 rows.
     */
    private val adapter: XAdapter<Points> = object : XAdapter<Points>(mContext) {
        // one extra row for the header
        override fun getCount(): Int = super.getCount() + 1

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder = getHolder(convertView, parent, R.layout.item_point)
            if (position == 0) {
                holder.getView(R.id.item_1, TextView::class.java).text = "序号"
                holder.getView(R.id.item_2, TextView::class.java).text = "乡镇"
                holder.getView(R.id.item_3, TextView::class.java).text = "编码"
            } else {
                val item = getItem(position - 1)
                holder.getView(R.id.item_1, TextView::class.java).text = "${item.id}"
                holder.getView(R.id.item_2, TextView::class.java).text = item.town
                holder.getView(R.id.item_3, TextView::class.java).text = item.pointcode
            }
            return holder.convertView
        }
    }

    override fun init(): AlertDialog.Builder = AlertDialog.Builder(mContext).apply {
        setIcon(R.mipmap.map_pppoint)
        setTitle("监测点列表")
        setView(R.layout.dialog_point_list)
    }

    fun onClick(v: View) {
        when(v.id) {
            R.id.button_left -> {
                adapter.setData(regularPoints)
            }
            R.id.button_right -> {
                adapter.setData(comprehensivePoints)
            }
        }
    }

    fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // The header row has no point behind it. Data row n maps to adapter item n - 1.
        if (position == 0) return

        cancel()
        val p = adapter.getItem(position-1).getLatLng()
        iview.sm.onPointItemClick(p, 18)
    }

    fun show(ps: List<Points>) {
        super.show(true)
        setSize(0.88f, -1f)
        (f(R.id.dialog_listview) as ListView).setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }

        // Both lists are cleared before refilling, so calling show again does not duplicate
        // points.
        comprehensivePoints.clear()
        regularPoints.clear()
        for (p in ps){
            // isCG true goes to the regular list behind the left button and false to the
            // comprehensive list behind the right one. For example, 3 true and 2 false give button
            // counts of 3 and 2.
            when(p.isCG) {
                true -> regularPoints
                false -> comprehensivePoints
            }.add(p)
        }

        (f(R.id.dialog_listview) as ListView).adapter = adapter

        (f(R.id.button_left) as TextView).apply {
            text = "常规点(%d)".format(regularPoints.size)
            setOnClickListener(::onClick)
            setTextColor(Res.colorBlue)
        }

        (f(R.id.button_right) as TextView).apply {
            text = "综合点(%d)".format(comprehensivePoints.size)
            setOnClickListener(::onClick)
            setTextColor(Res.colorRed)
        }

        // The dialog opens on the comprehensive group, even though its button is on the right.
        adapter.setData(comprehensivePoints)
    }

    companion object {
        fun work(iview: IMapView, ps: List<Points>) {
            // An empty list never opens the dialog and only shows a toast.
            if (ps.isNotEmpty()) {
                DialogPointList(iview).show(ps)
            } else {
                iview.toast("该地区没有监测点.")
            }
        }
    }
}
