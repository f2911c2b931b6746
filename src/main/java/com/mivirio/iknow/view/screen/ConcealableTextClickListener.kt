package com.mivirio.iknow.view.screen

import android.view.View
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.ConcealableContentTextView

/**
 * On click event handler for [ConcealableContentTextView]. Reveals the concealed text, or
 * forwards the click to the content container. Mode 0 checks the transliteration preference,
 * any other mode the translation preference.
 */
class ConcealableTextClickListener(
    private val textView: ConcealableContentTextView,
    private val screen: SentenceTrainerResultScreen,
    private val mode: Int
):View.OnClickListener{
    override fun onClick(view: View) {
        // Text is revealed only while it is concealed and its preference is off. If the preference
        // is on or the text is already shown, the tap goes to the content container instead.
        val isUnlocked: Boolean = when (mode) {
            0 -> {
                !StudyPreference.showSentenceTransliterations.value && textView.concealed
            }
            else -> {
                !StudyPreference.showSentenceTranslations.value && textView.concealed
            }
        }
        if(isUnlocked){
            textView.animateConcealment(animate = false)
        }else{
            screen.contentContainer.performClick()
        }
    }
}
