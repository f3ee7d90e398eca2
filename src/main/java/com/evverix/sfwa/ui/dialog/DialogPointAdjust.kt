/*
 * Shows a dialog for adjusting a monitoring point, with a text field prefilled from the
 * explanation last saved in LocalMap. The left button hands the point back unchanged through
 * onCancelAdjust. The right button requires non-blank text, stores it in LocalMap and on the
 * point, stamps the current login's userid and passes the point to onConfirmAdjust. Both buttons
 * then close the dialog.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.Points
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogPointAdjust(val iview: IMapView, val points: Points) :
        DialogView(iview.activity) {

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext).setIcon(getIcon())
                .setTitle(getTitle()).setView(R.layout.dialog_point_adjust)
    }


    private fun getTitle(): String {
        val s = if (points.isCG) "常规监测点" else "综合监测点"
        return "$s(调整)"
    }

    private fun getIcon(): Int {
        return if (points.isCG) R.mipmap.p_cg else R.mipmap.p_zh
    }

    override fun show() {
        super.show()
        // Listeners are set after super.show() because a layout given to the AlertDialog builder
        // by resource id is inflated only when the dialog is shown.
        f<View>(R.id.button_left).setOnClickListener { v -> onClick(v) }
        f<View>(R.id.button_right).setOnClickListener { v -> onClick(v) }
        (f(R.id.button_right) as TextView).setTextColor(Res.colorGreen)
        (f(R.id.dialog_edit) as TextView).text = LocalMap.get("point_adjust_explain")
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.button_left -> {
                iview.sl.onCancelAdjust(points)
            }
            R.id.button_right -> {
                val s = (f(R.id.dialog_edit) as TextView).text.toString().trim()
                // Whitespace-only input is trimmed to empty and counts as missing. The early
                // return skips cancel(), so the dialog stays open for another try.
                if (s.isEmpty()) {
                    iview.toast("请输入")
                    return
                }
                // Saving under the same key that show() reads means the next adjust dialog opens
                // prefilled with this explanation.
                LocalMap.set("point_adjust_explain", s)
                points.adjust_explain = s
                // Records who made the adjustment.
                points.userid = iview.st.login.userid

                iview.sl.onConfirmAdjust(points)
            }
        }
        // Runs after either button, so the dialog closes both on cancel and on a successful
        // confirm.
        cancel()
    }
}
