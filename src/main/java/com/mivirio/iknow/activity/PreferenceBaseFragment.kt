/*
 * Base class for settings screens that keeps a preference resource id and points the preference
 * manager at the app's private shared preferences file. When its view is created, the page gets
 * the background colour, is raised to translation Z 1, and has window insets applied to its list.
 * openFragment swaps another fragment into R.id.content with slide animations, adds the swap to
 * the back stack and sets the activity title.
 */
package com.mivirio.iknow.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.preference.PreferenceFragmentCompat
import app.prefs.AppPreferences
import com.mivirio.iknow.R

abstract class PreferenceBaseFragment(@JvmField val prefsResId: Int) : PreferenceFragmentCompat() {
    fun openFragment(c: Class<out Fragment?>?, i: Int) {
        val manager: FragmentManager = getParentFragmentManager()
        val transaction: FragmentTransaction = manager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.nav_slide_in_from_right,
            R.anim.nav_push_back, R.anim.nav_pull_front, R.anim.nav_slide_out_to_right
        )
        // The old page drops to translation Z 0 while each new page sits at 1 from onViewCreated,
        // so the incoming fragment draws above the outgoing one during the animation.
        val oldFrag = manager.findFragmentById(R.id.content)
        if (oldFrag != null) {
            val oldView = oldFrag.getView()
            if (oldView != null) {
                ViewCompat.setTranslationZ(oldView, 0.0f)
            }
        }

        // c must not be null, because casting null to the non-null Class type throws.
        transaction.replace(R.id.content, c as Class<out Fragment>, null)
        // Adding to the back stack means back restores the previous page with the reverse
        // animations.
        transaction.addToBackStack(null)
        transaction.commit()
        requireActivity().setTitle(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getPreferenceManager()
            .setSharedPreferencesName(AppPreferences.PREFERENCES_NAME)
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE)
    }

    /**
     * Declared final, so subclasses cannot replace the background, elevation and insets setup.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rootView = getView()
        if (rootView != null) {
            rootView.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.background
                )
            )
            ViewCompat.setTranslationZ(rootView, 1.0f)
        }
        ViewCompat.setOnApplyWindowInsetsListener(
            getListView(),
            InsetsListener(getListView(), 0)
        )
    }
}
