/*
 * Shows a login dialog filled with the region and password last saved in LocalMap. onClick sends
 * the non-empty trimmed input to Requests.login, and handler reacts to the result. On success with
 * a result object, the dialog closes, the object goes to iview.sl.onLoginSuccess and the typed
 * values are saved again. Empty strings are saved instead when the checkbox is unchecked.
 */
package com.evverix.sfwa.ui.dialog

import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.Login
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.model.Requests
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogLogin private constructor(val iview: IMapView) : DialogView(iview.activity) {
    /**
     * After show this holds the saved value, after onClick it holds the typed value, and handler
     * writes it back to LocalMap.
     */
    private var prepasswd: String? = null
    private var preregion: String? = null

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext).setIcon(R.mipmap.ic_launcher).setTitle("用户登录").setView(R.layout.dialog_login)
    }

    override fun show() {
        super.show(false)
        prepasswd = LocalMap.get("LoginView_passwd")
        preregion = LocalMap.get("LoginView_region")
        (f(R.id.dialog_region) as EditText).setText(preregion)
        (f(R.id.dialog_passwd) as EditText).setText(prepasswd)
        f<View>(R.id.button_left).setOnClickListener(::onClick)
    }

    fun onClick(v: View) {
        preregion = (f(R.id.dialog_region) as EditText).text.toString().trim()
        prepasswd = (f(R.id.dialog_passwd) as EditText).text.toString().trim()
        // Because the text is trimmed first, input made only of spaces is rejected here too.
        if ("" == preregion || "" == prepasswd) {
            iview.toast("区域id或口令不能为空")
        } else
            Requests.login(preregion, prepasswd, ::handler)
    }

    fun handler(tag: Int, msg: String?, obj: Login?) {
        when (tag) {
            // Tags not listed in this when do nothing.
            Requests.OTHER -> iview.toast(msg ?: "服务器返回数据错误1")
            Requests.DATA_ERROR -> iview.toast("解析数据错误")
            Requests.FAILURE -> iview.toast("网络出错或服务器维护")
            Requests.SUCCESS -> {
                if (null == obj) iview.toast("服务器返回数据错误2")
                else {
                    cancel()
                    msg?.let(iview::toast)
                    iview.sl.onLoginSuccess(obj)
                    // An unchecked box clears both values, so the next show starts with empty
                    // fields.
                    if (!(f(R.id.dialog_cb) as CheckBox).isChecked) {
                        prepasswd = ""
                        preregion = ""
                    }
                    LocalMap.set("LoginView_region", preregion)
                    LocalMap.set("LoginView_passwd", prepasswd)
                }
            }
            else -> {
            }
        }
    }

    companion object {
        fun work(iview: IMapView) = DialogUpdate.work(iview)

        fun show(iview: IMapView) {
            DialogLogin(iview).show()
        }
    }
}
