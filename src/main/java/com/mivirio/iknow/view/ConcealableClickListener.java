/*
 * Click handler for a concealable line in a ListeningItemView. Mode 0 checks the transliteration
 * preference and any other mode checks the translation preference. When that preference is off and
 * the text is still concealed, a click reveals it with an animation; otherwise the click goes on
 * to the owner's contentContainer.
 */
package com.mivirio.iknow.view;

import android.view.View;

import com.mivirio.iknow.preference.StudyPreference;

public final class ConcealableClickListener implements View.OnClickListener {

    public final int mode;
    public final ConcealableContentTextView textView;
    public final ListeningItemView owner;

    public ConcealableClickListener(ConcealableContentTextView textView, ListeningItemView owner, int mode) {
        this.mode = mode;
        this.textView = textView;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch(mode) {
            case 0:
                // transliteration
                if(!StudyPreference.showSentenceTransliterations.getValue() && textView.concealed) {
                    textView.animateConcealment(false);
                } else {
                    owner.contentContainer.performClick();
                }
                break;
            default:
                // translation
                if(!StudyPreference.showSentenceTranslations.getValue() && textView.concealed) {
                    textView.animateConcealment(false);
                } else {
                    owner.contentContainer.performClick();
                }
                break;
        }
    }

}
