/*
 * Builds a fixed grid of two rows of two inflated buttons and turns each tap into text for
 * spellField. Each tap gives vibration and, if the typing-sound preference allows, a sound, even
 * when no spellField is set.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer.SoundEffect
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.AppUtils

class MultipleChoiceSpellInput(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {

    val columns : Int

    val buttons : ArrayList<TextView>

    var spellField : SpellField? = null

    init {
        columns = 2
        buttons = ArrayList()
        orientation = VERTICAL
        removeAllViews()
        buttons.clear()
        for(i in 0 until columns) {
            val row = LinearLayout(context)
            for(j in 0 until columns) {
                val button = LayoutInflater.from(context).inflate(
                    R.layout.spell_input_multiple_choice_button,
                    row,
                    false) as TextView
                button.setOnClickListener(this@MultipleChoiceSpellInput)
                button.text = ""
                row.addView(button)
                // Buttons are stored row by row at index i * columns + j, so the bottom-left
                // button is index 2.
                buttons.add(button)
            }
            addView(row)
        }
    }

    override fun onClick(v: View) {
        AppUtils.vibrateButtonFeedback()
        if(StudyPreference.enableTypingSound.value) {
            SoundEffectManager.playSoundEffect(SoundEffect.TYPING, true)
        }
        spellField?.let {
            // The inserted text comes from the button's tag, not its shown text. A null or
            // non-String tag fails this cast.
            val text = v.tag as String
            it.insertText(0, text)
        }
    }
}
