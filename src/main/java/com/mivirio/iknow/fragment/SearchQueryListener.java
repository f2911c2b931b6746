/*
 * Runs the fragment's search only when a query is submitted, never while the user types.
 */
package com.mivirio.iknow.fragment;

import androidx.appcompat.widget.SearchView;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {

    public final ItemSearchFragment fragment;

    public SearchQueryListener(ItemSearchFragment itemSearchFragment) {
        this.fragment = itemSearchFragment;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextChange(String str) {
        // Returning false leaves typing to the SearchView's default handling without starting a
        // search.
        return false;
    }

    @Override // androidx.appcompat.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextSubmit(String str) {
        // The submitted text is not passed on, and returning false keeps the SearchView's default
        // submit behaviour.
        this.fragment.searchItems();
        return false;
    }
}
