/*
 * Matches only spell letters whose highlight mode is RED.
 */
package com.mivirio.iknow.view

private class SpellFieldClearHighlightedText3
    : (SpellLetterData) -> Boolean {
    override fun invoke(it: SpellLetterData) = it.highlightMode == SpellLetterData.HighlightMode.RED
}
