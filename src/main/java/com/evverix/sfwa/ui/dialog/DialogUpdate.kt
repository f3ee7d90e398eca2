/*
 * Checks for a newer app build and, when one exists, offers it in a dialog that can download and
 * install it. `work` shows a progress indicator, waits for `Requests.updateApp`, and then either
 * opens this dialog or goes straight to `DialogLogin`. Both of the dialog's buttons also end at
 * `DialogLogin`, so the login dialog follows in every case. A download reports its state through
 * one notification that is updated in place until the file is handed to the installer.
 */
package com.evverix.sfwa.ui.dialog

import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.bean.AppInfo
import com.evverix.sfwa.common.App
import com.evverix.sfwa.common.AppUtil
import com.evverix.sfwa.common.Res
import com.evverix.sfwa.common.createNotificationChannel
import com.evverix.sfwa.common.fill
import com.evverix.sfwa.model.Http
import com.evverix.sfwa.model.Requests
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

class DialogUpdate private constructor(val iview: IMapView, val info: AppInfo): DialogView(iview.activity){
    companion object {
        fun work(iview: IMapView){
            iview.showProgress()
            Requests.updateApp { _, e, info ->
                iview.cancelProgress()
                // If the request yields no info, whatever the error, the flow goes to the login
                // dialog, the same as when the installed build is current.
                if(info!=null && info.ver>AppUtil.getVersionCode(iview.activity)){
                    DialogUpdate(iview,info).show()
                }else{
                    DialogLogin.show(iview)
                }
            }
        }
    }
    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("发现新版本")
                .setView(R.layout.dialog_alert2)
    }

    override fun show() {
        // Both buttons share `onClick`, which tells them apart by id, and the left one keeps its
        // layout text.
        super.show()
        f<TextView>(R.id.dialog_text).text = info.text
        f<TextView>(R.id.button_left).apply {
            setOnClickListener(::onClick)
        }
        f<TextView>(R.id.button_right).apply {
            text = "下载"
            setOnClickListener(::onClick)
            setTextColor(Res.colorBlue)
        }
    }

    fun onClick(v:View) {
        if(v.id==R.id.button_right){
            downApk()
        }
        // For either button, the login dialog opens and this dialog closes at once, so a download
        // started above reports only through its notification.
        DialogLogin.show(iview)
        cancel()
    }

    private fun downApk(){
        val cid = mContext.createNotificationChannel("野外助手_ID", "野外助手_NAME", NotificationManager.IMPORTANCE_HIGH)
        val manager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(mContext, cid ?: "")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.resources, R.mipmap.ic_launcher))
                .setTicker("正在下载..")
                .setContentTitle("正在下载...")
                .setAutoCancel(false)
        // Every update reuses `builder.hashCode()` as the id, so the same builder keeps replacing
        // one notification rather than adding new ones.
        manager.notify(builder.hashCode(), builder.build())
        Http.get(info.url,object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                builder.setContentText("下载失败.网络错误:${e.message}")
                manager.notify(builder.hashCode(), builder.build())
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val f = File(App.dir, "sfwa.apk")
                    // Any earlier download is removed so the new body is written into a fresh
                    // file.
                    if (f.exists()) {
                        f.delete()
                    }
                    val m = response.body!!.contentLength()
                    f.fill(response.body!!.source()) {
                        // Without a content length the bar runs indeterminate.
                        builder.setProgress(100, if (m > 0) (it * 100 / m).toInt() else 0, m <= 0)
                        manager.notify(builder.hashCode(), builder.build())
                    }
                    builder.setContentTitle("下载完成.")
                    manager.notify(builder.hashCode(), builder.build())
                    AppUtil.installApk(mContext,f)
                }catch (e:Exception){
                    builder.setContentText("下载失败.其他错误:${e.message}")
                    manager.notify(builder.hashCode(), builder.build())
                }
            }
        })
    }
}
