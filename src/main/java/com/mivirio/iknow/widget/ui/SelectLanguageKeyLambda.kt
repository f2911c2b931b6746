package com.mivirio.iknow.widget.ui

import kotlin.jvm.internal.Lambda

/**
 * Key lambda for select language items.
 */
class SelectLanguageKeyLambda(val items: List<String>) : Lambda<Long>(1), Function1<Int, Long> {
    /**
     * The key is the string's hash widened to Long, so equal strings always get the same key.
     */
    override fun invoke(index: Int): Long = items[index].hashCode().toLong()
}
