/*
 * Loads the fragment's character into a CharacterView by suspending until loadAsync reports
 * whether a file loaded. On the main thread, it then hides the progress indicator and shows either
 * the kanji container or the no-data container.
 */
package com.mivirio.iknow.fragment

import android.view.View
import com.mivirio.iknow.view.CharacterView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun SingleCharacterFragment.loadCharacter(character: CharacterView) {
    // Load data for the view
    val fileLoaded = character.loadAsync(this.character)

    // Update view
    CoroutineScope(Dispatchers.Main).launch {
        progressIndicator.hide()
        if (fileLoaded) {
            kanjiContainer.visibility = View.VISIBLE
            noDataContainer.visibility = View.GONE
        } else {
            kanjiContainer.visibility = View.GONE
            noDataContainer.visibility = View.VISIBLE
        }
    }
}
