/*
 * Adds nothing to AppCompatImageView except a distinct type, which is built only through its
 * internal context-and-attributes constructor.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class AchievementImageView : androidx.appcompat.widget.AppCompatImageView {
    internal constructor(context : Context, attrs : AttributeSet?) : super(context, attrs)
}
