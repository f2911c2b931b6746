package com.mivirio.iknow.common

import android.graphics.Matrix

/**
 * Representation of a <text> element in an SVG
 *
 * @property transform the affine transformation matrix for laying out the text
 * @property text the text to be laid out
 */
data class SVGText(
    val transform: Matrix,
    val text: String
)
