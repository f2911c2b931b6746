package com.mivirio.iknow.widget.ui

import kotlin.jvm.internal.Lambda

/**
 * Key lambda for select language items.
 */
class SelectLanguageKeyLambda(val items: List<String>) : Lambda<Any>(1), Function1<Int, Any> {
    /**
     * The key is the string's hash widened to Long, so equal strings always get the same key.
     */
    override fun invoke(index: Int): Any = items[index].hashCode().toLong()
}
