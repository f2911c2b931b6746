package com.mivirio.iknow.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Web pages the app opens in a browser tab.
 */
object WebUrls {
    const val TERMS_OF_USE = "https://learning.example/terms"
}

/**
 * Opens [url] in a Custom Tab, with [title] as the intent's title.
 */
fun Context.openEmbeddedBrowser(url: String, title: String) {
    val customTabsIntent = CustomTabsIntent.Builder().build()
    customTabsIntent.intent.putExtra(Intent.EXTRA_TITLE, title)
    customTabsIntent.launchUrl(this, Uri.parse(url))
}
