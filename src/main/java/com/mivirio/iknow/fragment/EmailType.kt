package com.mivirio.iknow.fragment

import com.mivirio.iknow.R

/**
 * Groups of the manage-emails list. [type] is the row's view type and [titleRes] the group header.
 */
enum class EmailType(val type: Int, val titleRes: Int) {
    PRIMARY(0, R.string.email_type_primary),
    SECONDARY(1, R.string.email_type_secondary),
    UNCONFIRMED(2, R.string.email_type_unconfirmed);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): EmailType = values().first { it.type == value }
    }
}
