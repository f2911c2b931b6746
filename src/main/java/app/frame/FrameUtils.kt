package app.frame

import session.StudySession

/**
 * Built once at first access and shared by every caller.
 */
val defaultFrame = StudySession(null, null, null, 24)

/**
 * Null until assigned, so readers must handle the unset case.
 */
var currentFrame: StudySession? = null

// Deliberately does nothing with the frame.
fun checkFrame(frame: y5.d<*>) {
}
