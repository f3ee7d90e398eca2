/*
 * Wraps an AlertDialog built from the subclass's init() builder and forwards the DialogInterface
 * calls to it. Button clicks reach onClick(which), and its boolean decides whether the dialog
 * closes. The hidden showing flag is set through reflection so that a false result keeps the
 * dialog up. show registers this object as the cancel listener, and setSize scales the window
 * against the display.
 */
package com.evverix.sfwa.ui.view

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Point
import android.support.v7.app.AlertDialog
import android.view.View
import java.lang.reflect.Field

abstract class DialogView(val mContext: Activity) : DialogInterface, DialogInterface.OnClickListener,
    DialogInterface.OnCancelListener {

    /**
     * Built on first use, so init() runs once, at the first show, resize or view lookup, and not
     * during construction.
     */
    protected val mDialog by lazy { init().create() }
    // Dialog.mShowing, used to keep the dialog open after a button click
    private val mShowing: Field by lazy {
        // The field is looked up two classes above the runtime dialog class. If the lookup fails,
        // the exception comes out of the first read inside setCanBtnCancel, which catches it.
        val f = mDialog.javaClass.superclass.superclass.getDeclaredField("mShowing")
        f.isAccessible = true
        f
    }

    protected abstract fun init(): AlertDialog.Builder

    /**
     * On true the flag is restored before cancel() so that the dialog really closes and fires
     * onCancel. On false it is cleared and the dialog stays open.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (onClick(which)) {
            setCanBtnCancel(true)
            cancel()
        } else
            setCanBtnCancel(false)
    }

    protected fun setCanBtnCancel(isCanBtnCancel: Boolean) {
        try {
            mShowing[mDialog] = isCanBtnCancel
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCancel(dialog: DialogInterface) {
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> f(res: Int): T {
        return mDialog.findViewById<View>(res) as T
    }

    @Suppress("UNCHECKED_CAST")
    protected fun <T : View> f(res: Int, clazz: Class<T>): T {
        return mDialog.findViewById<View>(res) as T
    }

    /**
     * By default no button click closes the dialog.
     */
    protected open fun onClick(which: Int): Boolean {
        return false
    }

    open fun show() {
        show(false)
    }

    /**
     * The listener is attached before showing, so cancels from back press or an outside touch
     * reach onCancel when isCancelable is true.
     */
    fun show(isCancelable: Boolean) {
        mDialog.setOnCancelListener(this)
        mDialog.setCancelable(isCancelable)
        mDialog.show()
    }

    /**
     * x and y are fractions of the display size, and a negative value leaves that dimension
     * unchanged. For example, x = 0.8 on a 1080-pixel-wide display gives a width of 864.
     */
    protected fun setSize(x: Float, y: Float): Boolean {
        if (x == -1f && y == -1f)
            return false
        val window = mDialog.window
        if (window != null) {
            val size = Point()
            val p = window.attributes // 获取对话框当前的参数值

            // 设置宽度
            window.windowManager.defaultDisplay.getSize(size)
            if (x >= 0)
                p.width = (size.x * x).toInt()
            if (y >= 0)
                p.height = (size.y * y).toInt()

            window.attributes = p
            return true
        }
        return false
    }

    override fun cancel() {
        mDialog.cancel()
    }

    override fun dismiss() {
        mDialog.dismiss()
    }
}
