package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.view.SpellField
import com.mivirio.iknow.view.VirtualKeyboard

/**
 * Lets the learner practise spelling the item in "arg:RecallContent" (its transliteration, or its
 * text when there is none) with the virtual keyboard. ENTER checks the answer.
 */
class SpellPracticeFragment : Fragment() {
    lateinit var spellField: SpellField
    lateinit var resultImageView: ImageView
    lateinit var virtualKeyboard: VirtualKeyboard

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_spell_practice, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val item: CourseItem = requireArguments().getParcelable("arg:RecallContent")!!
        spellField = view.findViewById(R.id.spell_input_field)
        resultImageView = view.findViewById(R.id.spell_result_image)
        virtualKeyboard = view.findViewById(R.id.spell_keyboard)
        val language = if (item.language.isNullOrEmpty()) "en" else item.language
        val text = if (item.transliteration.isNullOrEmpty()) item.text else item.transliteration
        virtualKeyboard.loadLayout(language)
        virtualKeyboard.keyListener = spellField
        spellField.init(text.orEmpty(), language, SpellField.ExpansionMode.NONE)
    }

    /** Shows a tick or a cross for the entered spelling; a wrong one is marked and then cleared. */
    fun checkAnswer() {
        val correct = spellField.isCorrect
        if (!correct) {
            spellField.showIncorrect(true)
        }
        resultImageView.setImageResource(if (correct) R.drawable.ic_answer_correct else R.drawable.ic_answer_wrong)
        resultImageView.alpha = 1f
        resultImageView.visibility = View.VISIBLE
        resultImageView.animate()
            .alpha(0f)
            .setStartDelay(800L)
            .setDuration(400L)
            .setListener(SpellResultAnimatorListener(this, if (correct) 1 else 0))
            .start()
    }
}
