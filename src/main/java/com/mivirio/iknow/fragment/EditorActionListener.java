package com.mivirio.iknow.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final SpellFragment fragment;

    public EditorActionListener(SpellFragment spellFragment) {
        this.fragment = spellFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SpellFragment spellFragment = this.fragment;
        if (keyEvent != null) {
            int action = keyEvent.getAction();
            if (action == 0 || action == 66) {
                spellFragment.submit();
                return true;
            }
        } else if (i == 5 || i == 6) {
            // IME "next" or "done" action
            spellFragment.submit();
            return true;
        }
        return false;
    }
}
