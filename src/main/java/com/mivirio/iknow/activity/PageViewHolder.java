/*
 * Plain RecyclerView view holder that only wraps a page view and adds no fields or binding.
 */
package com.mivirio.iknow.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class PageViewHolder extends RecyclerView.ViewHolder {
    public PageViewHolder(View view) {
        super(view);
    }
}
