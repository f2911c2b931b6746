/*
 * Draws a centered horizontal row of iconCount tinted icons, where the first filledCount use the
 * subclass's filled color and the rest use the empty color. Subclasses only supply the two color
 * resources and the drawable. onFinishInflate builds the icons and then tints them, and
 * setFilledCount retints them in place. A change to iconCount after inflation takes effect only
 * after calling inflateIcons and then updateTints.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.mivirio.iknow.R

abstract class DictationIconsView : LinearLayout {

	@get:ColorRes
	abstract val filledColor: Int

	@get:ColorRes
	abstract val emptyColor: Int

	@get:DrawableRes
	abstract val iconResource: Int

	private var filledCount: Int = 0
	var iconCount: Int = 3

	fun updateTints() {
		for (i in 0 until childCount) {
			// With filledCount 2 and three children, indexes 0 and 1 get filledColor and index 2
			// gets emptyColor; a count of zero or less tints them all empty.
			val tint = when (i) {
				in 0 until filledCount -> filledColor
				else -> emptyColor
			}
			val imageView: ImageView = getChildAt(i) as ImageView
			ImageViewCompat.setImageTintList(
				imageView,
				ColorStateList.valueOf(ContextCompat.getColor(context, tint)))
		}
	}

	fun setFilledCount(filledCount : Int) {
		this.filledCount = filledCount
		updateTints()
	}

	fun inflateIcons() {
		removeAllViews()
		for (i in 0 until iconCount) {
			// inflate attaches the icon to this layout, and the removeAllViews call above ensures
			// the new icon sits at index i.
			inflate(context, R.layout.dictation_icon, this)
			val imageView: ImageView = getChildAt(i) as ImageView
			imageView.setImageResource(iconResource)
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		inflateIcons()
		updateTints()
	}

	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		gravity = Gravity.CENTER_HORIZONTAL
	}
}
