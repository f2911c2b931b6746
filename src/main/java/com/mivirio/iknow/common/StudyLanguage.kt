package com.mivirio.iknow.common

/**
 * A language the user studies, with its items ready to review (primaryCount) or, when there are
 * none, its items not yet studied (secondaryCount). Languages with items to review come first
 * (order, also called level), then the larger count (count, also called position).
 */
class StudyLanguage(
    @JvmField val languageCode: String,
    @JvmField val primaryCount: Int,
    @JvmField val secondaryCount: Int,
) {
    @JvmField
    val language: String = languageCode

    @JvmField
    val order: Int = if (primaryCount > 0) 1 else 0

    @JvmField
    val level: Int = order

    @JvmField
    val count: Int = if (primaryCount > 0) primaryCount else secondaryCount

    @JvmField
    val position: Int = count
}
