package androidx.navigation.ui

import adapter.SessionResultViewHolder
import android.view.View
import de.greenrobot.event.EventBus
import com.mivirio.iknow.adapter.SessionResultItemAdapter
import com.mivirio.iknow.common.ParcelableCue
import com.mivirio.iknow.media.AudioManager2
import com.mivirio.iknow.media.PlaybackRate
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SentencePagerAdapter
import util.StudyUtils

/**
 * Click on a sentence page of [screen] (kind 3): ends the page's fade-in at once, then plays the
 * sentence shown. Kind 6: [adapter] is an adapter.SentencePagerAdapter and [screen] the tapped
 * Sentence, which plays at the rate kept for it. Kind 5: [adapter] is the ParcelableCue and
 * [screen] its SessionResultViewHolder; the check icon asks to mark the item mastered.
 */
class a_2(
    private val kind: Int,
    private val adapter: Any,
    private val screen: Any,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 3) {
            val adapter = adapter as SentencePagerAdapter
            val screen = screen as ScreenContainer
            adapter.finishIfComplete()
            androidx.documentfile.provider.a_2.g(screen, screen.getContentForPosition(screen.startPosition))
        } else if (kind == 6) {
            val pager = adapter as adapter.SentencePagerAdapter
            val sentence = screen as Sentence
            val rate = pager.sentenceStates[sentence.id] as PlaybackRate? ?: StudyUtils.getPlaybackRate()
            AudioManager2.play(sentence.sound ?: "", sentence.courseId, rate)
            // With "second_tap" the next tap on this sentence uses the other rate.
            if (androidx.documentfile.provider.a_2.b() == "second_tap") {
                pager.sentenceStates[sentence.id] =
                    if (rate == StudyUtils.slowPlaybackRate) StudyUtils.getPlaybackRate() else StudyUtils.slowPlaybackRate
            }
        } else if (kind == 5) {
            val cue = adapter as ParcelableCue
            val holder = screen as SessionResultViewHolder
            // The results screen asks before it marks the item mastered.
            EventBus.getDefault().post(SessionResultItemAdapter.ItemMasteredEvent(cue, holder.bindingAdapterPosition))
        }
    }
}
