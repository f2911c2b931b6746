package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/** Scrolls a spell screen's content above its keyboard. */
class SpellScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs)
