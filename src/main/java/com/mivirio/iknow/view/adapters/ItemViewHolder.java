/*
 * An item row holder that adds nothing to ContextViewHolder and only passes the view up.
 */
package com.mivirio.iknow.view.adapters;

import android.view.View;

import adapter.ContextViewHolder;

public final class ItemViewHolder
        extends ContextViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
