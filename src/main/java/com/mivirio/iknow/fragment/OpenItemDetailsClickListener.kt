/*
 * Opens ItemDetailsActivity for the search result at a fixed adapter position, passing that item's
 * id in the "arg:ItemId" extra.
 */
package com.mivirio.iknow.fragment

import android.content.Intent
import android.view.View
import com.mivirio.iknow.activity.ItemDetailsActivity
import com.mivirio.iknow.model.SearchItem

class OpenItemDetailsClickListener(private val adapter: ItemSearchAdapter,
                                   private val position: Int,
                                   private val fragment: ItemSearchFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The position is fixed when the listener is built, but the item is read from the
        // adapter's list at click time; a non-SearchItem row throws ClassCastException.
        val id = (adapter.items[position] as SearchItem).id

        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // click arrives.
        val context = fragment.requireActivity()
        val intent = Intent(context, ItemDetailsActivity::class.java)
                .apply {
                    this.putExtra("arg:ItemId", id)
                }
        context.startActivity(intent)
    }
}
