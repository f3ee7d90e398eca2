/*
 * Searches the survey points held by iview.sl for the typed text and lists the matches in a
 * dialog. Picking a match centers the map on it at zoom 18 and closes the dialog. The search
 * button and list rows are wired in show, so onClick and onItemClick only act after it runs.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.SurveyPoint
import com.evverix.sfwa.common.XAdapter
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogSpSearch(val iview: IMapView) : DialogView(iview.activity) {


    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.dialog_search)
                .setTitle("搜索${if(iview.st.login.isField) "野外调查点" else "固定田畈点"}")
                .setView(R.layout.dialog_sp_search)
    }

    override fun show() {
        super.show(true)
        setSize(0.8f, -1f)
        f<View>(R.id.dialog_search).setOnClickListener(this::onClick)
        (f(R.id.tools_lv) as ListView).let {
            it.adapter = adapter
            it.setOnItemClickListener(this::onItemClick)
        }
    }

    fun onClick(v: View) {
        val input = (f(R.id.dialog_input) as TextView).text.toString().trim()
        // The input is trimmed first, so blank or space-only input only raises a toast and leaves
        // the previous results in place.
        if (input.isEmpty()){
            iview.toast("请输入")
            return
        }
        val sps = arrayListOf<SurveyPoint>()
        for(sp in iview.sl.sps){
            if (sp.flag != 0) continue
            // Only flag 0 points are searched, by substring of in_number: input "12" matches both
            // "A123" and "120".
            if (sp.in_number.contains(input)) sps.add(sp)
        }
        adapter.setData(sps)
    }

    //SurveyPoint
    private val adapter = object : XAdapter<SurveyPoint>(mContext){

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder = XAdapter.getHolder(convertView, parent, R.layout.item_text)
            // Each row shows only in_number, the field the search matched on.
            holder.getView<TextView>(R.id.item_task_text).text = getItem(position)!!.in_number
            return holder.convertView
        }

    }

    fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        iview.sm.moveMap(adapter.getItem(position).latLng)
        iview.sm.zoomTo(18)
        cancel()
    }
}
