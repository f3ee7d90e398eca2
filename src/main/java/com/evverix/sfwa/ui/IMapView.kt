/*
 * Declares what a map screen has to provide: an Android context, its activity and handler, the
 * SfwaType, SfwaMap and SfwaLogic objects, and calls for toasts and a progress indicator.
 */
package com.evverix.sfwa.ui

import android.content.Context
import android.os.Handler
import android.support.v7.app.AppCompatActivity

import com.evverix.sfwa.ui.component.SfwaLogic
import com.evverix.sfwa.ui.component.SfwaMap
import com.evverix.sfwa.ui.component.SfwaType

interface IMapView {
    val application: Context
    val activity: AppCompatActivity
    val handler:Handler

    val st:SfwaType
    val sm:SfwaMap
    val sl:SfwaLogic

    fun toast(msg: String)
    fun showProgress()
    fun cancelProgress()
}
