package com.evverix.sfwa

import android.app.Activity
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import com.evverix.sfwa.ui.activity.ActMain
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import survey.SurveyServer
import java.time.Duration

/**
 * The start command's launcher (README): the survey stand-in, then App and ActMain under
 * Robolectric for a few seconds, then what the screen shows. The plain test run leaves it out.
 */
class Launcher : AppTest() {
    @Test
    fun start() {
        SurveyServer.start()
        val main = Robolectric.buildActivity(ActMain::class.java).setup().get()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        val next = shadowOf(main).nextStartedActivity
        show(main)
        if (next != null) println("next screen: ${next.component?.className}")
        val d = ShadowDialog.getLatestDialog()
        if (d != null && d.isShowing) {
            println("dialog: ${H.dialogTitle(d) ?: ""}")
            H.texts(d.window!!.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
        }
    }

    private fun show(a: Activity) {
        println("activity: ${a.javaClass.simpleName}")
        println("title: ${(a as? AppCompatActivity)?.supportActionBar?.title ?: a.title}")
        H.texts(a.window.decorView).filter { it.isNotBlank() }.forEach { println("  $it") }
    }
}
