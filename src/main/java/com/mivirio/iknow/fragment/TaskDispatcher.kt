package com.mivirio.iknow.fragment

import android.view.View

import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

// One callback object; [kind] selects which behaviour each callback runs. The window insets
// listener is the app's part; kind 0 serves HomeFragment and kind 2 ItemSearchFragment.
class TaskDispatcher(@JvmField val kind: Int) :
    OnApplyWindowInsetsListener {

    constructor(owner: Any?, kind: Int) : this(kind)

    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        if (kind == 0) {
            // Reading the field makes sure HomeFragment is initialised.
            val flag = HomeFragment.initialLoad
        }
        // Only the bottom padding follows the system bars, and the other three sides keep their
        // values. The padding is replaced, not added, so repeated inset passes do not stack.
        val insets: Insets = compat.getInsets(WindowInsetsCompat.Type.systemBars())
        val bottom = insets.bottom
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
        // Returning CONSUMED keeps child views from applying the same insets again.
        return WindowInsetsCompat.CONSUMED
    }
}
