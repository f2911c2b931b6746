package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import com.mivirio.iknow.view.ScrollAwareTouchListener

/**
 * Gestures of a listening item's content. A touch that starts on a view other than a ScrollView
 * is taken, so the scroll that follows goes to this detector; a ScrollView scrolls itself.
 */
class ScrollGestureListener(private val touchListener: ScrollAwareTouchListener) :
    GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = touchListener.notScrollView
}
