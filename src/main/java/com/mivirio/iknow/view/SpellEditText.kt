package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The edit text behind a [SpellField]: it takes the system keyboard's input, which the spell
 * field reads as a text watcher and key listener.
 */
class SpellEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
