/*
 * Shows web content in an alert dialog, either from an HTML string or from a URL. Each companion
 * call builds a new dialog on the map view's activity and loads the content into a lazily created
 * WebView, which `init` then sets as the dialog's view before it is shown.
 */
package com.evverix.sfwa.ui.dialog

import android.app.Activity
import android.support.v7.app.AlertDialog
import android.webkit.WebView
import com.evverix.sfwa.ui.IMapView
import com.evverix.sfwa.ui.view.DialogView

class DialogWebView private constructor(context: Activity):DialogView(context) {
    companion object {
        fun show(iview: IMapView,html:String?){
            DialogWebView(iview.activity).show(html)
        }
        fun showUrl(iview: IMapView,url:String?){
            DialogWebView(iview.activity).showUrl(url)
        }
    }
    val wv:WebView by lazy {
        WebView(mContext)
    }
    protected fun show(html:String?) {
        wv.loadData(html.orEmpty(),"text/html","UTF8")
        super.show(true)
    }
    protected fun showUrl(url:String?) {
        wv.loadUrl(url.orEmpty())
        super.show(true)
    }

    override fun init(): AlertDialog.Builder {
        return AlertDialog.Builder(mContext).setView(wv)
    }

    override fun onClick(which: Int): Boolean {
        return false
    }

    override fun cancel() {
        // Blanking the page first stops whatever it was loading or showing.
        wv.loadUrl("about:blank")
        super.cancel()
    }
}
