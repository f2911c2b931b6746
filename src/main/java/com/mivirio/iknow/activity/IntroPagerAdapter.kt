/*
 * Feeds ViewPager2 a fixed list of three slides, and each page gets a fresh IntroSlideFragment
 * whose arguments carry the slide's text and image resource ids.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.mivirio.iknow.R

/**
 * The intro slides, one [IntroActivity.IntroSlideFragment] per [IntroSlide].
 */
class IntroPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val slides = listOf(
        IntroSlide(R.string.intro_slide_1, R.drawable.intro_slide_1),
        IntroSlide(R.string.intro_slide_2, R.drawable.intro_slide_2),
        IntroSlide(R.string.intro_slide_3, R.drawable.intro_slide_3)
    )

    /**
     * The page count follows the list, so a slide added to it becomes a page.
     */
    override fun getItemCount(): Int = slides.size

    override fun createFragment(position: Int): Fragment {
        val slide = slides[position]
        // The ids travel as arguments, so a fragment the framework recreates still shows the same
        // slide.
        val args = Bundle()
        args.putInt("arg:DescResId", slide.descriptionResId)
        args.putInt("arg:ImageResId", slide.imageResId)
        return IntroActivity.IntroSlideFragment().apply { arguments = args }
    }
}
