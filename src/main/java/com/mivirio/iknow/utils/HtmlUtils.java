/*
 * Parses HTML into styled text, using the legacy-mode call on Android N and newer and the
 * one-argument call before that.
 */
package com.mivirio.iknow.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public abstract class HtmlUtils {
    public static Spanned fromHtml(String text) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY,
                        null, null) :
                Html.fromHtml(text);
    }
}
