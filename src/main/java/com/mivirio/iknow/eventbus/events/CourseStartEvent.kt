package com.mivirio.iknow.eventbus.events

/** Asks for a study session of the course to start. */
class CourseStartEvent(val courseId: Int)
