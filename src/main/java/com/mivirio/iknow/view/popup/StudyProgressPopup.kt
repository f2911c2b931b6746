package com.mivirio.iknow.view.popup

import android.view.View
import tooltip.StudyTipPopup

/**
 * The study progress popup of the home screen.
 */
class StudyProgressPopup {

    /**
     * Asks HomeFragment to scroll the row at [position] into view and then show [popup] above
     * [anchor], moved by the offsets.
     */
    class DisplayStudyPopupEvent(
        @JvmField val popup: StudyTipPopup,
        @JvmField val anchor: View,
        @JvmField val xOffset: Int,
        @JvmField val yOffset: Int,
        @JvmField val position: Int
    )
}
