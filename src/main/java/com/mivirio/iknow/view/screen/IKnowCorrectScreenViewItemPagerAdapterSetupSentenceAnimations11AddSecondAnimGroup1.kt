/*
 * Adds a second fade-in animation group over the given views, spaced by the passed interval and
 * tagged group2, to the pager adapter's animation queue.
 */
package com.mivirio.iknow.view.screen

import android.view.View
import animation.AnimationGroup
import com.mivirio.iknow.R

private class IKnowCorrectScreenViewItemPagerAdapterSetupSentenceAnimations11AddSecondAnimGroup1(
    private val view: IKnowCorrectScreenView,
    private val viewList2: List<View>,
    private val adapter: IKnowCorrectScreenView.ItemPagerAdapter
) : (Long) -> kotlin.Unit {
    private val tagAnimGroup2 = "group2"
    override fun invoke(interval2: Long)
    {
        AnimationGroup(view.studyActivity, viewList2, R.anim.fade_in,
            interval2, tagAnimGroup2).run {
            // Adding does not start the group; nothing here calls start on the queue.
            adapter.animationQueue.groups.add(this)
        }
    }
}
