/*
 * Adapts a list of AlertListItem objects for a list widget. Each row is a single TextView inflated
 * from alert_list_row, with the item's icon as the left compound drawable and its title as text.
 * The constructor keeps the given list by reference rather than copying it, and getCount, getItem
 * and getView all read from it.
 */
package com.mivirio.iknow.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivirio.iknow.R;

import java.util.ArrayList;
import java.util.List;

public final class AlertListAdapter
        extends BaseAdapter {
    public final LayoutInflater inflater;
    public final List items;

    public AlertListAdapter(Context context, ArrayList list) {
        this.inflater = LayoutInflater.from((Context)context);
        this.items = list;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int n) {
        // The cast means every element must implement AlertListItem, or a ClassCastException is
        // thrown here and in getView.
        return (AlertListItem)this.items.get(n);
    }

    @Override
    public final long getItemId(int n) {
        return n;
    }

    @Override
    public final View getView(int n, View view, ViewGroup viewGroup) {
        AlertListItem alertListItem = (AlertListItem)this.items.get(n);
        // A recycled row is reused when one is passed in; otherwise a new row is inflated without
        // attaching it to the parent. The layout's root must be a TextView for the cast to
        // succeed.
        TextView textView = (TextView)(view != null ? view : this.inflater.inflate(R.layout.alert_list_row, viewGroup, false));
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(alertListItem.getIconDrawable(), null, null, null);
            textView.setText((CharSequence)alertListItem.getTitle());
        }
        return textView;
    }
}
