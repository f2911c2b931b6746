package androidx.navigation.ui

import android.view.View
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SentencePagerAdapter

/**
 * Click on a sentence page of [screen] (kind 3): ends the page's fade-in at once, then plays the
 * sentence shown.
 */
class a_2(
    private val kind: Int,
    private val adapter: SentencePagerAdapter,
    private val screen: ScreenContainer,
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.finishIfComplete()
        if (kind == 3) {
            androidx.documentfile.provider.a_2.g(screen, screen.getContentForPosition(screen.startPosition))
        }
    }
}
