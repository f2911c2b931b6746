package com.mivirio.iknow.common

import java.util.regex.Pattern

/**
 * Regexes used for parsing SVGs
 */
object SvgPatterns {
    val PATH_COMMAND = Pattern.compile("([a-zA-Z])([^a-zA-Z]+)")
    /**
     * Every part is optional, so this also matches the empty string at each position. Blank
     * matches must be filtered out.
     */
    val NUMBER = Pattern.compile("-?\\d*\\.?\\d*")
    /**
     * The lookbehind requires a space before d=, so attributes ending in "d", such as id=, are not
     * taken.
     */
    val PATH_ELEMENT: Pattern = Pattern.compile("<path .*(?<= )d=\"([^\"]+)\".*/>")
    /**
     * Group 1 is the matrix arguments. Group 2 is a digits-only text body.
     */
    val TEXT_ELEMENT = Regex("<text transform=\"matrix\\(([^\"]+)\\)\".*>([0-9]+).*</text>")

    /**
     * Returns the non-blank values of group 1 of each match of pattern in input, or of the whole
     * match (group 0) when bit 2 of flags is set.
     *
     * @param pattern the pattern to parse against
     * @param input the input string
     * @param flags selects the group to return
     */
    fun findNonBlankGroups(pattern: Pattern, input: String, flags: Int): ArrayList<String> {
        // For example, flags 2 or 6 return group 0, and flags 0 or 1 return group 1.
        val groupIndex = if((flags and 2) == 0) {1} else {0}
        val matcher = pattern.matcher(input)
        val matches = ArrayList<String>()
        while(matcher.find()) {
            val s = matcher.group(groupIndex)
            if (!s.isBlank()) {
                // Skip blank matches
                matches.add(s)
            }
        }
        return matches
    }
}
