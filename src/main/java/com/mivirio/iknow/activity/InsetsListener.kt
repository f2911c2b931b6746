package com.mivirio.iknow.activity

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

/**
 * Applies the system bar insets as padding: kind 0 pads the bottom of the given view, any other
 * kind pads the view the listener is set on. The insets are returned unconsumed.
 */
class InsetsListener(private val target: Any, private val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        when (kind) {
            0 -> (target as View).updatePadding(bottom = systemBars.bottom)
            else -> v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        }
        return insets
    }
}
