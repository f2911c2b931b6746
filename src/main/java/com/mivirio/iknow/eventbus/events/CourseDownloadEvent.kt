package com.mivirio.iknow.eventbus.events

/** Posted on the event bus as course downloads progress. */
class CourseDownloadEvent(
    val type: CourseDownloadEventType,
    val courseIds: IntArray,
    val status: Status = Status.STARTING,
) {
    /** The order is fixed: switches over this type are keyed by ordinal. */
    enum class CourseDownloadEventType {
        COURSE_DOWNLOADER_FINISHED,
        COURSE_DOWNLOAD_FAILED,
        COURSE_DATA_DOWNLOADED,
    }

    enum class Status { STARTING, NO_CONNECTION }
}
