package com.mivirio.iknow.view;

/**
 * Highlight states for a spelled letter: none, yellow or red.
 */
public enum SpellLetterData$HighlightMode {
    NONE,
    YELLOW,
    RED;

    SpellLetterData$HighlightMode() {
    }
}
