/*
 * Holds up to five navigation button types in slot order. Only the first two are required; the
 * other three default to NONE, so a two-button group leaves the remaining slots empty.
 */
package com.mivirio.iknow.view

data class StudyButtonTypeGroup(
    val first: StudyNavigationBar.StudyButtonType,
    val second: StudyNavigationBar.StudyButtonType,
    val third: StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE,
    val fourth: StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE,
    val fifth: StudyNavigationBar.StudyButtonType = StudyNavigationBar.StudyButtonType.NONE,
)
