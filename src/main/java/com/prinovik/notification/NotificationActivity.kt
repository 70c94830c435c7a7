package com.prinovik.notification

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.ConnectivityActivity

/**
 * Opened from a pushed notification (Splash forwards its extras): shows the page of the
 * notification's "url" extra. Back closes it.
 */
class NotificationActivity : ConnectivityActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        val url = intent.getStringExtra("url")
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
        title = intent.getStringExtra("type") ?: title
    }
}
