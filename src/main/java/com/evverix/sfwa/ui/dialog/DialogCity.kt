/*
 * Lets the user pick a region from a list that can open level by level. A root login sees all
 * cities; other logins see only the sub-list of their own region. A tap stores the region on the
 * login, then opens the sub-list and keeps the dialog open, or refreshes points and lets it close.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.City
import com.evverix.sfwa.common.XAdapter
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogCity(val iview: IMapView) : DialogView(iview.activity) {

    /**
     * If the login's region is not found or has no sub-list, the adapter keeps whatever data it
     * held before.
     */
    override fun show() {
        super.show(false)
        super.setSize(0.68f, -1.0f)
        val cur = iview.st.login
        if(cur.isRoot) {
            adapter.setData(City.cities)
        } else {
            val city = City.getCity(cur.region)
            if(city != null && city.list != null) {
                adapter.setData(city.list)
                selectOne()
            }
        }
    }

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.map_refresh)
                .setTitle("选择地区")
                .setAdapter(adapter, this)
    }

    /**
     * Returning false keeps the dialog open for the next level; true lets it close after the
     * refresh.
     */
    override fun onClick(which: Int): Boolean {
        val city = adapter.getItem(which)
        iview.st.login.currentRegion = city.region
        if(city.list != null) {
            adapter.setData(city.list)
            selectOne()
            return false
        }
        iview.sl.onRefreshPoints()
        return true
    }

    /**
     * onClick calls selectOne again after loading a sub-list, so a chain of single-entry levels is
     * walked down automatically until a leaf or a list with several entries.
     */
    private fun selectOne() {
        if(adapter.count == 1) onClick(0)
    }

    /**
     * Each row uses item_text and shows the City's string field.
     */
    private val adapter = object : XAdapter<City>(mContext) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getHolder(convertView, parent, R.layout.item_text).run {
                (getView(R.id.item_task_text) as TextView).text = getItem(position)!!.string
                this.convertView
            }
        }
    }

}
