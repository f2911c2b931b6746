/*
 * Builds a CourseSentenceSwitchMap from the captured screen's studyActivity, the captured view
 * list, a fade-in animation resource and the Long argument. It then appends the map to the
 * captured adapter's animation sequence. The code c is stored but does not change the outcome.
 */
package androidx.compose.foundation

import android.view.View
import animation.CourseSentenceSwitchMap
import com.mivirio.iknow.R
import com.mivirio.iknow.view.screen.ScreenContainer
import com.mivirio.iknow.view.screen.SentencePagerAdapter

// Shared one-argument lambda; [c] selects which body runs with the captured values.
class o(
    @JvmField val e: Any?,
    @JvmField val l: Any?,
    @JvmField val m: Any?,
    @JvmField val c: Int
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        // Every code runs the pager-adapter branch.
        when(c) {
            else -> {
                val screen = e as ScreenContainer
                val items = l as ArrayList<View>
                val adapter = m as SentencePagerAdapter
                // p1 must be a Long, or this call throws ClassCastException before anything is
                // added.
                val switchMap = CourseSentenceSwitchMap(
                    screen.studyActivity,
                    items,
                    R.anim.fade_in,
                    p1 as Long,
                    "group2"
                )
                // Each invoke appends another entry, so two calls queue two switch maps in call
                // order.
                adapter.animationSequence.animations.add(switchMap)
                return Unit
            }
        }
    }
}
