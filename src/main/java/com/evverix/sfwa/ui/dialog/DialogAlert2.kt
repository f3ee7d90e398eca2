/*
 * Shows a two-button alert titled "提示" with a message, on top of DialogView. Both companion show
 * functions build an instance and fill it; the second also calls setCanBtnCancel. Each button
 * click goes to onClick(View): with a listener the listener gets CLICK_LEFT or CLICK_RIGHT and the
 * dialog is always cancelled, without one the inherited onClick(Int) result decides whether it
 * closes.
 */
package com.evverix.sfwa.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.ui.view.DialogView

class DialogAlert2 private constructor(context: Activity, val title:String): DialogView(context) {

    companion object {

        const val CLICK_LEFT = 0
        const val CLICK_RIGHT = 1

        @JvmStatic
        fun show(context: Activity, message: CharSequence, leftMsg:String = "取消", rightMsg:String = "确定", rightClick: DialogInterface.OnClickListener? = null) {
            DialogAlert2(context, "提示").show(message, leftMsg, rightMsg, rightClick)
        }

        @JvmStatic
        fun show(context: Activity, message: CharSequence, leftMsg:String = "取消", rightMsg:String = "确定", isCancel: Boolean = true, rightClick: DialogInterface.OnClickListener? = null) {
            DialogAlert2(context, "提示").run {
                show(message, leftMsg, rightMsg, rightClick)
                setCanBtnCancel(isCancel)
            }
        }
    }

    /**
     * The listener given to show; when it is null, onClick(View) falls back to the inherited
     * onClick(Int).
     */
    private var cl:DialogInterface.OnClickListener? = null

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.dialog_alert)
                .setTitle(title)
                .setView(R.layout.dialog_alert2)
    }

    /**
     * show(true) runs before the f lookups, so the message view and both buttons are found after
     * the dialog is shown. The listener is saved before any button can be tapped.
     */
    fun show(message: CharSequence?, leftMsg:String?, rightMsg:String?, cl: DialogInterface.OnClickListener?) {
        show(true)
        this.cl = cl
        (f(R.id.dialog_text) as TextView).text = message
        (f(R.id.button_left) as Button).run {
            text = leftMsg
            setOnClickListener { onClick(it) }
        }
        (f(R.id.button_right) as Button).run {
            text = rightMsg
            setOnClickListener { onClick(it) }
        }
    }

    /**
     * Without a listener, a tap on the left button cancels only if onClick(CLICK_LEFT) returns
     * true, and any other view id always cancels. With a listener, the dialog itself is passed as
     * the DialogInterface.
     */
    fun onClick(v: View) {
        if(cl == null) {
            val cancel = when(v.id) {
                R.id.button_left  -> this.onClick(CLICK_LEFT)
                R.id.button_right -> this.onClick(CLICK_RIGHT)
                else -> true
            }
            if(cancel) this.cancel()
        } else {
            when(v.id) {
                R.id.button_left  -> this.cl!!.onClick(this, CLICK_LEFT)
                R.id.button_right -> this.cl!!.onClick(this, CLICK_RIGHT)
            }
            cancel()
        }
    }

}
