/*
 * Start screen that initializes the Baidu map SDK and the LocalMap store, shows the app version,
 * and then leads to ActMap only after the privacy policy has been accepted. On each resume it
 * checks LocalMap for a stored consent value. With no value, a two-button dialog appears: agreeing
 * saves the current timestamp and moves on, while reading opens the policy page in ActWeb. With a
 * stored value, a delayed post moves on, and onPause cancels that post.
 */
package com.evverix.sfwa.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.widget.TextView

import com.baidu.mapapi.SDKInitializer
import com.evverix.sfwa.R
import com.evverix.sfwa.common.AppUtil
import com.evverix.sfwa.common.DateTimeUtil
import com.evverix.sfwa.model.LocalMap
import com.evverix.sfwa.ui.dialog.DialogAlert2

import java.util.Locale

class ActMain : AppCompatActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK is set up here with the application context, before any map screen is opened
        // from this activity.
        SDKInitializer.initialize(applicationContext)
        setContentView(R.layout.act_main)
        val version =
            findViewById<TextView>(R.id.main_version)!!
        version.text = String.format(Locale.CHINA, "版本%s", AppUtil.getVersionName(this))
        // LocalMap must be ready before the LocalMap.get call in onResume; onCreate always runs
        // first, so this order holds.
        LocalMap.init(this)
        /* 去除ActionBar */
        supportActionBar?.hide()
    }

    override fun onResume() {
        super.onResume()
        // Only an empty stored value means "not accepted"; any timestamp string saved by the
        // dialog counts as consent.
        if (LocalMap.get("PrivacyPolicy").isEmpty()) {
            DialogAlert2.show(
                this,
                "您可以点击\"阅读\"来了解我们的\n<<用户协议与隐私政策>>详细信息.\n如果您同意,请点击\"同意\"开始接受我们的服务.",
                "阅读",
                "同意",
                false,
                DialogInterface.OnClickListener { _, which ->
                    if (which == DialogAlert2.CLICK_RIGHT) {
                        LocalMap.set(
                            "PrivacyPolicy"
                        , DateTimeUtil.getYmdHms())
                        gotoActMap()
                    } else {
                        // Reading the policy records nothing, so when the user comes back,
                        // onResume finds the value still empty and shows the dialog again.
                        startActivity(ActWeb.newIntent(this, "file:///android_asset/PrivacyPolicy.html"))
                    }
                })
        } else {
            // Already accepted: this screen stays for 1200 ms, then continues; leaving it earlier
            // drops the wait, and the next resume starts it again.
            handler.postDelayed({
                gotoActMap()
            }, 1200)
        }
    }

    override fun onPause() {
        super.onPause()
        // A null token removes every pending callback, so the delayed gotoActMap can never fire
        // after this screen has been left.
        handler.removeCallbacksAndMessages(null)
    }

    private fun gotoActMap() {
        startActivity(Intent(this, ActMap::class.java))
        // Finishing removes the start screen from the back stack, so pressing back in ActMap does
        // not return here.
        finish()
    }

    /**
     * The empty override turns off back on this screen, so the user can leave only through the
     * consent flow or the delayed continue.
     */
    override fun onBackPressed() {}
}
