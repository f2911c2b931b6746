package com.mivirio.iknow.fragment.dialog

object SortModeLookup {
    /**
     * Convenience method that searches through [SortContentDialog.SortMode.values] for a mode with
     * a matching raw value.
     *
     * @param mode Raw value to match a [SortContentDialog.SortMode] to.
     * @return Returns the first matching [SortContentDialog.SortMode] if one is found, `null` otherwise.
     */
    @JvmStatic
    fun findSortMode(mode: String?): SortContentDialog.SortMode? {
        // Matching is by rawValue, so a null or unknown mode gives null. If two modes share a raw
        // value, the first declared wins.
        return SortContentDialog.SortMode.values().firstOrNull { it.key == mode }
    }
}
