/*
 * Serializable study session settings; each field has a default, so any may be missing when
 * decoded.
 */
package com.mivirio.iknow.activity

import com.mivirio.iknow.common.StudyMode
import kotlinx.serialization.Serializable

@Serializable
data class StudyConfiguration(
    val language: String? = null,
    val mode: StudyMode? = null,
    val itemCount: Int? = null,
    val itemType: String? = null,
    val quizTypeCodes:  Set<String> = setOf(),
    val skipWelcome: Boolean = false,
    val allowSettingsChange: Boolean = true,
)
