/*
 * Null-tolerant string helpers. The comparisons, replacement and URL encoding accept null and fall
 * back to returning the input, false or null rather than throwing. The resource lookups read
 * through the application context and return null when a resource is missing. The other helpers
 * format millisecond durations as short h/m/s text, tint HTML bold and italic runs yellow, join
 * ids with commas and strip leading whitespace.
 */
package com.mivirio.iknow.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.res.ResourcesCompat;

import com.mivirio.iknow.R;

import app.AppContext;
import logging.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Triple;

public abstract class StringUtils {
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(CharSequence str) {
        // trim() strips every leading and trailing character at or below space, so tabs and
        // newlines also count as blank.
        return str == null || str.toString().trim().isEmpty();
    }

    /**
     * Replaces every occurrence; null or empty input or search text returns the input unchanged.
     */
    public static String replace(String text, String search, String replacement) {
        // A null replacement also returns the text unchanged.
        if (isEmpty(text) || isEmpty(search) || replacement == null) return text;
        return text.replace(search, replacement);
    }

    /**
     * Compares case-insensitively, so Abc and aBC match; two nulls match, and a single null does
     * not.
     */
    public static boolean contentEquals(CharSequence str1, CharSequence str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.toString().equalsIgnoreCase(str2.toString());
        }
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.equalsIgnoreCase(str2);
        }
    }

    public static String urlEncode(String string) {
        if (string == null) return null;
        try {
            // Trims first, so whitespace-only input gives null; form encoding turns spaces into
            // plus signs, so " a b " becomes a+b.
            string = string.trim();
            if (!TextUtils.isEmpty(string)) {
                return URLEncoder.encode(string, "UTF-8");
            } else {
                return null;
            }
        } catch (UnsupportedEncodingException e) {
            Logger2.error(StringUtils.class, "Could not encode string", e);
            return null;
        }
    }

    /**
     * Counts whole seconds only; leftover milliseconds are dropped. 3,723,000 ms gives 1h 2m;
     * 3,603,000 gives 1h 3s because zero minutes skips the early return; 125,000 gives 2m 5s; and
     * 0 gives 0s.
     */
    public static Spanned formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        Triple<Long, Long, Long> duration = new Triple<>(hours, minutes, seconds);
        final StringBuilder durationStr = new StringBuilder();
        if (duration.getFirst() > 0) {
            durationStr.append(String.format(Locale.US, "%dh", duration.getFirst()));
        }
        if (duration.getSecond() > 0) {
            if (durationStr.length() > 0) {
                durationStr.append(" ");
            }
            durationStr.append(String.format(Locale.US, "%dm", duration.getSecond()));
            if (duration.getFirst() > 0) { // hide seconds for hours
                return HtmlUtils.fromHtml(durationStr.toString());
            }
        }
        if (durationStr.length() > 0) {
            durationStr.append(" ");
        }
        durationStr.append(String.format(Locale.US, "%ds", duration.getThird()));
        return HtmlUtils.fromHtml(durationStr.toString());
    }

    public static Spannable colorizeStyledText(String text) {
        int yellow = ResourcesCompat.getColor(AppContext.getContext().getResources(), R.color.app_yellow, null);
        Spannable html = (Spannable) HtmlUtils.fromHtml(text == null ? "" : text.toString());
        int length = html.length();
        // Each StyleSpan, such as one from b or i tags, gets a yellow color span over the same
        // range, so emphasized text is both styled and colored.
        StyleSpan[] spans = html.getSpans(0, length, StyleSpan.class);
        for (StyleSpan span : spans) {
            html.setSpan(new ForegroundColorSpan(yellow),
                    html.getSpanStart(span),
                    html.getSpanEnd(span),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return html;
    }

    public static String getQuantityString(int resId, int quantity) {
        // quantity both selects the plural form and fills the single format argument, so 3 with a
        // %d items form gives 3 items.
        Object[] formatArgs = new Object[] { quantity };
        Context context = AppContext.getContext();
        try {
            // A zero id or a missing resource yields null instead of an exception.
            return resId != 0 ? context.getResources().getQuantityString(resId, quantity, formatArgs) : null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Missing ids give null here and in getStringFormatted, so callers must handle a null string.
     */
    public static String getString(int resId) {
        try {
            return AppContext.getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String getStringFormatted(int resId, Object... formatArgs) {
        try {
            return AppContext.getContext().getResources().getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public static String joinIds(int[] ids) {
        // An empty array gives null, not an empty string; [3, 5, 8] gives 3,5,8. A null array
        // throws NullPointerException.
        if (ids.length == 0) return null;
        StringBuilder ret = new StringBuilder(String.valueOf(ids[0]));
        for (int i = 1; i < ids.length; ++i) {
            ret.append(",")
                    .append(ids[i]);
        }
        return ret.toString();
    }

    public static String replaceLast(String string, String substring, String replacement) {
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(substring)) return string;
        // Only the last match changes: a.b.c with . and - gives a.b-c.
        int index = string.lastIndexOf(substring);
        if (index == -1) return string;

        StringBuilder builder = new StringBuilder(string);
        builder.replace(index, index + substring.length(), replacement);
        return builder.toString();
    }

    /**
     * Removes leading characters at or below space, the same set trim() uses, one at a time. A
     * tab, two spaces, x and a space become x followed by a space, and all-whitespace input
     * becomes empty.
     */
    public static String trimLeading(String s) {
        if (TextUtils.isEmpty(s)) return s;

        char c = s.charAt(0);
        while (s.length() > 0 && c <= ' ') {
            s = s.substring(1, s.length());
            if (s.length() > 0) {
                c = s.charAt(0);
            }
        }
        return s;
    }
}
