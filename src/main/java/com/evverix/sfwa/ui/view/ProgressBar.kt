/*
 * Keeps one shared spinner dialog in a companion reference, and every show reuses it until clear
 * drops it. Each show opens the dialog non-cancelable with a transparent window background and a
 * randomly chosen SpinKit animation.
 */
package com.evverix.sfwa.ui.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import com.github.ybq.android.spinkit.SpinKitView
import com.github.ybq.android.spinkit.SpriteFactory
import com.github.ybq.android.spinkit.Style
import com.github.ybq.android.spinkit.sprite.Sprite
import java.util.Random

class ProgressBar private constructor(context: Activity) : DialogView(context) {

    companion object {

        private var ref: ProgressBar? = null

        @Synchronized
        fun show(activity: Activity) {
            // A stored instance is reused even when a different activity is passed. Only after
            // clear() does a new dialog bind to the given activity.
            val bar = ref ?: ProgressBar(activity)
            bar.show()
            ref = bar
        }

        fun cancel() {
            ref?.cancel()
        }

        fun clear() {
            ref = null
        }
    }

    private val spinKitView by lazy {
        SpinKitView(mContext).apply {
            setColor(Color.WHITE)
        }
    }

    override fun init(): AlertDialog.Builder = AlertDialog.Builder(mContext).setView(spinKitView)

    val drawable: ColorDrawable = ColorDrawable(Color.TRANSPARENT)

    override fun show() {
        super.show(false)
        mDialog.window?.setBackgroundDrawable(drawable)
        spinKitView.setIndeterminateDrawable(randomSprite())
    }

    private fun randomSprite(): Sprite {
        val random = Random()
        // Picks uniformly among all Style constants, so the animation can differ on each show.
        val styles = Style::class.java.enumConstants
        return SpriteFactory.create(styles[random.nextInt(styles.size)])
    }
}
