/*
 * A final BaseCue subtype that adds nothing: its constructor passes all nine arguments unchanged
 * to BaseCue.
 */
package com.mivirio.iknow.common;

public final class BasicDialogItem extends BaseCue {

    public BasicDialogItem(int index, int cueIndex, String cueText, String audioUri, String imageUri, String cueReadingText, String answerText, String answerReadingText, boolean isPublic) {
        super(index, cueIndex, cueText, audioUri, imageUri, cueReadingText, answerText, answerReadingText, isPublic);
    }
    
}
