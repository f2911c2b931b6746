package callbacks

import android.view.View
import animation.ViewAnimation
import com.mivirio.iknow.R
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SentencePagerAdapter
import com.mivirio.iknow.view.screen.SentenceViewHolder

/**
 * Runs when the first group of a sentence page has faded in: fades in [views] as group [group],
 * then lets [adapter] finish the page.
 */
class IngestionTask(
    private val adapter: SentencePagerAdapter,
    private val host: ScreenContainer,
    private val views: List<View>,
    private val holder: SentenceViewHolder,
    private val group: Int,
) : Runnable {
    override fun run() {
        if (adapter.views !== holder) {
            return
        }
        adapter.animationSequence.run {
            reset()
            animations += ViewAnimation(host.studyActivity, views, R.anim.fade_in, 1000, "group$group")
            onAnimationFinished = Runnable { adapter.finishIfComplete() }
            play()
        }
    }
}
