/*
 * Matches letters that are not fixed and have highlight mode NONE.
 */
package com.mivirio.iknow.view

internal object SpellFieldSpellLetterDataSpellText11 : (SpellLetterData) -> Boolean {
    override fun invoke(it: SpellLetterData): Boolean =
        !it.isFixed && it.highlightMode == SpellLetterData.HighlightMode.NONE
}
