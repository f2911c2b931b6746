/*
 * Handles taps on a concealable sentence line: when the matching study preference is off and the
 * text view is still concealed, a tap calls animateConcealment(false) on it and stops there; in
 * every other case the tap is forwarded to targetView with performClick. The kind field picks the
 * preference, 0 for showSentenceTransliterations and any other value for showSentenceTranslations.
 */
package adapter;

import android.view.View;

import com.mivirio.iknow.preference.StudyPreference;
import com.mivirio.iknow.view.ConcealableContentTextView;

public final class ConcealClickListener implements View.OnClickListener {
    /**
     * Selects the preference checked in onClick; only 0 is special, and every other value uses the
     * translation setting.
     */
    public final int kind;
    public final ConcealableContentTextView textView;
    public final View targetView;

    public ConcealClickListener(
            ConcealableContentTextView textView,
            View targetView,
            int kind)
    {
        this.kind = kind;
        this.textView = textView;
        this.targetView = targetView;
    }

    @Override
    public final void onClick(View v)
    {
        switch (this.kind)
        {
            case 0:
            {
                if (!(Boolean) StudyPreference.showSentenceTransliterations.getValue()) {
                    ConcealableContentTextView contentTextView = this.textView;
                    boolean flg = contentTextView.concealed;
                    // Returning here keeps a tap on concealed text from also clicking targetView;
                    // once the view is no longer concealed, later taps fall through to
                    // performClick.
                    if (flg) {
                        contentTextView = this.textView;
                        contentTextView.animateConcealment(false);
                        return;
                    }
                }
                this.targetView.performClick();
            }
            break;
            default:
            {
                if (!(Boolean) StudyPreference.showSentenceTranslations.getValue()) {
                    ConcealableContentTextView contentTextView = this.textView;
                    boolean flg = contentTextView.concealed;
                    if (flg) {
                        contentTextView = this.textView;
                        contentTextView.animateConcealment(false);
                        return;
                    }
                }
                this.targetView.performClick();
            }
        }
    }
}
