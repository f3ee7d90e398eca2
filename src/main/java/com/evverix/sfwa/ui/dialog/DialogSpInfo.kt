/*
 * Shows one survey point's details in a dialog with two actions. show fills the text views from sp
 * and hides the right action unless the login's isDo flag is set. The left action launches
 * external navigation. The right action moves an unclaimed point or opens sampling for a point
 * owned by the current user.
 */
package com.evverix.sfwa.ui.dialog

import android.content.ActivityNotFoundException
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.SurveyPoint
import com.evverix.sfwa.common.IntentUtil
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView
import java.util.Locale

class DialogSpInfo(val iview: IMapView, val sp: SurveyPoint) : DialogView(iview.activity) {

    override fun init(): AlertDialog.Builder = AlertDialog.Builder(mContext).apply {
        setIcon(iview.sl.getPointResId(sp.pointclass))
        setTitle(getTitle())
        setView(R.layout.dialog_sp_info)
    }


    private fun getTitle() : String {
        // The title depends only on the login's isField flag, not on the point.
        return if (iview.st.login.isField) "野外调查点" else "固定田畈点"
    }

    override fun show() {
        super.show(true)
        setSize(0.82f, -1f)
        (f(R.id.button_left) as TextView).apply {
            setOnClickListener(::onClick)
            setTextColor(Res.colorBlue)
            text = "导航"
        }

        (f(R.id.button_right) as TextView).apply {
            setOnClickListener(::onClick)
            setTextColor(Res.colorGreen)
            text = "取样"
        }

        (f(R.id.dialog_sampling_innumber) as TextView).apply {
            text = sp.in_number
        }

        (f(R.id.dialog_sampling_town) as TextView).apply {
            text = sp.town
        }

        (f(R.id.dialog_sampling_village) as TextView).apply {
            text = sp.village
        }

        (f(R.id.text_farmland) as TextView).apply {
            text = sp.farmland
        }

        (f(R.id.text_lat) as TextView).apply {
            // Locale.CHINA keeps a dot as the decimal separator, so 30.1234567 shows as 30.123457.
            text = "%.6f".format(Locale.CHINA, sp.lat)
        }

        (f(R.id.text_lng) as TextView).apply {
            text = "%.6f".format(Locale.CHINA, sp.lon)
        }

        iview.st.login.let {
            if (!it.isDo) {
                f<View>(R.id.button_right).visibility = View.GONE
            }
        }
    }

    fun onClick(v: View) {
        when(v.id) {
            R.id.button_left -> {
                try {
                    mContext.startActivity(IntentUtil.openNavigationIntent(sp.lat, sp.lon))
                } catch (e: ActivityNotFoundException) {
                    iview.toast("您还未安装任何地图应用，无法使用此功能")
                }
            }
            R.id.button_right -> {
                val userid = sp.userid
                // A point held by another user is refused and the dialog stays open. A null userid
                // or the login's own userid continues.
                if (userid != null && userid != iview.st.login.userid) {
                    iview.toast("此点位已经被用户 : $userid 修改过了")
                    return
                }
                cancel()
                // A null userid sends the point to the move flow. Otherwise it already belongs to
                // this user and goes straight to sampling.
                if (sp.userid == null) {
                    iview.sl.onMoveSurveyPointClick(sp)
                } else {
                    DialogSpSampling.sampling(iview, sp)
                }
            }
        }
    }
}
