package com.evverix.sfwa.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView

/**
 * Shows one page, local or remote, in a WebView.
 */
class ActWeb : AppCompatActivity() {

    companion object {
        const val URL = "url"

        fun newIntent(context: Context, url: String): Intent = Intent(context, ActWeb::class.java).putExtra(URL, url)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val wv = WebView(this)
        setContentView(wv)
        wv.loadUrl(intent.getStringExtra(URL) ?: "about:blank")
    }
}
