/*
 * Matches spell letters with any highlight mode other than NONE.
 */
package com.mivirio.iknow.view

object SpellFieldClearHighlightedText1 : (SpellLetterData) -> Boolean {
    override fun invoke(it: SpellLetterData) = it.highlightMode != SpellLetterData.HighlightMode.NONE
}
