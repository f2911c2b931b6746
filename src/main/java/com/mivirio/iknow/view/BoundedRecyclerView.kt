/*
 * Measures like a normal RecyclerView, except that the incoming measure specs are first passed
 * with maxSize through a_2.a, and the superclass measures with the pair that call returns. maxSize
 * is read once from the XML attributes through a_2.d.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class BoundedRecyclerView : RecyclerView {
    val maxSize : Pair<Int, Int>

    internal constructor(context : Context, attrs : AttributeSet?) : super(context, attrs) {
        this.maxSize = androidx.documentfile.provider.a_2.d(context, attrs)
    }

    override fun onMeasure(widthMeasureSpec : Int, heightMeasureSpec : Int) {
        val (width, height) = androidx.documentfile.provider.a_2.a(widthMeasureSpec, heightMeasureSpec,
                maxSize.first, maxSize.second)
        super.onMeasure(width, height)
    }
}
