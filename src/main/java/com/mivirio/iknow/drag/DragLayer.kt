/*
 * Routes touches on a word-arranging screen to a drag controller. onInterceptTouchEvent records
 * each press and ends any drag on release; once the controller reports a drag, onTouchEvent moves
 * the floating drag view and highlights the word under the finger. Both methods clamp raw screen
 * coordinates to the display size held in the controller's metrics, which is refreshed on each
 * down. All drag state (touch-down point, last drop target, drag view) lives in the controller, so
 * dragController must be assigned before any key or touch event arrives.
 */
package com.mivirio.iknow.drag

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import dragdrop.DragController
import com.mivirio.iknow.R
import com.mivirio.iknow.view.FlowLayout
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState
import com.mivirio.iknow.view.SentenceBuilderWordView

/**
 * FrameLayout needs a non-null context, so passing a null context throws here.
 */
open class DragLayer(context: Context?, attrs: AttributeSet?) : FrameLayout(context!!, attrs) {
    lateinit var flowLayout: FlowLayout
    lateinit var dragController: DragController

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // While a drag runs, every key event is consumed and never reaches the children; otherwise
        // normal dispatch applies.
        return dragController.isDragging || super.dispatchKeyEvent(event)
    }

    override fun dispatchUnhandledMove(focused: View, direction: Int): Boolean {
        // Returning false means directional focus moves are never handled by this layer.
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // The same metrics object is reused and filled in place on each down, so later events
        // clamp against the size read at the last press.
        val metrics = dragController.displayMetrics
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            // refresh the screen size used to keep touch coordinates on screen
            (dragController.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay.getMetrics(metrics)
        }
        // Clamp example: on a display 1080 pixels wide, a rawX of 1200 becomes 1079 and a rawX of
        // -5 becomes 0.
        val touchX = clamp(event.rawX.toInt(), metrics.widthPixels)
        val touchY = clamp(event.rawY.toInt(), metrics.heightPixels)
        if (action == MotionEvent.ACTION_DOWN) {
            dragController.touchDownX = touchX
            dragController.touchDownY = touchY
            // Clearing the last target on every press keeps a highlight from an earlier drag from
            // being compared as current.
            dragController.lastDropTarget = null
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && dragController.isDragging) {
                dragController.drop(touchX, touchY)
            }
            // On an up the drop is attempted first, and the drag then ends on every up or cancel,
            // even when no drag was running.
            dragController.endDrag()
        }
        // Returning true once a drag is running takes the rest of the gesture from the children,
        // so the following moves reach onTouchEvent.
        return dragController.isDragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val metrics = dragController.displayMetrics
        // Without a drag this layer declines the event, so it is not consumed here.
        if (!dragController.isDragging) return false
        val action = ev.action
        val touchX = clamp(ev.rawX.toInt(), metrics.widthPixels)
        val touchY = clamp(ev.rawY.toInt(), metrics.heightPixels)
        if (action == MotionEvent.ACTION_DOWN) {
            dragController.touchDownX = touchX
            dragController.touchDownY = touchY
            return true
        } else if (action == MotionEvent.ACTION_MOVE) {
            val dragView = dragController.dragView
            val windowParams = dragView.windowParams
            // The window is placed from unclamped raw coordinates minus the registration offset,
            // while target lookup uses clamped values; for example rawX 300 with registrationX 40
            // puts the window at x 260.
            windowParams.x = ev.rawX.toInt() - dragView.registrationX
            windowParams.y = ev.rawY.toInt() - dragView.registrationY
            dragView.windowManager.updateViewLayout(dragView, windowParams)

            val dropTarget = dragController.findDropTarget(touchX, touchY, dragController.dropLocation)
            // Any non-null target is cast to SentenceBuilderWordView, so a drop target of another
            // type throws here.
            if (dropTarget != null && (dropTarget as SentenceBuilderWordView).isInteractive) {
                // Highlighting runs only when the target changes, so moving within one word does
                // not replay the animation; the previous interactive target is told the drag left
                // it first.
                if (dragController.lastDropTarget !== dropTarget) {
                    (dragController.lastDropTarget as SentenceBuilderWordView?)?.also {
                        if (it.isInteractive)
                            it.onDragEnded(
                                dragController.dragSource,
                                dragController.dragView,
                                dragController.dragInfo
                            )
                    }
                    val word: SentenceBuilderWordView = dropTarget
                    // A blank slot gets the empty-selected drawable, an INCORRECT answer gets the
                    // wrong-answer drawable, and anything else gets the normal answer drawable.
                    if (word.isBlank) {
                        word.setBackgroundResource(R.drawable.sentence_word_empty_selected_background)
                    } else if (word.state == AnswerTextViewState.INCORRECT) {
                        word.setBackgroundResource(R.drawable.sentence_word_answer_wrong_background)
                    } else {
                        word.setBackgroundResource(R.drawable.sentence_word_answer_background)
                    }
                    word.playScaleUpAnimation()
                }
            } else {
                (dragController.lastDropTarget as SentenceBuilderWordView?)?.also {
                    // When the finger is over no interactive word, the previous target is released
                    // on every such move, not only the first.
                    if (it.isInteractive)
                        it.onDragEnded(
                            dragController.dragSource,
                            dragController.dragView,
                            dragController.dragInfo
                        )
                }
            }
            // This is stored even when it is null or not interactive, so the next move compares
            // against the current position.
            dragController.lastDropTarget = dropTarget
            return true
        } else if (action == MotionEvent.ACTION_UP) {
            if (dragController.isDragging) {
                dragController.drop(touchX, touchY)
            }
            // The drag always ends after the drop attempt, in the same order as the intercept
            // path.
            dragController.endDrag()
            return true
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragController.endDrag()
            return true
        }
        // Other actions, such as extra pointers, are still consumed while a drag runs.
        return true
    }

    // Keeps a coordinate inside [0, size - 1]
    private fun clamp(value: Int, size: Int): Int {
        // If size is 0, any value of 0 or more yields -1.
        return if (value < 0) {
            0
        } else if (value >= size) {
            size - 1
        } else {
            value
        }
    }
}
