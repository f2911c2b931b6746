/*
 * Long-click handler that hands every long press to the owner's contentContainer and returns its
 * result. Both switch branches do the same for any mode.
 */
package com.mivirio.iknow.view;

import android.view.View;

public final class ConcealableLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final ListeningItemView owner;

    public ConcealableLongClickListener(ListeningItemView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        switch(mode) {
            case 1:
                // translation
                return owner.contentContainer.performLongClick();
            // Mode 0 and every value other than 1 land here.
            case 0:
            default:
                // transliteration
                return owner.contentContainer.performLongClick();
        }
    }

}
