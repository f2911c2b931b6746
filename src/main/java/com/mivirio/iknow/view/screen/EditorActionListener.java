/*
 * Submits the answer on SpellScreen when the text field reports an editor action, and returns true
 * to consume that action.
 */
package com.mivirio.iknow.view.screen;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final SpellScreen screen;

    public EditorActionListener(SpellScreen spellScreen) {
        this.screen = spellScreen;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        SpellScreen screen = this.screen;
        // When a key event is present, its action decides alone: only the values 0 and 66 go on to
        // submit, and the action id n is ignored.
        if (keyEvent != null) {
            int action = keyEvent.getAction();
            if (action != 0 && action != 66) {
                return false;
            }
        } else if (n != 5 && n != 6) {
            // only the "next" and "done" IME actions submit
            return false;
        }
        screen.submitAnswer();
        return true;
    }
}
