/*
 * Forwards LoaderManager callbacks to a ReviewListScreen: the screen builds the loader, and every
 * finished load replaces the list's adapter with a new one made from the result data.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.mivirio.iknow.loader.LoaderResult

class ReviewItemsLoaderCallbacks(private val screen: ReviewListScreen)
    : LoaderManager.LoaderCallbacks<LoaderResult> {

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoaderResult> =
        screen.createLoader()

    override fun onLoadFinished(loader: Loader<LoaderResult>, result: LoaderResult) {
        // Update view
        val adapter = screen.createAdapter(result.data)
        screen.recyclerView.adapter = adapter
    }

    override fun onLoaderReset(loader: Loader<LoaderResult>) {
    }
}
