/*
 * Renders one language entry of a lazy list by index. It wraps SelectLanguageItem for items[index]
 * in a Column inside a replace group, and passes the onLanguageSelected callback through.
 */
package com.mivirio.iknow.widget.ui

import androidx.compose.runtime.Composer
import androidx.glance.appwidget.lazy.LazyItemScope
import androidx.glance.layout.Column
import kotlin.jvm.internal.Lambda

/**
 * Item content lambda for select language items.
 */
class SelectLanguageItemsContent(val onLanguageSelected: (String) -> Unit, val items: List<String>) :
    Lambda<Unit>(4),
    Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        val item: String = items[index]
        // startReplaceGroup must pair with endReplaceGroup below; the constant is this group's
        // key.
        composer.startReplaceGroup(1171009817)
        Column {
            SelectLanguageItem(item, onLanguageSelected).invoke(this, composer, 0b0110)
        }

        composer.endReplaceGroup()
    }
}
