/*
 * Defines an event that carries a cue and its list position.
 */
package com.mivirio.iknow.adapter

import com.mivirio.iknow.common.ParcelableCue

class SessionResultItemAdapter {
    class ItemMasteredEvent(val contentItemData: ParcelableCue, val position: Int)
}
