/*
 * Loads a character's stroke data from an SVG file and draws it, optionally animating the strokes
 * one at a time. loadAsync reads the file, then parses each path's d string into a Path on the
 * main thread, along with the stroke-number text labels. updatePaths maps that source geometry
 * from the 109×109 DEFAULT_BOUNDS box into view space using transformMatrix, which onSizeChanged
 * sets. onDraw reads only the view-space lists. It uses currentStroke, dashEffect, strokeAnimator
 * and fadeAnimator to draw the in-progress and fading strokes. These four are public, and
 * startAnimation passes the view itself to its animator listeners.
 */
package com.mivirio.iknow.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import app.AppContext
import com.mivirio.iknow.R
import com.mivirio.iknow.common.SvgPatterns
import com.mivirio.iknow.common.SVGText
import com.mivirio.iknow.helper.AppDataHelper
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CharacterView(context: Context, attrs: AttributeSet?) :
    View(context, attrs, 0) {

    /**
     * onDraw draws the highlighted stroke only while this animator is running, or in edit mode.
     */
    var strokeAnimator: ValueAnimator? = null
    /**
     * onDraw reads its animatedValue as an Int alpha for the previous stroke; any non-Int value
     * gives alpha 0.
     */
    @JvmField var fadeAnimator: ValueAnimator? = null
    /**
     * Path effect put on highlightPaint when drawing transformedPaths[currentStroke]; while null,
     * no in-progress stroke is drawn.
     */
    var dashEffect: DashPathEffect? = null
    /**
     * Index of the stroke being animated; the stroke at currentStroke - 1 is the one drawn fading.
     * loadAsync resets it to 0.
     */
    var currentStroke = 0

    /**
     * Untransformed paths in the DEFAULT_BOUNDS coordinate space, one per parsed path d string, in
     * document order.
     */
    private val glyphPaths = ArrayList<Path>()
    /**
     * Parallel to glyphPaths and measured in source units, so animation durations derived from
     * them do not depend on the view size.
     */
    private val strokeLengths = ArrayList<Float>()
    private val labels = ArrayList<SVGText>()
    /**
     * These Path objects are created once per load and reused; updatePaths writes the transformed
     * geometry into them on every call.
     */
    val transformedPaths = ArrayList<Path>()
    /**
     * Rebuilt after every transform so their lengths are view-space lengths.
     */
    private val pathMeasures = ArrayList<PathMeasure>()
    private val transformedLabels = ArrayList<SVGText>()
    private val transformMatrix = Matrix()
    private val pointBuffer = FloatArray(2)

    /**
     * The other two stroke paints are copied from this one at construction, so they inherit the
     * round cap and stroke style; width changes made later must be copied by hand, as init does.
     */
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
    private val highlightPaint = Paint(strokePaint)
    private val backgroundPaint = Paint(strokePaint)
    /**
     * Text size 6 is in the label's own coordinate space: onDraw sets the canvas matrix to the
     * label transform before drawText, so the text scales with the view.
     */
    private val labelPaint = Paint().apply {
        typeface = Typeface.DEFAULT
        textSize = 6f
        color = AppContext.getContext().getColor(R.color.app_orange)
        flags = Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG
    }

    var showBackground = true
    var showLabels = true
    private var autoPlay = false
    /**
     * When false, onDraw draws every stroke fully in strokeColor and skips the background, the
     * animation and the labels.
     */
    private var drawAllStrokes = true
    /**
     * Start delay in milliseconds that autoPlay passes to startAnimation.
     */
    private val animationDelay = 500L
    private var strokeColor = Color.BLACK

    init {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.CharacterView, 0, 0)

            // Indices refer to positions in R.styleable.CharacterView, so they must follow that
            // array's order.
            autoPlay = a.getBoolean(1, false)
            drawAllStrokes = a.getBoolean(0, true)
            strokeColor = a.getColor(
                3,
                Color.BLACK)
            backgroundPaint.color = a.getColor(
                2,
                ContextCompat.getColor(context, R.color.character_viewer_background_stroke))
            strokePaint.strokeWidth = a.getDimension(
                4,
                resources.getDimension(R.dimen.sv_default_stroke_width))

            // The background and highlight strokes use the same width, so the highlight exactly
            // covers the background stroke beneath it.
            backgroundPaint.strokeWidth = strokePaint.strokeWidth
            highlightPaint.strokeWidth = strokePaint.strokeWidth

            a.recycle()
        }
        // Also runs when attrs is null; strokePaint then keeps Paint's default width of 0, which
        // draws a hairline.
        highlightPaint.strokeWidth = strokePaint.strokeWidth
    }

    /**
     * Does nothing until a glyph is loaded. It is called both after parsing and on resize, so
     * whichever comes last leaves current results. Before the first size change, transformMatrix
     * is the identity and paths stay in source units.
     */
    private fun updatePaths() {
        if (glyphPaths.isNotEmpty()) {
            // Allocation relies on loadAsync clearing this list, so that its size always matches
            // glyphPaths.
            if (transformedPaths.isEmpty()) {
                transformedPaths.addAll(glyphPaths.map { Path() })
            }

            for (i in glyphPaths.indices) {
                val path = glyphPaths[i]
                // Writes into the destination path and leaves the source untouched, so repeated
                // resizes do not compound the scaling.
                path.transform(transformMatrix, transformedPaths[i])
            }

            pathMeasures.clear()
            for (path in transformedPaths) {
                pathMeasures.add(PathMeasure(path, false))
            }

            transformedLabels.clear()
            for (label in labels) {
                // postConcat applies the label's own matrix first and the view matrix after it.
                // For example, a label translated by (10,20) in a view scaled ×2 gets its text
                // origin at (20,40).
                val transform = Matrix(label.transform)
                transform.postConcat(transformMatrix)
                transformedLabels.add(SVGText(transform, label.text))
            }
        }
    }

    /**
     * Returns false only when no file is available. Otherwise it reads the file on the caller's
     * dispatcher, launches parsing on Main and returns true without waiting. True therefore means
     * the file was read, not that parsing succeeded, and parse exceptions surface in the launched
     * coroutine, not to the caller.
     */
    suspend fun loadAsync(id: Char): Boolean {
        val file = AppDataHelper.getOrDownloadKanjiSvg(id)
        if (file == null || !file.exists()) {
            return false
        }

        // Get the picture content as String
        val contents = InputStreamReader(FileInputStream(file), Charsets.UTF_8).use {
            it.readText()
        }

        // Note: Generate the objects within main thread
        CoroutineScope(Dispatchers.Main).launch {
            glyphPaths.clear()
            strokeLengths.clear()
            labels.clear()
            transformedPaths.clear()
            pathMeasures.clear()
            transformedLabels.clear()

            currentStroke = 0
            strokeAnimator?.cancel()
            fadeAnimator?.cancel()

            // Each non-blank capture group 4 of PATH_ELEMENT is treated as one path's d string; a
            // blank d produces no stroke.
            val pathDs = SvgPatterns.findNonBlankGroups(SvgPatterns.PATH_ELEMENT, contents, 4)
            if (pathDs.isNotEmpty()) {
                for (d in pathDs) {
                    val gp = Path()
                    try {
                        val matcher = SvgPatterns.PATH_COMMAND.matcher(d)

                        // (x,y) is the current point, (startX,startY) is the subpath start used by
                        // z, and (cx,cy) is the last second control point that s reflects.
                        var startX = 0f
                        var startY = 0f
                        var x = 0f
                        var y = 0f
                        var cx = 0f
                        var cy = 0f
                        // Once a curve or close command has run, the control point is no longer
                        // moved along with the current point
                        var hasControl = false
                        while (matcher.find()) {
                            val cmd: Char = matcher.group(1)[0]
                            val args = matcher.group(2)

                            when (cmd.lowercaseChar()) {
                                'm' -> {
                                    // Expects the pair as "x,y"; fewer than two comma-separated
                                    // parts throws and is wrapped below, and any extra parts are
                                    // ignored.
                                    val (tempX, tempY) = args.split(',')
                                    val mx = tempX.toFloat()
                                    val my = tempY.toFloat()
                                    if (cmd.isUpperCase()) {
                                        gp.moveTo(mx, my)
                                        x = mx
                                        y = my
                                        startX = mx
                                        startY = my
                                    } else {
                                        gp.rMoveTo(mx, my)
                                        x += mx
                                        y += my
                                        startX += mx
                                        startY += my
                                    }
                                }
                                'l' -> {
                                    // Absolute and relative forms both finish with (lx,ly) as the
                                    // new current point.
                                    val (tempX, tempY) = args.split(',')
                                    var lx = tempX.toFloat()
                                    var ly = tempY.toFloat()
                                    if (cmd.isUpperCase()) {
                                        gp.lineTo(lx, ly)
                                    } else {
                                        gp.rLineTo(lx, ly)
                                        lx += x
                                        ly += y
                                    }
                                    x = lx
                                    y = ly
                                }
                                'c' -> {
                                    // Numbers are grouped six at a time, so "c1,2,3,4,5,6
                                    // 7,8,9,10,11,12" makes two curves, each relative to the end
                                    // of the one before.
                                    val vals = SvgPatterns.findNonBlankGroups(SvgPatterns.NUMBER, args, 6)
                                        .map { it.toFloat() }
                                        .withIndex()
                                        .groupBy({ it.index / 6 }, { it.value })
                                    for ((_, v) in vals) {
                                        var ax = v[0]
                                        var ay = v[1]
                                        cx = v[2]
                                        cy = v[3]
                                        var ex = v[4]
                                        var ey = v[5]

                                        // Relative values are offset by the current point. For
                                        // example, with x = 10, an ax of 1 becomes 11.
                                        if (cmd.isLowerCase()) {
                                            ax += x
                                            ay += y
                                            cx += x
                                            cy += y
                                            ex += x
                                            ey += y
                                        }
                                        gp.cubicTo(ax, ay, cx, cy, ex, ey)
                                        x = ex
                                        y = ey
                                    }
                                    hasControl = true
                                }
                                'v' -> {
                                    // Grouping by each number's own index makes every number a
                                    // separate vertical line; the absolute form keeps the current
                                    // x.
                                    val vals = SvgPatterns.findNonBlankGroups(SvgPatterns.NUMBER, args, 6)
                                        .map { it.toFloat() }
                                        .withIndex()
                                        .groupBy({ it.index }, { it.value })
                                    for ((_, v) in vals) {
                                        val aY = v.first()
                                        gp.run {
                                            if (cmd.isUpperCase()) {
                                                lineTo(x, aY)
                                                y = aY
                                            } else {
                                                rLineTo(0f, aY)
                                                y += aY
                                            }
                                        }
                                    }
                                }
                                'h' -> {
                                    // As for v, each number is its own horizontal line, and the
                                    // current y is kept.
                                    val vals = SvgPatterns.findNonBlankGroups(SvgPatterns.NUMBER, args, 6)
                                        .map { it.toFloat() }
                                        .withIndex()
                                        .groupBy({ it.index }, { it.value })
                                    for ((_, v) in vals) {
                                        val aX = v.first()
                                        gp.run {
                                            if (cmd.isUpperCase()) {
                                                lineTo(aX, y)
                                                x = aX
                                            } else {
                                                rLineTo(aX, 0f)
                                                x += aX
                                            }
                                        }
                                    }
                                }
                                's' -> {
                                    // Groups of four: second control point, then end point. The
                                    // first control point is derived rather than read.
                                    val vals = SvgPatterns.findNonBlankGroups(SvgPatterns.NUMBER, args, 6)
                                        .map { it.toFloat() }
                                        .withIndex()
                                        .groupBy({ it.index / 4 }, { it.value })
                                    for ((_, v) in vals) {
                                        var ax = v[0]
                                        var ay = v[1]
                                        var ex = v[2]
                                        var ey = v[3]
                                        if (cmd.isLowerCase()) {
                                            ax += x
                                            ay += y
                                            ex += x
                                            ey += y
                                        }
                                        // Reflect the previous control point around the current point
                                        val cx1 = 2 * x - cx
                                        val cy1 = 2 * y - cy
                                        gp.cubicTo(cx1, cy1, ax, ay, ex, ey)
                                        cx = ax
                                        cy = ay
                                        x = ex
                                        y = ey
                                    }
                                    hasControl = true
                                }
                                'z' -> {
                                    // The moveTo after close makes later relative commands start
                                    // from the subpath start.
                                    gp.close()
                                    gp.moveTo(startX, startY)
                                    x = startX
                                    cx = startX
                                    y = startY
                                    cy = startY
                                    hasControl = true
                                }
                                else -> throw IllegalArgumentException(
                                    "Unknown command $cmd for input $d")
                            }
                            // Until the first curve or close, this keeps the control point on the
                            // current point, so an s with no earlier curve uses the current point
                            // as its first control point.
                            if (!hasControl) {
                                cx = x
                                cy = y
                            }
                        }
                    } catch (e: Exception) {
                        // Any parse failure is rethrown with the offending d. Paths already added
                        // stay in glyphPaths, and labels, updatePaths and autoplay are skipped.
                        throw IllegalArgumentException("Incorrect input $d", e)
                    }
                    glyphPaths.add(gp)
                }

                for (path in glyphPaths) {
                    // Measured on the untransformed path, in source units.
                    strokeLengths.add(PathMeasure(path, false).length)
                }
            }

            // Parse labels, if any
            val list = ArrayList<SVGText>()
            // Parses only the text after the last "kvg:StrokeNumbers". If that marker is absent,
            // split returns the whole content, so every text element found is used.
            contents.split("kvg:StrokeNumbers").lastOrNull()?.let {
                val results = SvgPatterns.TEXT_ELEMENT.findAll(it)
                for (result in results) {
                    val (_, matrixStr, text) = result.groupValues
                    val matrix = Matrix()
                    // Expects six single-space-separated numbers a b c d e f. setValues takes a
                    // row-major 3×3 matrix, so they are placed as a c e / b d f / 0 0 1. For
                    // example, "1 0 0 1 10 20" becomes a translation by (10,20). Fewer than six
                    // values, or doubled spaces, throw.
                    val vals = matrixStr.split(" ").map { it.toFloat() }.toFloatArray()
                    matrix.setValues(
                        floatArrayOf(
                            vals[0], vals[2], vals[4],
                            vals[1], vals[3], vals[5],
                            0f, 0f, 1f
                        )
                    )
                    list.add(SVGText(matrix, text))
                }
            }

            labels.addAll(list)

            updatePaths()
            invalidate()

            if (autoPlay) {
                val delay = animationDelay
                // Stop animation (if any)
                if (strokeAnimator?.isStarted == true) {
                    strokeAnimator?.cancel()
                    strokeAnimator = null
                    fadeAnimator?.cancel()
                    fadeAnimator = null
                    dashEffect = null
                    currentStroke = 0
                    invalidate()
                }

                // Start
                currentStroke = 0
                // startAnimation indexes stroke 0, so it runs only when at least one stroke
                // exists.
                if (transformedPaths.size > 0) {
                    startAnimation(delay)
                }
            }
        }
        return true
    }

    /**
     * currentStroke must be a valid index into both pathMeasures and strokeLengths. The duration
     * is 25 ms per source unit, so a stroke of length 40 animates for 1000 ms. The view-space
     * length is handed to the update listener.
     */
    fun startAnimation(delay: Long) {
        val pathLength = pathMeasures[currentStroke].length

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = (25 * strokeLengths[currentStroke]).toLong()
            interpolator = DecelerateInterpolator()
            addUpdateListener(CharacterPathAnimatorListener(this@CharacterView, this, pathLength))
            addListener(ViewAnimatorListener(this@CharacterView, 0))
        }
        strokeAnimator = animator
        animator.startDelay = delay
        strokeAnimator!!.start()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing yet to show - Return immediately
        val paths = transformedPaths
        if (paths.size == 0) return

        val drawable = drawAllStrokes
        val strokeColor = strokeColor
        val paint = strokePaint

        // Plain mode: every stroke is drawn solid, with no background, labels or animation.
        if (!drawable) {
            // Drawing
            for (path in paths) {
                paint.color = strokeColor
                canvas.drawPath(path, paint)
            }
        } else {
            // Draw the background strokes
            if (showBackground) {
                for (path in paths) {
                    canvas.drawPath(path, backgroundPaint)
                }
            }

            // Draw the completed stroke, fading out
            if (currentStroke != 0 && fadeAnimator != null) {
                paint.color = strokeColor
                paint.alpha = (fadeAnimator?.animatedValue as? Int) ?: 0
                canvas.drawPath(paths[currentStroke -1], paint)
            }

            // Draw the current stroke, in progress
            dashEffect?.let {
                // Edit mode lets a layout preview show the highlighted stroke without a running
                // animator.
                if (strokeAnimator?.isRunning == true || isInEditMode) {
                    val highlightPaint = highlightPaint
                    highlightPaint.pathEffect = it
                    highlightPaint.color = strokeColor
                    canvas.drawPath(paths[currentStroke], highlightPaint)
                }
            }

            // Draw the labels for the stroke numbers
            if (showLabels) {
                // setMatrix replaces the canvas matrix with the label's view-space transform, so
                // drawing at (0,0) places the text at the label's translated origin; restore puts
                // the previous matrix back.
                for (label in transformedLabels) {
                    canvas.run {
                        save()
                        setMatrix(label.transform)
                        drawText(label.text, 0f, 0f, labelPaint)
                        restore()
                    }
                }
            }
        }
    }

    /**
     * FILL stretches the 109×109 box to the whole view without keeping the aspect ratio. For
     * example, a 218×109 view scales x by 2 and y by 1.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Note: Fill ths view with the target graph (if any)
        val targetRect = RectF(0f, 0f, w.toFloat(), h.toFloat())

        // Fill
        val scaleMode = Matrix.ScaleToFit.FILL

        transformMatrix.run {
            setRectToRect(DEFAULT_BOUNDS, targetRect, scaleMode)
        }

        System.out.println("size: new: $w $h old: $oldw $oldh")
        System.out.println("transform m: $transformMatrix")

        // Reapplies the new matrix to any glyph that is already loaded.
        updatePaths()
    }

    /**
     * Source coordinate box of the glyph data; every path and label is mapped from it into the
     * view.
     */
    companion object {
        @JvmField
        val DEFAULT_BOUNDS = RectF(0f, 0f, 109f, 109f)
    }
}
