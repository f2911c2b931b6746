/*
 * Serializable holder of a notification's icon, title and text; the two-argument constructor uses
 * the app logo icon.
 */
package com.mivirio.iknow.helper

import com.mivirio.iknow.R
import kotlinx.serialization.Serializable

@Serializable
data class NotificationData(
    val icon : Int,
    val title: String,
    val text: String
)
{
    constructor(title: String, text: String): this(
        icon = R.drawable.icon_logo,
        title = title,
        text = text
    )
}
