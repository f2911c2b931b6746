package com.mivirio.iknow.utils

import android.content.res.Resources
import android.util.Base64
import android.view.View
import android.widget.TextView
import java.io.IOException

/** Converts between dp and pixels and measures views on the screen. */
object DensityUtils {
    /** Set from the application's display metrics when it starts. */
    @JvmField
    var density: Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun toPixels(dp: Int): Int = dpToPx(dp.toFloat())

    @JvmStatic
    fun getScreenX(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[0]
    }

    @JvmStatic
    fun getScreenY(view: View): Int {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location[1]
    }

    @JvmStatic
    fun getWidth(view: View): Int = view.width

    @JvmStatic
    fun setWidth(view: TextView, pixels: Int) {
        view.setMinHeightKeepingAspectRatio(pixels)
    }

    /**
     * The scroll offset that brings the index-th of count equal rows of the content into the
     * middle of the viewport, kept within the content.
     */
    @JvmStatic
    fun getScrollPosition(viewportHeight: Int, contentHeight: Int, count: Int, index: Int): Int {
        if (count <= 0 || contentHeight <= viewportHeight) return 0
        val rowHeight = contentHeight / count
        val target = rowHeight * index + rowHeight / 2 - viewportHeight / 2
        return target.coerceIn(0, contentHeight - viewportHeight)
    }

    /** URL-safe Base64 of the first length bytes. */
    @JvmStatic
    @Throws(IOException::class)
    fun encode(length: Int, bytes: ByteArray): String =
        Base64.encodeToString(bytes, 0, length, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}

fun dpToPx(dp: Float): Int = DensityUtils.dpToPx(dp)

/** The horizontal padding of the view, both sides together. */
fun TextView.getSidePadding(): Int = paddingLeft + paddingRight

/** The minimum height the text view keeps, whatever its text; 0 removes it. */
fun TextView.setMinHeightKeepingAspectRatio(pixels: Int) {
    minHeight = pixels
}
