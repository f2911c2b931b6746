package com.mivirio.iknow.widget.ui

/**
 * Holds one menu entry: an id, a button label and the click action to run.
 */
data class MenuButtonConfig(val id: Long, val title: String, val action: () -> Unit)
