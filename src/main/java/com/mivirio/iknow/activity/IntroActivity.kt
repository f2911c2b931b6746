/*
 * Runs the intro carousel: a ViewPager2 fed by IntroPagerAdapter, with a TabLayout acting as its
 * page-dot indicator and a next button. Pressing back closes the activity instead of moving back a
 * page. IntroSlideFragment builds each slide from a text resource id and an image resource id
 * passed in its arguments.
 */
package com.mivirio.iknow.activity

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.addCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.mivirio.iknow.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@Suppress("unused")
class IntroActivity : DialogActivity() {

  companion object {
    const val DEFAULT_SLIDE_INDEX = 0
  }

  /**
   * Lazy so the lookup runs only after setContentView; an earlier access would find no view.
   */
  val viewPager: ViewPager2 by lazy { findViewById<ViewPager2>(R.id.view_pager) }

  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_intro)

    // Intro pages
    viewPager.adapter = IntroPagerAdapter(this)

    // Next button
    findViewById<View>(R.id.next_button).setOnClickListener(ActivityClickListener(this, 1))

    // Using the TabLayout as a dot selector
    TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { _, _ -> }.attach()

    onBackPressedDispatcher.addCallback { finish() }

    ViewCompat.setOnApplyWindowInsetsListener(
      window.decorView,
      InsetsListener(this, 1)
    )
  }

  class IntroSlideFragment : Fragment() {
    @Suppress("unused")
    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View {
      val view = inflater.inflate(R.layout.fragment_intro_slide, container, false)
      val description: TextView = view.findViewById(R.id.description)
      val image: ImageView = view.findViewById(R.id.image)
      // When arguments are present, both keys must hold valid resource ids; without arguments the
      // slide keeps the layout's defaults.
      arguments?.let {
        description.setText(it.getInt("arg:DescResId"))
        image.setImageResource(it.getInt("arg:ImageResId"))
      }
      return view
    }
  }
}
