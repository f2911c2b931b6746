/*
 * Holds an enabled flag with a StudyConfiguration; @Serializable needs StudyConfiguration to be
 * serializable too.
 */
package com.mivirio.iknow.fragment

import com.mivirio.iknow.activity.StudyConfiguration
import kotlinx.serialization.Serializable

@Serializable
data class StartStudyOnLoad(
    val enabled: Boolean,
    val studyConfiguration: StudyConfiguration
)
