package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.view.SpellField

/**
 * Lets the user practise spelling the current item ("arg:RecallContent") outside the quiz; the
 * study screen's ENTER button calls [checkAnswer].
 */
class SpellPracticeFragment : Fragment() {
    lateinit var spellField: SpellField
    lateinit var resultImageView: ImageView
    lateinit var content: CourseItem

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_spell_practice, container, false)
        content = BundleCompat.getParcelable(requireArguments(), "arg:RecallContent", CourseItem::class.java)!!
        resultImageView = view.findViewById(R.id.spell_result_image)
        spellField = view.findViewById(R.id.spell_input_field)
        val editText = view.findViewById<EditText>(R.id.spell_edit_text)
        // Text changes and key events of the edit text go to SpellField
        editText.addTextChangedListener(spellField)
        editText.setOnKeyListener(spellField)
        spellField.editText = editText
        spellField.init(content.text ?: "", content.language ?: "en", SpellField.ExpansionMode.NONE)
        spellField.setIsSentence(false)
        return view
    }

    /**
     * Shows the result image and fades it out; a right answer then clears the field for another
     * try, a wrong one keeps the red letters.
     */
    fun checkAnswer() {
        val correct = spellField.isComplete() && spellField.getUserInput() == content.text
        if (!correct) {
            spellField.showIncorrect(true)
        }
        resultImageView.setImageResource(
            if (correct) R.drawable.spell_result_correct else R.drawable.spell_result_incorrect
        )
        resultImageView.alpha = 1f
        resultImageView.visibility = View.VISIBLE
        resultImageView.animate()
            .alpha(0f)
            .setStartDelay(500)
            .setDuration(500)
            .setListener(SpellResultAnimatorListener(this, if (correct) 0 else 1))
    }
}
