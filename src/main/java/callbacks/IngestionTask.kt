package callbacks

import android.view.View
import animation.ViewAnimation
import com.mivirio.iknow.R
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SentencePagerAdapter
import com.mivirio.iknow.view.screen.SentenceViewHolder

/**
 * Runs when the first animation group of a sentence page has ended. Kind 2: the other views
 * (divider, translation, image) fade in as the second group, then the page's animation finishes.
 */
class IngestionTask(
    private val adapter: SentencePagerAdapter,
    private val host: ScreenContainer,
    private val otherViews: List<View>,
    private val views: SentenceViewHolder,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            2 -> adapter.animationSequence.run {
                // Only the page whose views are still animated goes on.
                if (adapter.views !== views) return
                reset()
                animations.add(ViewAnimation(host.studyActivity, otherViews, R.anim.fade_in, 1000, "group2"))
                onAnimationFinished = Runnable { adapter.finishIfComplete() }
                play()
            }
        }
    }
}
