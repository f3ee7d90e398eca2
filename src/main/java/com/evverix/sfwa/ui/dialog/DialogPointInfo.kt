/*
 * Shows a monitoring point's details in one of two modes chosen by isAdjust: the original position
 * with a move button, or the adjusted position with its explanation and a delete button. The left
 * button always starts navigation to the original lat/lon. The right button first checks that no
 * other user has modified the point. It then acts directly or opens a DialogAlert2 confirmation
 * with this dialog as the listener, whose onClick(DialogInterface, Int) calls remove or move.
 * Instances are created only through the companion show().
 */
package com.evverix.sfwa.ui.dialog

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.Points
import com.evverix.sfwa.common.IntentUtil
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView
import java.util.Locale

/**
 * The constructor is private, so callers go through show(). isAdjust is fixed for the dialog's
 * lifetime and drives its title, icon, coordinates and right-button role.
 */
class DialogPointInfo private constructor(val iview: IMapView, val points: Points, val isAdjust: Boolean) :
    DialogView(iview.activity) {

    companion object {
        @JvmOverloads
        fun show(iview: IMapView, points: Points, isAdjust: Boolean = false) {
            DialogPointInfo(iview, points, isAdjust).show()
        }
    }

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext).setIcon(getIcon())
            .setTitle(getTitle()).setView(R.layout.dialog_point_info)
    }


    private fun getTitle(): String {
        val s = if (points.isCG) "常规监测点" else "综合监测点"
        // In adjusted mode the marker is appended to the point-type name; otherwise the title is
        // the type name alone.
        val ta = if (isAdjust) "(调整后)" else ""
        return "$s$ta"
    }

    private fun getIcon(): Int {
        return if (isAdjust) {
            if (points.isCG) R.mipmap.adjust_cg else R.mipmap.adjust_zh
        } else {
            if (points.isCG) R.mipmap.p_cg else R.mipmap.p_zh
        }
    }

    override fun show() {
        super.show(true)
        setSize(0.82f, -1.0f)
        (f(R.id.button_left) as TextView).text = "导航"
        f<View>(R.id.button_left).setOnClickListener { v -> onClick(v) }
        f<View>(R.id.button_right).setOnClickListener { v -> onClick(v) }
        (f(R.id.text_county) as TextView).text = points.county
        (f(R.id.text_twon) as TextView).text = points.town
        (f(R.id.text_pcode) as TextView).text = points.pointcode
        (f(R.id.text_explain) as TextView).text = String.format(
            "说明\t:\t%s",
            points.adjust_explain
        )
        f<View>(R.id.dialog_line).visibility = if (isAdjust) View.VISIBLE else View.GONE


        (f(R.id.button_left) as TextView).setTextColor(Res.colorBlue)


        // Coordinates use six decimals, so 30.1234567 displays as "30.123457". Locale.CHINA keeps
        // a dot as the decimal separator.
        if (isAdjust) {
            (f(R.id.text_lat) as TextView).text = String.format(Locale.CHINA, "%.6f", points.adjust_lat)
            (f(R.id.text_lng) as TextView).text = String.format(Locale.CHINA, "%.6f", points.adjust_lon)
            (f(R.id.button_right) as TextView).text = "删除"
            (f(R.id.button_right) as TextView).setTextColor(Res.colorRed)
            f<View>(R.id.dialog_explain).visibility = View.VISIBLE
            f<View>(R.id.dialog_line).visibility = View.VISIBLE
        } else {
            (f(R.id.text_lat) as TextView).text = String.format(Locale.CHINA, "%.6f", points.lat)
            (f(R.id.text_lng) as TextView).text = String.format(Locale.CHINA, "%.6f", points.lon)
            (f(R.id.button_right) as TextView).text = "移动"
            (f(R.id.button_right) as TextView).setTextColor(Res.colorGreen)
            f<View>(R.id.dialog_explain).visibility = View.GONE
            f<View>(R.id.dialog_line).visibility = View.GONE
        }

        // When the login's isDo is false, the right button is hidden and only navigation remains.
        if (!iview.st.login.isDo) {
            f<View>(R.id.button_right).visibility = View.GONE
        }
    }


    /**
     * Callback from the DialogAlert2 confirmation; only CLICK_RIGHT runs the action, and other
     * values do nothing.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogAlert2.CLICK_RIGHT) {
            // The mode captured at construction decides whether the confirmed action is a removal
            // or a move.
            if (isAdjust) {
                iview.sl.onRemovePointClick(points)
            } else {
                iview.sl.onMovePointClick(points)
            }
        }
    }

    fun onClick(v: View) {
        // Closes this dialog before acting. The confirmation callback still works afterwards
        // because it uses only iview and points.
        cancel()
        when (v.id) {
            R.id.button_left -> {
                try {
                    // Navigation always uses the original lat/lon, even in adjusted mode.
                    mContext.startActivity(IntentUtil.openNavigationIntent(points.lat, points.lon))
                } catch (ex: ActivityNotFoundException) {
                    iview.toast("您还未安装任何地图应用，无法使用此功能")
                }
            }
            R.id.button_right -> {
                val userid = points.userid
                // A null userid means no modifier is recorded. Only a different user blocks the
                // action: with points.userid "u2" and login "u1", the toast shows and nothing else
                // happens.
                if (userid != null && userid != iview.st.login.userid) {
                    iview.toast("此点位已经被用户 : $userid 修改过了")
                    cancel()
                    return
                }
                if (isAdjust) {
                    DialogAlert2.show(mContext, "是否确定删除", "取消", "删除", this)
                } else if (points.adjust_lat != null && points.adjust_lon != null) {
                    DialogAlert2.show(mContext, "位置已经调整,是否再次调整", "取消", "调整", this)
                } else {
                    // With no earlier adjustment, the move starts immediately without
                    // confirmation.
                    iview.sl.onMovePointClick(points)
                }
            }
        }
    }
}
