/*
 * A FrameLayout that acts as a Checkable by delegating its state to an inner MaterialRadioButton,
 * and enlarges itself by 5% while checked. The constructor reads the label, side text and initial
 * state from XML. In the layout preview, sample morning-time strings replace them.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.TextView
import com.mivirio.iknow.R
import com.google.android.material.radiobutton.MaterialRadioButton

class DoubleLabeledCheckBox : FrameLayout, Checkable {
    val checkBox : MaterialRadioButton

    internal constructor(context : Context, attrs : AttributeSet?) : super(context, attrs, 0) {
        val view = inflate(context, R.layout.view_double_label_check_box, this)
        this.checkBox = view.findViewById(R.id.checkbox)
        val textView = view.findViewById<TextView>(R.id.text)

        if (attrs != null) {
            // dlc_label labels the radio button, dlc_sideText the side text, and dlc_checked is the
            // initial check state.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleLabeledCheckBox)
            checkBox.text = typedArray.getString(R.styleable.DoubleLabeledCheckBox_dlc_label)
            checkBox.isChecked = typedArray.getBoolean(R.styleable.DoubleLabeledCheckBox_dlc_checked, false)
            textView.text = typedArray.getString(R.styleable.DoubleLabeledCheckBox_dlc_sideText)
            typedArray.recycle()
        }
        // This runs after the attributes, so the scale matches the initial check state.
        isChecked = checkBox.isChecked

        // In the layout editor, sample strings replace the labels whatever the attributes say.
        if (isInEditMode) {
            checkBox.setText(R.string.intro_notification_time_morning)
            textView.setText(R.string.intro_notification_time_morning_hour)
        }
    }

    override fun isChecked(): Boolean {
        return this.checkBox.isChecked
    }

    /**
     * The scale is set here rather than in the radio button. Only checks made through this method,
     * including toggle, resize the view; changing checkBox directly does not.
     */
    override fun setChecked(checked: Boolean) {
        this.checkBox.isChecked = checked
        if (checked) {
            scaleX = 1.05f
            scaleY = 1.05f
        } else {
            scaleX = 1f
            scaleY = 1f
        }
    }

    override fun toggle() {
        this.isChecked = !this.checkBox.isChecked
    }
}
