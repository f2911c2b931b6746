/*
 * Base RecyclerView adapter over a list of items: subclasses supply holders through
 * createItemViewHolder and fill views in bindItem, while this class keeps the items list and
 * routes binding. A bind with payloads stores the first payload as the new item and rebinds only
 * through bindItem; a full bind reads the stored item, calls bindItem, then calls FadeInAdapter's
 * onBindViewHolder.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemAdapter extends FadeInAdapter {
    public final ArrayList items = new ArrayList<>();

    public abstract ItemViewHolder createItemViewHolder(
            LayoutInflater inflater,
            ViewGroup parent);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return this.createItemViewHolder(inflater, parent);
    }

    public abstract void bindItem(
            ItemViewHolder holder,
            int position,
            Object item);

    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position,
            List payloads)
    {
        // Position must lie inside items or set throws IndexOutOfBoundsException; the superclass
        // bind is skipped on this path.
        if (payloads.size() > 0) {
            // The first payload replaces the stored item
            Object payload = payloads.get(0);
            this.items.set(position, payload);
            this.bindItem((ItemViewHolder) holder, position, payload);
        }
        else {
            this.onBindViewHolder(holder, position);
        }
    }

    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder holder,
            int position)
    {
        long id = position;
        Object data = this.items.get((int) id);
        ItemViewHolder castHolder = (ItemViewHolder) holder;
        this.bindItem(castHolder, position, data);
        super.onBindViewHolder(castHolder, position);
    }

    @Override
    public final long getItemId(int position) {
        // IDs equal positions, so an item moved from position 3 to 5 changes its id from 3 to 5.
        return position;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

}
