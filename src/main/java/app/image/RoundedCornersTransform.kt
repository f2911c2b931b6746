/*
 * Rounds the corners of a bitmap for Picasso, optionally inside a solid border ring. `transform`
 * draws into a new ARGB_8888 bitmap of the same size and recycles the source. With no border it
 * draws one rounded rectangle filled with the source image. With a border it first draws a rounded
 * rectangle in `borderColor`, then the image inset by `borderWidth`. `key` includes all three
 * constructor values, so results with different settings are cached separately.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

import com.mivirio.iknow.utils.DensityUtils
import com.squareup.picasso.Transformation

class RoundedCornersTransform(
    @JvmField val radius: Float,
    @JvmField val borderWidth: Float,
    @JvmField val borderColor: Int
) : Transformation {
    /**
     * Sets `borderWidth` to 0, so `transform` always takes the no-border branch and `borderColor`
     * is never read.
     */
    constructor (radius: Float) : this(radius, 0f, 0)

    /**
     * Returns a key describing the parameters of this transformation.
     */
    override fun key(): String =
        "rounded($radius, $borderWidth, ${borderColor})"

    /**
     * Draws the source bitmap with rounded corners, framed by a border in [borderColor]
     * when [borderWidth] is positive. The source bitmap is recycled.
     *
     * @param source the source Bitmap
     */
    override fun transform(source: Bitmap): Bitmap {
        val paint = Paint()
        paint.isAntiAlias = true
        // A `BitmapShader` makes any shape drawn with this paint show the source pixels at the
        // same coordinates. This lets a rounded rectangle act as a mask over the image.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(output)
        // The border is the strip of the full-size `borderColor` rectangle left uncovered by the
        // inset image. For a 100x100 source with `borderWidth` 4, the image fills 4..96 on both
        // axes, leaving a 4-pixel ring.
        if (borderWidth > 0) {
            val backgroundPaint = Paint()
            backgroundPaint.setColor(borderColor)
            canvas.drawRoundRect(
                RectF(Rect(0, 0, source.width, source.height)),
                radius,
                radius,
                backgroundPaint
            )
            // The inner rectangle uses a radius smaller by `DensityUtils.density` than the outer
            // one, so its corners curve more tightly than the border's.
            val foregroundRadius = radius - 1f * DensityUtils.density
            canvas.drawRoundRect(
                RectF(
                    borderWidth,
                    borderWidth,
                    source.width.toFloat() - borderWidth,
                    source.height.toFloat() - borderWidth
                ),
                foregroundRadius,
                foregroundRadius,
                paint
            )
        } else {
            canvas.drawRoundRect(
                RectF(Rect(0, 0, source.width, source.height)),
                radius,
                radius,
                paint
            )
        }

        // Picasso expects the source to be recycled whenever `transform` returns a different
        // bitmap.
        if (source != output) {
            source.recycle()
        }

        return output
    }
}
