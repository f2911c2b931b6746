/*
 * Shows a short Snackbar on the clicked view with a plural-aware message built from one of three
 * counts held in a kotlin Triple. Type 0 reads the first count, type 1 the second, and every other
 * type the third. The chosen count picks both the plural resource's form and the number shown.
 */
package com.mivirio.iknow.view.adapters;

import android.view.View;

import com.mivirio.iknow.R;
import com.mivirio.iknow.utils.StringUtils;

import kotlin.Triple;

public final class ToastClickListener implements View.OnClickListener {
    public final Triple counts;
    // 0 shows learning, 1 familiar, anything else mastered
    public final int type;

    public ToastClickListener(Triple triple, int n) {
        this.type = n;
        this.counts = triple;
    }

    @Override
    public final void onClick(View view) {
        int n;
        Triple triple = this.counts;
        switch (this.type) {
            default: {
                // Each Triple element must be a Number, because it is cast before intValue is
                // read.
                n = ((Number)triple.getThird()).intValue();
                com.google.android.material.snackbar.Snackbar.make(view, StringUtils.getQuantityString(R.plurals.toast_items_mastered_message, n), com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                n = ((Number)triple.getSecond()).intValue();
                com.google.android.material.snackbar.Snackbar.make(view, StringUtils.getQuantityString(R.plurals.toast_items_familiar_message, n), com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
                return;
            }
            // Case 0 leaves the switch and runs the learning-count message after it.
            case 0: 
        }
        n = ((Number)triple.getFirst()).intValue();
        com.google.android.material.snackbar.Snackbar.make(view, StringUtils.getQuantityString(R.plurals.toast_items_learning_message, n), com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
    }
}
