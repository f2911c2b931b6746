/*
 * Submits the SpellScreen answer when the keyboard signals it, and reports whether the editor
 * action was consumed.
 */
package com.mivirio.iknow.fragment;

import com.mivirio.iknow.view.screen.SpellScreen;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final SpellScreen fragment;

    public EditorActionListener(SpellScreen spellFragment) {
        this.fragment = spellFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SpellScreen spellFragment = this.fragment;
        // When a key event is present, only its action value decides and the IME action id is
        // ignored. An unmatched event returns false, so the text view handles it normally.
        if (keyEvent != null) {
            int action = keyEvent.getAction();
            if (action == 0 || action == 66) {
                spellFragment.submitAnswer();
                return true;
            }
        } else if (i == 5 || i == 6) {
            // IME "next" or "done" action
            spellFragment.submitAnswer();
            return true;
        }
        return false;
    }
}
