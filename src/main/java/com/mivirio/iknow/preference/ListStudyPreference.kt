/*
 * Adds optionMap, which maps each stored value to its display label in insertion order, and passes
 * summary 0.
 */
package com.mivirio.iknow.preference

class ListStudyPreference<T> internal constructor(
    key: String,
    defaultValue: T,
    preferenceFile: String,
    viewType: Int,
    title: Int,
    val optionMap: LinkedHashMap<T, String>,
) : StudyPreference<T>(key, defaultValue, preferenceFile, viewType, title, 0)
