/*
 * Base class for spelling screens. It binds the scroll container, the edit text, the SpellField
 * and the virtual keyboard from the layout, then routes the virtual keyboard's keys and the edit
 * text's text changes and key events into the SpellField. Subclass layouts must contain these four
 * ids, and subclasses must call super.onViewCreated before using the fields. configureInputType
 * prepares the edit text for the system keyboard, and an enter-key event from the field triggers
 * the subclass's submitAnswer.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.text.InputType
import android.view.View
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.SpellEditText
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.SpellScrollView
import com.mivirio.iknow.view.VirtualKeyboard

abstract class SpellScreen(activity: StudyActivity): StudyScreen(activity){
    lateinit var spellScrollContainer: SpellScrollView
    lateinit var spellEditText: SpellEditText
    lateinit var spellField: SpellField
    lateinit var virtualKeyboard: VirtualKeyboard

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        spellScrollContainer = view.findViewById(R.id.spell_content_scroll)
        spellEditText = view.findViewById(R.id.spell_edit_text)
        spellField = view.findViewById(R.id.spell_input_field)
        virtualKeyboard = view.findViewById(R.id.spell_keyboard)
        // Virtual keyboard input goes to SpellField
        virtualKeyboard.keyListener = spellField
        // Text changes and key events of the edit text go to SpellField
        spellEditText.addTextChangedListener(spellField)
        spellEditText.setOnKeyListener(spellField)
        spellField.editText = spellEditText

    }

    /**
     * Installs a new editor action listener on each call. When automatic input type is on and the
     * quiz domain is "en", the input also gets the visible-password variation; otherwise it is
     * plain multi-line text without suggestions.
     */
    fun configureInputType() {
        spellEditText.setOnEditorActionListener(EditorActionListener(this))
        val domain= quiz.domain
        val inputFlags: Int
        // English with auto input enabled gets the visible-password variation
        if((StudyPreference.keyboardAutomaticInputType.value as Boolean) && domain == "en") inputFlags=
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else inputFlags=
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        spellEditText.inputType = inputFlags
    }

    /**
     * The field's enter-key event submits the answer through the subclass's submitAnswer.
     */
    fun onEventMainThread(event: SpellField.EnterKeyPressedEvent) {
        submitAnswer()
    }

    abstract fun submitAnswer()

}
