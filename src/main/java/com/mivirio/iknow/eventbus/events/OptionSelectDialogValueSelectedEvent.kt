/*
 * Carries a value picked in a dialog, with its owner's id.
 */
package com.mivirio.iknow.eventbus.events

data class OptionSelectDialogValueSelectedEvent(
    @JvmField
    val value: Any?,
    @JvmField
    val ownerId: Int
)
