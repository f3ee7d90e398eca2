/*
 * Lets the user pick the current task in a single-choice dialog, stores the choice in the map
 * view's `st` state and then asks `sl` to refresh. Both the list and the preselected index use the
 * same layout: position 0 is point mode, and each position k from 1 on stands for `st.ys[k-1]`.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import com.evverix.sfwa.R
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.component.SfwaType.TaskMode
import com.evverix.sfwa.ui.view.DialogView

class DialogTask constructor(val iview: IMapView): DialogView(iview.activity) {
    private val items:Array<String>
        get() {
            if(iview.st.login.isField){
                // Both branches build the same layout, and only the label prefix depends on
                // `login.isField`.
                return Array(iview.st.ys.size+1){ index ->
                    if(index==0) "监测点" else "野外调查点·"+iview.st.ys[index-1]
                }
            }else{
                return arrayListOf("监测点")
                        .apply {
                            addAll(iview.st.ys.map { "固定田畈点·"+it })
                        }
                        .toTypedArray()
            }
        }
    private val checkedItem:Int
        get(){
            if(iview.st.taskmode==TaskMode.Point)return 0
            else{
                // With three `ys` and `taskmode.y` equal to `ys[1]`, this returns 2.
                iview.st.ys.forEachIndexed { i, y ->
                    if(y==iview.st.taskmode.y){
                        return i+1
                    }
                }
            }
            return iview.st.ys.size
        }

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.map_task)
                .setTitle("选择任务")
                .setSingleChoiceItems(items,checkedItem,this)
    }

    override fun onClick(which: Int): Boolean {
        if(which==0){
            iview.st.taskmode=TaskMode.Point
        }else{
            iview.st.taskmode=TaskMode.Survey
            // Only the survey choice copies `ys[which-1]` into `taskmode.y` and reloads points,
            // while both choices end with a task refresh.
            iview.st.ys.forEachIndexed { i, y ->
                if(i+1==which){
                    iview.st.taskmode.y=y
                }
            }
            iview.sl.onRefreshPoints()
        }
        iview.sl.onTaskRefresh()
        return true
    }
}
