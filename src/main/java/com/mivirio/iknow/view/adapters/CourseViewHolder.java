/*
 * A course row holder that adds nothing to ContextViewHolder and only passes the view up.
 */
package com.mivirio.iknow.view.adapters;

import android.view.View;

import adapter.ContextViewHolder;

public final class CourseViewHolder
        extends ContextViewHolder {
    public CourseViewHolder(View view) {
        super(view);
    }
}
