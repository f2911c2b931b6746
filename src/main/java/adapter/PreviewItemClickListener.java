/*
 * Toggles a cue in the preview adapter's selection on each click: the cue is removed from
 * selectedItems if present and added otherwise, the holder is rebound with it, and a
 * PreviewItemsAdapter.DataChangedEvent is posted on the default EventBus so subscribers can react.
 */
package adapter;

import de.greenrobot.event.EventBus;
import android.view.View;


import com.mivirio.iknow.adapter.PreviewItemsAdapter;
import com.mivirio.iknow.common.ParcelableCue;

import java.util.ArrayList;

public final class PreviewItemClickListener implements View.OnClickListener {
    public final PreviewItemAdapter adapter;
    public final ParcelableCue item;
    public final PreviewItemViewHolder callback;

    public PreviewItemClickListener(
            PreviewItemAdapter adapter,
            ParcelableCue item,
            PreviewItemViewHolder callback)
    {
        this.adapter = adapter;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v)
    {
        ArrayList selectedItems = this.adapter.selectedItems;
        ParcelableCue item = this.item;
        // Membership uses ParcelableCue's equals; the list changes before bindItem, so a bind that
        // reads selectedItems sees the new state.
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
        else {
            selectedItems.add(item);
        }
        this.callback.bindItem(item);
        PreviewItemsAdapter.DataChangedEvent event = new PreviewItemsAdapter.DataChangedEvent();
        EventBus.getDefault().post(event);
    }
}
