/*
 * Shows survey points as a three-level drill-down list: towns, then villages, then single points.
 * Each level rebuilds its map from sps, skipping points whose flag is 2 or 4. It then hands the
 * map's keys to one shared adapter and recomputes the summary title. The level byte must be set
 * before adapter.setData, because getView reads it to choose which map to look names up in.
 * Choosing a row moves the map through iview.sm, and the back button steps up one level.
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

/**
 * Built only through work in the companion object, which supplies the point list the whole dialog
 * browses.
 */
class DialogSpList private constructor(private val iview: IMapView, private val sps: List<SurveyPoint>) : DialogView(iview.activity), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 0 lists towns, 1 lists villages of town, 2 lists points of village; onItemClick and the back
     * button branch on it.
     */
    private var level: Byte = 0
    private var town: String? = null
    private var village: String? = null

    /**
     * Summed from the current level's entries; clearTotals resets them before each sum and
     * showTotals renders them.
     */
    var reviewed: Int = 0
    var total: Int = 0
    var extra: Int = 0

    /**
     * Keyed by town or village name; each value is the result of chaining sp.add over every
     * matching point, and getView appends its string to the key.
     */
    private val towns = HashMap<String, SurveyPoint>()
    private val villages = HashMap<String, SurveyPoint>()
    /**
     * Keyed "sp" + id + in_number, so id 7 with in_number "B3" gives "sp7B3"; two points sharing
     * both values overwrite one another.
     */
    private val points = HashMap<String, SurveyPoint>()

    override fun init(): AlertDialog.Builder {
       return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.map_pppoint)
                .setTitle((if (iview.st.login.isField) "野外调查点" else "固定田畈点") + "列表")
                .setView(R.layout.dialog_sp_list)
    }

    override fun show() {
        super.show(true)
        setSize(0.88f, -1f)

        (f(R.id.dialog_lv) as ListView)
                .run {
                    adapter = this@DialogSpList.adapter
                    onItemClickListener = this@DialogSpList
                }
        f<View>(R.id.dialog_back).setOnClickListener(this)
        f<View>(R.id.dialog_add).setOnClickListener(this)
        towns()
    }

    private fun towns() {
        level = 0
        f<View>(R.id.dialog_back).visibility = View.GONE
        towns.clear()
        for (sp in sps) {
            if (sp.flag == 2 || sp.flag == 4) continue
            // sp.add receives the entry already held for this town (null for the first one), and
            // its result replaces that entry.
            towns[sp.town] = sp.add(towns[sp.town])
        }
        clearTotals()
        for(sp in towns.values){
            reviewed += sp.reviewed
            total += sp.total
            extra += sp.extra
        }
        showTotals()
        adapter.setData(towns.keys)
    }

    private fun villages(town: String) {
        this.town = town
        village = null
        level = 1
        villages.clear()
        f<View>(R.id.dialog_back).visibility = View.VISIBLE
        for (sp in sps) {
            if (town == sp.town && sp.flag != 2 && sp.flag != 4) {
                villages[sp.village] = sp.add(villages[sp.village])
            }
        }
        adapter.setData(villages.keys)
        // The town name came from towns' keys, so the lookup finds it; the zoom is 14 here, 16 for
        // a village and 18 for a single point.
        iview.sm.onPointItemClick(towns[town]!!.latLng, 14)
        clearTotals()
        for(sp in villages.values){
            reviewed += sp.reviewed
            total += sp.total
            extra += sp.extra
        }
        showTotals()
    }

    private fun points(village: String) {
        this.village = village
        level = 2
        points.clear()
        for (sp in sps) {
            if (town == sp.town && village == sp.village && sp.flag != 2 && sp.flag != 4) {
                points["sp${sp.id}${sp.in_number}"] = sp
            }
        }
        adapter.setData(points.keys)
        iview.sm.onPointItemClick(villages[village]!!.latLng, 16)
        clearTotals()
        for(sp in points.values){
            reviewed += sp.reviewed
            total += sp.total
            extra += sp.extra
        }
        showTotals()
    }

    @Synchronized
    override fun cancel() {
        super.cancel()
        adapter.clear()
    }

    private val adapter: XAdapter<String> = object : XAdapter<String>(mContext) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder = XAdapter.getHolder(convertView, parent, R.layout.item_text)
            var name = getItem(position)
            // The level tells which map the name is a key of; for points, the key is replaced by a
            // label chosen by flag, and flag 0 gets a √ when userid is set.
            if (level.toInt() == 0) {
                name += towns[name]!!.string
            } else if (level.toInt() == 1) {
                name += villages[name]!!.string
            } else {
                val sp = points[name]!!
                name = when (sp.flag) {
                    0 -> sp.in_number + if (sp.userid == null) "" else "\t\t√"
                    1 -> "固定田畈点(规划外)" + sp.id
                    3 -> "野外调查点\t" + sp.id           //野外调查点
                    else ->  name
                }
            }
            (holder.getView(R.id.item_task_text, TextView::class.java)).text = name
            return holder.convertView
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val name = adapter.getItem(position)
        when (level.toInt()) {
            0 -> villages(name)
            1 -> points(name)
            else ->{
                iview.sm.onPointItemClick(points[name]!!.latLng, 18)
                cancel()
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.dialog_back -> if (level.toInt() == 1) {
                towns()
                // town is cleared after towns() because the add button reads it; village is
                // already null at level 1.
                town = null
            } else if (level.toInt() == 2) {
                // Going back from points reuses the villages map built for the current town
                // instead of rescanning sps.
                level = 1
                adapter.setData(villages.keys)
                clearTotals()
                for(sp in villages.values){
                    reviewed += sp.reviewed
                    total += sp.total
                    extra += sp.extra
                }
                showTotals()
                village = null
            }
            R.id.dialog_add -> {
                // The new point inherits only the current town and village, each null when the
                // list sits above that level.
                val sp = SurveyPoint()
                sp.town = town                                  //乡镇
                sp.village = village                               //行政村
                cancel()
                iview.sl.onAddCustomPoint(sp)
            }
        }
    }

    private fun clearTotals(){
        extra = 0
        total = 0
        reviewed = 0
    }

    /**
     * With reviewed=10, total=12 and extra=2 the title reads "统计\t(8/10) + 2". The "+ extra" part
     * is dropped when extra is 0.
     */
    private fun showTotals(){
        (f(R.id.dialog_title) as TextView).text =  StringBuilder("统计\t(")
                .append(reviewed - extra).append("/").append(total - extra)
                .append(")").append(if (extra == 0) "" else " + $extra").toString()
    }

    companion object {

        fun work(iview: IMapView, sps: List<SurveyPoint>) {
            // In field mode the dialog opens even with an empty list; otherwise an empty list only
            // raises a toast.
            if (sps.isEmpty() && !iview.st.login.isField) {
                iview.toast("该地区没有固定田畈点")
            } else {DialogSpList(iview, sps).show()
            }


        }
    }
}
