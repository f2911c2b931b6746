/*
 * Splits marked-up text into word and separator tokens, chooses which ones to spell out, and wraps
 * them into at most three lines at the largest font size that fits. applyExpansion must run first:
 * it fills tokens, gives them word indices and marks the spelled ones. layoutAtSize then resets
 * the shared line state on each attempt and feeds every token to placeText, which calls newLine
 * and flushTrailing as lines fill; a false result retries one font size smaller. Spell tokens wait
 * in pendingLine until a plain token or a line break commits them, so a run of them can move to
 * the next line together.
 */
package com.mivirio.iknow.common

import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.SparseArray
import com.mivirio.iknow.common.SpellParser.ParsedText
import com.mivirio.iknow.utils.StringUtils
import com.mivirio.iknow.view.SpellField
import spelling.SpellParserOptions
import java.util.regex.Pattern

/**
 * Text layout manager for [SpellField], responsible for computing
 * word wrapping, font scaling, and final render layout.
 */
class SpellTextLayout(
    text: String?,
    val listener: SpellParserOptions?
) {
    internal val sourceText: String = text ?: ""

    /**
     * Filled by applyExpansion and read by layoutAtSize, so applyExpansion must run first.
     */
    internal val tokens = ArrayList<ParsedText>()
    internal val lines = SparseArray<ArrayList<ParsedText>>()

    internal var expandedText: String? = null
    internal var fontSize = 0
    internal var maxLineWidth = 0
    /**
     * Width committed to currentLine; trailingWidth holds the width of the spell tokens still in
     * pendingLine, and the overflow test sums both.
     */
    internal var lineWidth = 0f
    internal var trailingWidth = 0f
    /**
     * placeText fails on reaching index 3 while the font can still shrink, which keeps the text to
     * three lines.
     */
    internal var lineIndex = 0
    internal var lineCount = 0
    internal var currentLine = ArrayList<ParsedText>()
    internal var pendingLine = ArrayList<ParsedText>()
    /**
     * Assigned at the start of each layoutAtSize attempt, so placeText cannot run before it.
     */
    internal lateinit var metrics: BoldTextMetrics

    internal fun flushTrailing() {
        // Move the pending spell tokens onto the current line
        currentLine.addAll(pendingLine)
        pendingLine = ArrayList()
        lineWidth += trailingWidth
        trailingWidth = 0f
    }

    /**
     * Places one token and returns false when the attempt should restart at a smaller font,
     * chiefly when a fourth line is needed or a token cannot fit while above minFontSize. Spell
     * tokens are measured as character count times metrics.width, plain tokens with the paint.
     */
    internal fun placeText(text: ParsedText, maxWidth: Int, fontSize: Int, minFontSize: Int): Boolean {
        // Get the size of the string
        val tokenWidth: Float
        if (text.isSpell) {
            val s = text.text?.toString() ?: ""
            tokenWidth = metrics.width * s.length
        } else {
            val csq = text.text!!
            tokenWidth = metrics.paint.measureText(csq, 0, csq.length)
        }

        if (maxWidth > 0 && (lineWidth + trailingWidth + tokenWidth) > maxWidth) {
            // An overflowing space ends the line and is itself dropped, since it returns before
            // being added.
            if (StringUtils.contentEquals(text.text, " ")) {
                newLine(true)
                if (lineIndex >= 3 && fontSize > minFontSize) return false
                return true
            } else if (text.isSpell) {
                if (listener != null && listener.canBreakWords()) {
                    newLine(true)
                } else if (trailingWidth + tokenWidth > maxWidth) {
                    if (fontSize > minFontSize) return false
                    newLine(true)
                } else {
                    // newLine(false) keeps pendingLine and trailingWidth, so the pending spell run
                    // moves down together with this token.
                    newLine(false)
                }
            } else {
                flushTrailing()

                // Without a listener an overflowing non-spell token moves whole to the next line.
                if (listener?.canBreakWords() == true) {
                    // Check for partial words
                    val remaining = maxWidth - lineWidth
                    val word = text.text?.toString() ?: ""
                    val parts = arrayOf("", "")

                    val intRemaining = (remaining + 0.5f).toInt()

                    if (TextUtils.isEmpty(word) || intRemaining <= 0) {
                        parts[0] = ""
                        parts[1] = StringUtils.trimLeading(word) ?: ""
                    } else {
                        val staticLayout = StaticLayout(
                            word,
                            metrics.paint, intRemaining,
                            Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, true /*includepadding*/
                        )

                        val width = staticLayout.getLineWidth(0)

                        if (width > intRemaining) {
                            parts[0] = ""
                            parts[1] = StringUtils.trimLeading(word)
                        } else {
                            // Splitting "hello world" with room for "hello " gives end 6, a first
                            // part "hello" once trailing spaces are stripped, and a rest "world"
                            // that recursion places on the next line.
                            val end = staticLayout.getLineEnd(0)

                            var line = word.substring(0, end)
                            if (!TextUtils.isEmpty(line)) {
                                var lastChar = line[line.length - 1]
                                while (line.isNotEmpty() && lastChar <= ' ') {
                                    line = line.substring(0, line.length - 1)
                                    if (line.isNotEmpty())
                                        lastChar = line[line.length - 1]
                                }
                            }

                            parts[0] = line
                            parts[1] = StringUtils.trimLeading(word.substring(end, word.length))
                        }
                    }
                    if (!TextUtils.isEmpty(parts[0])) {
                        // Add the partial word
                        currentLine.add(ParsedText(parts[0], text.index))
                    }
                    // Nothing was split off and the line is empty, so breaking would retry the
                    // same text on an empty line without end; failing lets layoutAtSize shrink
                    // instead, and this return happens even at minFontSize.
                    val stuck =
                        StringUtils.contentEquals(parts[1], text.text) && (lineWidth == 0f && trailingWidth == 0f)
                    if (stuck) {
                        return false
                    }
                    newLine(false)
                    if (lineIndex >= 3 && fontSize > minFontSize) return false
                    if (TextUtils.isEmpty(parts[1])) {
                        return true
                    }
                    return placeText(ParsedText(parts[1], text.index), maxWidth, fontSize, minFontSize)
                } else {
                    newLine(false)
                }
            }
            if (lineIndex >= 3 && fontSize > minFontSize) return false
        }
        // A plain token commits the pending spell run before it, while a spell token joins that
        // run.
        if (text.isSpell) {
            pendingLine.add(text)
            trailingWidth += tokenWidth
        } else {
            flushTrailing()
            currentLine.add(text)
            lineWidth += tokenWidth
        }
        return true
    }

    /**
     * Each attempt resets every line field before placing tokens. If an attempt at minFontSize
     * fails, the loop ends with fontSize at minFontSize - 1 and lines holding that attempt's
     * partial result.
     */
    internal fun layoutAtSize(width: Int, startFontSize: Int, minFontSize: Int) {
        fontSize = startFontSize
        // Shrink the font until every token fits, or stop below the minimum size
        layout@ while (fontSize >= minFontSize) {
            lineWidth = 0f
            maxLineWidth = 0
            trailingWidth = 0f
            lineIndex = 0
            lines.clear()
            currentLine = ArrayList()
            lines.put(lineIndex, currentLine)
            metrics = BoldTextMetrics(fontSize)
            pendingLine = ArrayList()
            for (node in tokens) {
                if (!placeText(node, width, fontSize, minFontSize)) {
                    fontSize--
                    continue@layout
                }
            }
            flushTrailing()
            maxLineWidth = maxOf(maxLineWidth, (lineWidth + trailingWidth + 0.5f).toInt())
            break
        }
    }

    /**
     * With flush false the pending spell tokens and trailingWidth are kept for the new line.
     */
    internal fun newLine(flush: Boolean) {
        if (flush) flushTrailing()

        if (currentLine.size > 0) {
            val lastIndex = currentLine.size - 1

            // Strip a trailing space from the finished line
            if (StringUtils.contentEquals(currentLine[lastIndex].text, " ")) {
                currentLine.removeAt(lastIndex) // Using removeAt explicitly removes by index
            }
        }

        maxLineWidth = maxOf(maxLineWidth, (lineWidth + 0.5f).toInt())
        lineWidth = 0f
        lineIndex++
        currentLine = ArrayList()
        lines.put(lineIndex, currentLine)
    }

    /**
     * Rebuilds tokens, word indices and spelled marks from sourceText for the given mode, then
     * sets expandedText to the joined text of the spell tokens.
     */
    internal fun applyExpansion(expand: SpellField.ExpansionMode) {
        tokens.clear()

        val b = sourceText
        if (TextUtils.isEmpty(b)) {
            expandedText = ""
            return
        }

        // 1. Wrap the whole text in delimiters when it has no bold markers
        val sb = StringBuilder()
        // Bold tags become single characters so they survive the tag stripping; text without them
        // is treated as one bold run, so every word in it becomes a spell token.
        val delimitedB = b.replace("<b>", "\u27C5").replace("</b>", "\u27C6")
        val safeB = if ("\u27C5" in delimitedB || "\u27C6" in delimitedB) {
            delimitedB
        } else {
            "\u27C5$delimitedB\u27C6"
        }

        // 2. Strip all remaining tags
        val strippedB = safeB.replace(Regex("</?[^>]*>"), "")

        // 3. Split the text into tokens, one UTF-16 unit at a time
        var inSpell = false
        var i = 0
        while (i < strippedB.length) {
            val charStr = strippedB.substring(i, i + 1)

            if (charStr == "\u27C5") {
                flushBuilder(sb, inSpell)
                inSpell = true
            } else if (charStr == "\u27C6") {
                flushBuilder(sb, inSpell)
                inSpell = false
            } else if (charStr.matches(Regex("[\\s~`!@#$%^&*\\-_+=(){}\\[\\]<>|:;\"'\u2019,.?/「」『』〈〉【】《》～～。、・．／…？！＠＃＄％＾＆＊（）＝＋０１２３４５６７８９0-9]"))) {
                flushBuilder(sb, inSpell)
                tokens.add(ParsedText(charStr, false))
            } else {
                sb.append(charStr)
            }

            i++
        }

        flushBuilder(sb, inSpell)

        // Whitespace runs get index -1 and advance the word index once: in "cat, dog" cat and ","
        // get 0, dog gets 1 and lineCount is 2.
        var lineNumber = 0
        lineCount = lineNumber

        var skipping = false
        for (node in tokens) {
            if (SEPARATOR_PATTERN.matcher(node.text).matches()) {
                node.index = -1
                if (!skipping) {
                    lineNumber++
                    skipping = true
                }
            } else {
                node.index = lineNumber
                skipping = false
                lineCount = lineNumber + 1
            }
        }

        // Spells a window of word indices around every spell token: three consecutive indices, two
        // when there are three words, and only its own index when there are one or two. With five
        // words, index 0 gives 0 to 2 and index 4 gives 2 to 4.
        if (expand == SpellField.ExpansionMode.EXPANDED) {
            // 1. Collect the indices of the spelled words and of the words around them.
            val approachLines = HashSet<Int>()
            for (node in tokens) {
                if (node.isSpell) {
                    val line = node.index
                    if (lineCount != 1 && lineCount != 2) {
                        if (lineCount != 3) {
                            if (line == 0) {
                                approachLines.add(line + 2)
                            } else {
                                approachLines.add(line - 1)
                            }
                        }
                        if (line == lineCount - 1) {
                            if (lineCount == 3) {
                                approachLines.add(line - 1)
                            } else {
                                approachLines.add(line - 2)
                            }
                        } else {
                            approachLines.add(line + 1)
                        }
                    }
                    approachLines.add(line)
                }
            }
            // 2. Items with collected indices should be spelled out
            for (node in tokens) {
                val containsLine = approachLines.contains(node.index)
                val s = node.text?.toString() ?: ""
                // Tokens that are a space or contain any punctuation, symbol or digit are never
                // marked, even inside the window.
                val isSpell = s != " " && !NON_SPELLABLE_PATTERN.matcher(s).find()
                if (containsLine && isSpell) {
                    node.markSpelled()
                }
            }
        } else if (expand == SpellField.ExpansionMode.FULL) {
            // Every spellable token is spelled out in full mode
            for (node in tokens) {
                val s = node.text?.toString() ?: ""
                if (s != " " && !NON_SPELLABLE_PATTERN.matcher(s).find()) {
                    node.markSpelled()
                }
            }
        }

        val b1 = StringBuilder()
        for (node in tokens) {
            if (node.isSpell) b1.append(node.text)
        }
        expandedText = b1.toString()
    }

    /**
     * An empty buffer adds nothing, so adjacent delimiters create no empty tokens.
     */
    internal fun flushBuilder(sb: StringBuilder, isSpell: Boolean) {
        if (sb.isNotEmpty()) {
            tokens.add(ParsedText(sb.toString(), isSpell))
            sb.setLength(0) // Clear buffer for next word
        }
    }

    companion object {
        @JvmField
        val SPELL_TAG_PATTERN: Pattern =
            Pattern.compile("<[spell|b]>(.*?)</[spell|b]>")

        /** A token made only of spaces, which separates the words of a line. */
        @JvmField
        val SEPARATOR_PATTERN: Pattern = Pattern.compile("\\s+")

        /** Punctuation, symbols and digits, which are never spelled out. */
        @JvmField
        val NON_SPELLABLE_PATTERN: Pattern = Pattern.compile("[\\p{P}\\p{S}\\p{N}]")
    }
}
