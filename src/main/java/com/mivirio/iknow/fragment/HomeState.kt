package com.mivirio.iknow.fragment

import com.mivirio.iknow.activity.StudyConfiguration

/**
 * State shared by the home screens: whether a study session is being started, and its
 * configuration.
 */
class HomeState(@JvmField var studyStarting: Boolean, @JvmField var studyConfiguration: StudyConfiguration)
