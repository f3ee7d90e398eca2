/*
 * Builds a multi-choice dialog of display toggles whose items depend on login.isField: two items
 * when it is true, four otherwise. When the dialog opens, getCheckedItems reads the current flags
 * from iview.st. Each tap writes the new state back into the matching flag and queues
 * iview.sl.reDraw on App.pool.
 */
package com.evverix.sfwa.ui.dialog

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.evverix.sfwa.R
import com.evverix.sfwa.common.App
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogDisplay(val iview: IMapView) : DialogView(iview.activity) {
    private fun onMultiChoiceItemsClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        // Index 0 is the same in both layouts, but later indexes shift: index 1 means
        // isSurveyPoint when isField is true and isCGPoint otherwise.
        if (0 == which) {
            iview.st.isSelf = isChecked
        } else {
            val login = iview.st.login
            if (login.isField) {
                if (1 == which)
                    iview.st.isSurveyPoint = isChecked
            } else {
                when (which) {
                    1 -> iview.st.isCGPoint = isChecked
                    2 -> iview.st.isZHPoint = isChecked
                    3 -> iview.st.isSurveyPoint = isChecked
                }
            }
        }
        // This runs after every toggle, even for an index that no branch matched.
        App.pool.execute(iview.sl::reDraw)
    }

    private fun getItems(): Array<String> {
        val login = iview.st.login
        return if (login.isField) arrayOf("当前位置", "野外调查点") else arrayOf("当前位置", "常规监测点", "综合监测点", "\u56fa\u5b9a\u7530\u7548\u70b9")
    }

    private fun getCheckedItems(): BooleanArray {
        val st = iview.st
        val login = st.login
        return if (login.isField) booleanArrayOf(st.isSelf, st.isSurveyPoint) else booleanArrayOf(st.isSelf, st.isCGPoint, st.isZHPoint, st.isSurveyPoint)
    }

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.map_eye_watch)
                .setTitle("显示控制")
                .setMultiChoiceItems(getItems(), getCheckedItems(), ::onMultiChoiceItemsClick)
    }
}
