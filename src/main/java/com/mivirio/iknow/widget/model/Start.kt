/*
 * Serializable content state carrying a set of language strings under a fixed serial name.
 */
package com.mivirio.iknow.widget.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mivirio.iknow.widget.model.WidgetState.Start")
data class Start(
    val languages: Set<String>,
): ContentState()
