/*
 * Dispatches a click by the actionId fixed at construction. Id 0 refreshes the items and hands the
 * first item's content to a_2, ids 1 and 2 open the kanji viewer and spell practice, and any other
 * id only refreshes.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import androidx.documentfile.provider.a_2

class PremiumActionClickListener(private val screen: ScreenContainer, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            0 -> {
                screen.refreshItems()
                val mode = a_2.b()
                // Both "long_press" and "disable" take the a_2.E path with 6; every other mode
                // takes a_2.g.
                if (mode == "long_press" ||
                        mode == "disable") {
                    val retrievable = screen.getContentForPosition(0)
                    a_2.E(screen, retrievable, 6)
                } else {
                    val retrievable = screen.getContentForPosition(0)
                    a_2.g(screen, retrievable)
                }
            }
            1 -> {
                screen.showKanjiViewer(true)
            }
            2 -> {
                screen.showSpellPractice(true)
            }
            else -> {
                screen.refreshItems()
            }
        }
    }

}
