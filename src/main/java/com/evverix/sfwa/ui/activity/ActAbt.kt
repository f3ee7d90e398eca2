package com.evverix.sfwa.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.widget.TextView
import com.evverix.sfwa.R
import com.evverix.sfwa.common.AppUtil

/**
 * The app's name and version.
 */
class ActAbt : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            text = getString(R.string.app_name) + "\n版本" + AppUtil.getVersionName(this@ActAbt)
        })
    }
}
