/*
 * Shows a label and a button for choosing one string value from an ordered map of keys to display
 * texts, kept in step with an AppPreference. bind must run first: it sets the options, the label
 * and the preference, then selects the preference's current value, which also writes that value
 * back to the preference. A click only hands the map and the current index to selectionCallback,
 * which must be set before the first click.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.AppPreference

class OptionPickerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var options : LinkedHashMap<String,CharSequence>
    var selectedValue : String
    val nameLabel: TextView
    val pickerButton: Button
    lateinit var preference : AppPreference<String>
    @StringRes var labelStringId = 0

    lateinit var selectionCallback : (Int, LinkedHashMap<String, CharSequence>, Int) -> (Unit)

    init {
        options = linkedMapOf()
        selectedValue = ""

        inflate(context, R.layout.option_selection_picker, this)

        orientation = HORIZONTAL
        nameLabel = findViewById(R.id.name_label)
        pickerButton = findViewById<Button>(R.id.button).apply {
            // With keys "a" and "b" and "b" selected, the index passed is 1. A selected value that
            // is not a key gives -1.
            setOnClickListener {
                // Clicking only reports the picker id, the options and the current index; the
                // selection changes only through selectValue.
                selectionCallback(this@OptionPickerView.id, options, options.keys.indexOf(selectedValue))
            }
        }
    }

    fun selectValue(value: String) {
        selectedValue = value
        // A value missing from options leaves the button with no text, but it is still stored and
        // written to the preference.
        pickerButton.text = options[value]

        preference.setValue(value)
    }

    fun bind(
        options: LinkedHashMap<String, CharSequence>,
        @StringRes labelRes: Int,
        preference: AppPreference<String>) {

        // Options must be set before selectValue below, so the button text can be looked up.
        this.options = options

        labelStringId = labelRes
        nameLabel.text = context.getText(labelRes)
        this.preference = preference
        selectValue(this.preference.value as String)
    }
}
