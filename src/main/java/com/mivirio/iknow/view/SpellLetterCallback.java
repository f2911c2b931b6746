/*
 * Callback for a letter slot being chosen, which passes its view and data, and for changes to the
 * text.
 */
package com.mivirio.iknow.view;

import androidx.annotation.NonNull;

public interface SpellLetterCallback {

    void onLetterSelected(@NonNull LetterTextView letterTextView,
                          @NonNull SpellLetterData letterData);

    void onTextChanged(@NonNull String text);
}
