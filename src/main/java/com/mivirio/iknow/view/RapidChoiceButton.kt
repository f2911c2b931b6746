/*
 * A focusable text view for a rapid-choice answer whose focusability follows its enabled state.
 * resetStyle puts back its default background and text colour and clears its pressed state.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.mivirio.iknow.R
import com.google.android.material.color.MaterialColors

class RapidChoiceButton(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(
        ContextThemeWrapper(context, R.style.Widget_IKnow_Study_Button_MultipleChoice),
        attrs,
        android.R.attr.textViewStyle
    ) {

    init {
        isFocusable = true
    }

    fun resetStyle() {
        setBackgroundResource(R.drawable.button_multiple_choice)
        // The text colour comes from the theme's textColorPrimaryInverse. If the theme does not
        // resolve that attribute, label_study_inverse is used.
        setTextColor(MaterialColors.getColor(
            context,
            android.R.attr.textColorPrimaryInverse,
            ContextCompat.getColor(context, R.color.label_study_inverse)
        ))
        isPressed = false
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isFocusable = enabled
    }
}
