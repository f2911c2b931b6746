/*
 * Shows a single character as one pager page: a CharacterView that animates its strokes and a
 * DrawingCanvasView for the user's own paths. onCreateView shows the progress indicator and
 * launches loadCharacter on a background coroutine for the character view. The animation state
 * lives on characterView, and toggleAnimation, CharacterViewerClickListener and
 * CharacterViewerPageCallback all change it directly, so they share the same reset steps.
 * onDestroyView cancels any load still running.
 */
package com.mivirio.iknow.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R
import com.mivirio.iknow.view.CharacterView
import com.mivirio.iknow.view.DrawingCanvasView
import com.google.android.material.progressindicator.CircularProgressIndicator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class SingleCharacterFragment : Fragment() {
    // -----------------------------------------------------------------------------------------
    // DATA PROPERTIES
    // -----------------------------------------------------------------------------------------
    var character: Char by Delegates.notNull()

    // -----------------------------------------------------------------------------------------
    // VIEW PROPERTIES
    // -----------------------------------------------------------------------------------------
    lateinit var kanjiContainer: ViewGroup
    lateinit var noDataContainer: ViewGroup
    lateinit var progressIndicator: CircularProgressIndicator
    /**
     * Its strokeAnimator, fadeAnimator, dashEffect and currentStroke are read and reset from
     * outside this class, not just by the view itself.
     */
    lateinit var characterView: CharacterView
    /**
     * Undo and clear edit its paths list directly, then invalidate it.
     */
    lateinit var drawingCanvasView: DrawingCanvasView

    // -----------------------------------------------------------------------------------------
    // COROUTINE PROPERTIES
    // -----------------------------------------------------------------------------------------
    val scope = CoroutineScope(Dispatchers.Default)

    // -----------------------------------------------------------------------------------------
    // TOGGLE CHARACTER ANIMATION
    // -----------------------------------------------------------------------------------------
    fun toggleAnimation() {
        // Play means resume when paused, otherwise restart from the first stroke.
        with(characterView) {
            // Both animators are resumed together, in step with how pause stops both.
            if(strokeAnimator?.isPaused == true) {
                strokeAnimator?.resume()
                fadeAnimator?.resume()
            }
            else {
                // A started animation is cancelled and cleared first, so pressing play while it
                // runs restarts it instead of stacking a second one.
                if(strokeAnimator?.isStarted == true) {
                    strokeAnimator?.cancel()
                    strokeAnimator  = null
                    fadeAnimator?.cancel()
                    fadeAnimator = null
                    dashEffect = null
                    currentStroke = 0
                    invalidate()
                }
                // Reset on both paths, since the stroke index may have moved even when no animator
                // is started.
                currentStroke = 0
                // With no transformed paths there is nothing to animate, so play does nothing.
                if(transformedPaths.size > 0) { startAnimation(100) }
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // LIFECYCLE
    // -----------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter always sets this key. The !! only fails when the fragment has no arguments
        // at all.
        character = arguments?.getChar("arg:Character")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_single_kanji_view, container, false)
        kanjiContainer = view.findViewById<ViewGroup>(R.id.kanji_container)!!
        noDataContainer = view.findViewById<ViewGroup>(R.id.no_data_container)!!
        // Shown at once because the character loads in the background.
        progressIndicator = view.findViewById<CircularProgressIndicator>(R.id.progress_indicator)!!.apply {
            show()
        }
        characterView = view.findViewById<CharacterView>(R.id.kanji_view)!!.apply {
            // The load runs on Dispatchers.Default, off the main thread, and gets the view itself
            // to fill.
            scope.launch { this@SingleCharacterFragment.loadCharacter(this@apply) }
        }
        drawingCanvasView = view.findViewById<DrawingCanvasView>(R.id.drawing_view)!!
        return view
    }

    override fun onDestroyView() {
        // cancelChildren stops a load still running but keeps the scope's own job active, so a
        // recreated view can launch a new load.
        scope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }


}
