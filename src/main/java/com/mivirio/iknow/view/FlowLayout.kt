package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.mivirio.iknow.common.AnswerTextParcel
import com.mivirio.iknow.view.SentenceBuilderAnswerTextView.AnswerTextViewState
import com.mivirio.iknow.R

/**
 * Places children in lines along the main axis and wraps to a new line when the next child's far
 * edge would pass the available size. Positions are worked out in onMeasure and stored in each
 * child's CustomLayoutParams, so onLayout only gives correct results after a measure pass.
 */
open class FlowLayout(context: Context, attrs: AttributeSet?): ViewGroup(context, attrs) {

    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    private var orientation = LinearLayout.HORIZONTAL

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
            // Horizontal and vertical spacing default to 0 px. Orientation defaults to horizontal,
            // and any other value is treated as vertical.
            horizontalSpacing = a.getDimensionPixelSize(1, 0)
            verticalSpacing = a.getDimensionPixelSize(4, 0)
            orientation = a.getInteger(0, LinearLayout.HORIZONTAL)
            a.recycle()
        }
        // Fills the layout with sample word views so the layout editor shows a wrapped sentence.
        if (isInEditMode) {
            val exampleViews = ArrayList<AnswerTextParcel>()
            exampleViews.add(
                AnswerTextParcel("私", AnswerTextViewState.LOCKED, false)
            )
            exampleViews.add(
                AnswerTextParcel("たち", AnswerTextViewState.LOCKED, false)
            )
            exampleViews.add(
                AnswerTextParcel("が", AnswerTextViewState.INCORRECT, false)
            )
            exampleViews.add(
                AnswerTextParcel("毎日", AnswerTextViewState.LOCKED, false)
            )
            exampleViews.add(
                AnswerTextParcel("散歩", AnswerTextViewState.LOCKED, false)
            )
            exampleViews.add(
                AnswerTextParcel("を", AnswerTextViewState.LOCKED, false)
            )
            exampleViews.add(
                AnswerTextParcel("します", AnswerTextViewState.LOCKED, false)
            )
            exampleViews.add(
                AnswerTextParcel("。", AnswerTextViewState.ALWAYS_SHOW, false)
            )
            for (cellData in exampleViews) {
                val cellView = SentenceBuilderWordView(context, null)
                cellView.bindData(cellData)
                this.addView(cellView)
            }
        }
    }

    /**
     * A span of -1 means "use the layout's own spacing". columnSpan and rowSpan are used as
     * per-child spacing in pixels, not as counts.
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return CustomLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            this.columnSpan = -1
            this.rowSpan = -1
            this.fullSpan = false
        }
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return CustomLayoutParams(p).apply {
            this.columnSpan = -1
            this.rowSpan = -1
            this.fullSpan = false
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        val context = getContext()
        return CustomLayoutParams(context, attrs).apply {
            this.columnSpan = -1
            this.rowSpan = -1
            this.fullSpan = false
        }.also {
            val a = context.obtainStyledAttributes(
                attrs,
                R.styleable.FlowLayout_LayoutParams
            )
            try {
                // The attributes are read as dimensions, so a value in the XML becomes a pixel
                // spacing for this child. A missing attribute keeps -1.
                it.columnSpan = a.getDimensionPixelSize(0, -1)
                it.rowSpan = a.getDimensionPixelSize(2, -1)
                it.fullSpan = a.getBoolean(1, false)
            } finally {
                a.recycle()
            }
        }
    }

    /**
     * onMeasure and onLayout cast every child's params to CustomLayoutParams, so other types must
     * be converted through generateLayoutParams.
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is CustomLayoutParams
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are laid out along the main axis; a vertical layout swaps the axes.
        var horizontalSize = MeasureSpec.getSize(widthMeasureSpec) - paddingRight - paddingLeft
        val verticalSize = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        var horizontalMode = MeasureSpec.getMode(widthMeasureSpec)
        val verticalMode = MeasureSpec.getMode(heightMeasureSpec)

        var horizontalOffsetSize = 0
        var verticalOffsetSize = 0
        var additionalHorizontalSize = 0
        var additionalVerticalSize = 0
        var currentHorizontalOffset = 0
        var currentVerticalOffset = 0

        // In vertical orientation the available main-axis size and its mode come from the height
        // spec.
        if (orientation != LinearLayout.HORIZONTAL) {
            horizontalSize = verticalSize
            horizontalMode = verticalMode
        }

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.GONE) {
                val childParams = (child.layoutParams as CustomLayoutParams)
                // Each child is measured against the whole parent spec minus padding, not against
                // the space left on the current line.
                val childWidthSpec = getChildMeasureSpec(
                    widthMeasureSpec,
                    paddingLeft + paddingRight,
                    childParams.width
                )
                val childHeightSpec = getChildMeasureSpec(
                    heightMeasureSpec,
                    paddingTop + paddingBottom,
                    childParams.height
                )
                child.measure(childWidthSpec, childHeightSpec)

                val horizontalSpacing = if (childParams.columnSpan != -1) {
                    childParams.columnSpan
                } else {
                    this.horizontalSpacing
                }
                val verticalSpacing = if (childParams.rowSpan != -1) {
                    childParams.rowSpan
                } else {
                    this.verticalSpacing
                }

                val originalChildWidth = child.measuredWidth
                val originalChildHeight = child.measuredHeight
                val currentChildWidth = (if (orientation == LinearLayout.HORIZONTAL) {
                    originalChildWidth
                } else {
                    originalChildHeight
                })
                val unprocessedHorizontalSpacing = (if (orientation == LinearLayout.HORIZONTAL) {
                    horizontalSpacing
                } else {
                    verticalSpacing
                })
                val currentChildHeight = (if (orientation == LinearLayout.HORIZONTAL) {
                    originalChildHeight
                } else {
                    originalChildWidth
                })
                val currentVerticalSpacing = (if (orientation == LinearLayout.HORIZONTAL) {
                    verticalSpacing
                } else {
                    horizontalSpacing
                })

                // unprocessedChildWidth is this child's far edge on the current line. The offset
                // moves past it plus spacing, so trailing spacing never counts toward wrapping.
                // Example: width 100, spacing 10, children 40 wide: edges are 40 and 90, then the
                // third child's edge of 140 exceeds 100 and it wraps to edge 40.
                var unprocessedChildWidth = currentHorizontalOffset + currentChildWidth
                currentHorizontalOffset = unprocessedChildWidth + unprocessedHorizontalSpacing

                // fullSpan always starts a new line, but on the first line this moves down by 0.
                // Without a size limit (UNSPECIFIED) nothing wraps except on fullSpan. A child
                // wider than the space still goes on a line of its own and overflows.
                if (childParams.fullSpan || (horizontalMode != MeasureSpec.UNSPECIFIED && unprocessedChildWidth > horizontalSize)) {
                    // additionalHorizontalSize holds the finished line's cross-axis thickness,
                    // including spacing, and becomes the next line's offset.
                    currentVerticalOffset += additionalHorizontalSize
                    additionalHorizontalSize = currentChildHeight + currentVerticalSpacing
                    currentHorizontalOffset = currentChildWidth + unprocessedHorizontalSpacing
                    additionalVerticalSize = currentChildHeight
                    unprocessedChildWidth = currentChildWidth
                }

                // The line's thickness is its tallest child plus that child's cross-axis spacing.
                // additionalVerticalSize is the same without spacing, so the last line adds no
                // trailing gap.
                additionalHorizontalSize = maxOf(additionalHorizontalSize, currentVerticalSpacing + currentChildHeight)
                additionalVerticalSize = maxOf(additionalVerticalSize, currentChildHeight)

                val horizontalOffset = if (orientation == LinearLayout.HORIZONTAL) {
                    paddingLeft + unprocessedChildWidth - currentChildWidth
                } else {
                    // In vertical orientation, lines stack along x and children advance along y.
                    paddingLeft + currentVerticalOffset
                }

                val verticalOffset = if (orientation == LinearLayout.HORIZONTAL) {
                    paddingTop + currentVerticalOffset
                } else {
                    paddingTop + unprocessedChildWidth - originalChildHeight
                }
                childParams.also {
                    it.columnIndex = horizontalOffset
                    it.rowIndex = verticalOffset
                }

                horizontalOffsetSize = maxOf(horizontalOffsetSize, unprocessedChildWidth)
                // Total cross-axis extent is the last line's offset plus its tallest child.
                verticalOffsetSize = currentVerticalOffset + additionalVerticalSize
            }
        }

        // Main-axis padding is top+bottom when vertical, so it matches the swapped sizes.
        val parentWidth = (if (orientation == LinearLayout.HORIZONTAL) {
            paddingLeft + paddingRight + horizontalOffsetSize
        } else {
            paddingBottom + paddingTop + horizontalOffsetSize
        })
        val parentHeight = (if (orientation == LinearLayout.HORIZONTAL) {
            paddingBottom
        } else {
            paddingLeft
        }) + (if (orientation == LinearLayout.HORIZONTAL) {
            paddingTop
        } else {
            paddingRight
        }) + verticalOffsetSize

        // Sizes were computed in main/cross terms, so vertical orientation maps the cross-axis
        // size back to the width.
        if (orientation == LinearLayout.HORIZONTAL) {
            setMeasuredDimension(
                View.resolveSize(parentWidth, widthMeasureSpec),
                View.resolveSize(parentHeight, heightMeasureSpec)
            )
        } else {
            setMeasuredDimension(
                View.resolveSize(parentHeight, widthMeasureSpec),
                View.resolveSize(parentWidth, heightMeasureSpec)
            )
        }
    }

    /**
     * Coordinates already include padding and are relative to this view, so left/top of the layout
     * itself are not added.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val params = child.layoutParams as CustomLayoutParams
            val leftVal = params.columnIndex
            val topVal = params.rowIndex
            val rightVal = leftVal + child.measuredWidth
            val bottomVal = topVal + child.measuredHeight
            child.layout(leftVal, topVal, rightVal, bottomVal)
        }
    }
}
