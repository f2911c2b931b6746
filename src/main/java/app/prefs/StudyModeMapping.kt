package app.prefs

import com.mivirio.iknow.common.StudyMode

/** Numbers the study modes that keep a quiz type: 2 for rapid choice, 3 for self check. */
object StudyModeMapping {
    @JvmField
    val `$EnumSwitchMapping$0`: IntArray = IntArray(StudyMode.values().size).also {
        it[StudyMode.RAPID_CHOICE.ordinal] = 2
        it[StudyMode.SELF_ASSESSMENT.ordinal] = 3
    }
}
