/*
 * Shows one page in a WebView under an optional title line, with the layout built in code. Callers
 * use start, or userWeb and privacyWeb, which pass fixed titles and the addresses from UrlHelper.
 * start packs the title and url as intent extras. onCreate reads them back, adds the title only
 * when it is not blank, and then loads the url, which is an empty string when the extra is
 * missing.
 */
package com.evlavo.basicdemo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.teldano.w.UrlHelper

/**
 * A web page of the given url, under its title (no title line when the title is blank).
 */
class AtyWeb : AppCompatActivity() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        fun start(context: Context, title: String, url: String) {
            val intent = Intent(context, AtyWeb::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url)
            // A Context that is not an Activity, such as an Application, has no task of its own,
            // so startActivity from it needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun userWeb(context: Context) = start(context, "用户服务协议", UrlHelper.userUrl)

        fun privacyWeb(context: Context) = start(context, "平台隐私政策", UrlHelper.privacyUrl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        if (title.isNotBlank()) {
            root.addView(TextView(this).apply {
                text = title
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                // This is 12dp in pixels: at density 2.0 each side gets 24 px.
                val pad = (12 * resources.displayMetrics.density).toInt()
                setPadding(pad, pad, pad, pad)
            })
        }
        val webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            // With a plain WebViewClient, links followed in the page open inside this WebView and
            // are not handed to another app.
            webViewClient = WebViewClient()
        }
        // Height 0 with weight 1 lets the WebView take all the height the title line leaves, or
        // the whole screen when there is no title.
        root.addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
    }
}
