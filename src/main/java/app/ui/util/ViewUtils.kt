/*
 * Groups independent view and resource helpers in the companion of an abstract class whose only
 * abstract member is applyAnimation. The helpers format a slice of an array as a bracketed list,
 * append an element to a builder, tint text-input icons against merged drawable states, close
 * resources while keeping a pending failure, interpolate, map integers to ScaleType, set an icon's
 * accessibility, build weighted stat labels and expose two status flags. No helper keeps state
 * between calls; isNativeMode reads StudyPreference on every access.
 */
package app.ui.util

import android.content.ContentProviderClient
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.graphics.PorterDuff
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.view.ContextThemeWrapper
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.mivirio.iknow.R
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.view.StyledTextView
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import java.io.IOException
import java.util.concurrent.ExecutorService

abstract class ViewUtils {
    abstract fun applyAnimation(context: Context, x: Float, y: Float)

    companion object {
        @JvmStatic
        fun collectionToString(os: Array<Any?>, offset: Int, length: Int, thisCollection: Collection<*>): String {
            // The capacity is an estimate, for example length 4 gives 14 characters, and the
            // builder grows past it when needed. Entries os[offset] to os[offset + length - 1]
            // must exist. An entry that is the collection itself prints as "(this Collection)" so
            // its toString does not recurse. Two entries a and b give "[a, b]", and length 0 gives
            // "[]".
            val sb = StringBuilder(length * 3 + 2)
            sb.append("[")
            for (i in 0 until length) {
                if (i > 0) sb.append(", ")
                val e = os[offset + i]
                if (e === thisCollection)
                    sb.append("(this Collection)")
                else
                    sb.append(e)
            }
            sb.append("]")
            return sb.toString()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun appendTo(builder: StringBuilder, element: Any?, transform: ((Any?) -> Any?)?) {
            when {
                // A transform must return a CharSequence or null, otherwise the cast throws. A
                // null result, like a null element below, is appended as "null".
                transform != null -> builder.append(transform.invoke(element) as CharSequence?)
                element == null -> builder.append(null as CharSequence?)
                element is CharSequence -> builder.append(element)
                element is Char -> builder.append(element)
                else -> builder.append(element.toString())
            }
        }

        @JvmStatic
        fun applyIconTint(textInputLayout: TextInputLayout, iconView: CheckableImageButton, iconColorStateList: ColorStateList?, tintMode: PorterDuff.Mode?) {
            var icon = iconView.drawable
            if (icon != null) {
                // wrap may return a new drawable, and mutate keeps the tint from reaching other
                // users of the same drawable.
                icon = DrawableCompat.wrap(icon).mutate()
                // A stateful list is resolved once against the layout's states followed by the
                // icon's own states. The icon then gets a single fixed color that reflects the
                // states of both views.
                if (iconColorStateList != null && iconColorStateList.isStateful) {
                    val inputStates = textInputLayout.drawableState
                    val buttonStates = iconView.drawableState
                    val mergedState = IntArray(inputStates.size + buttonStates.size)
                    inputStates.copyInto(mergedState)
                    buttonStates.copyInto(mergedState, inputStates.size)
                    val tint = iconColorStateList.getColorForState(mergedState, iconColorStateList.defaultColor)
                    DrawableCompat.setTintList(icon, ColorStateList.valueOf(tint))
                } else {
                    // A non-stateful or null list is applied as is, and null clears any tint.
                    DrawableCompat.setTintList(icon, iconColorStateList)
                }
                if (tintMode != null) {
                    DrawableCompat.setTintMode(icon, tintMode)
                }
            }
            // The image is replaced only when wrapping produced a different object, which avoids a
            // needless re-set.
            if (iconView.drawable !== icon) {
                iconView.setImageDrawable(icon)
            }
        }

        /** Closes or releases the receiver; with a [cause], a failure while closing is added to it as suppressed. */
        @JvmStatic
        fun AutoCloseable?.closeFinally(cause: Throwable?) {
            when {
                this == null -> {}
                cause == null -> {
                    when (this) {
                        is AutoCloseable -> close()
                        is ExecutorService -> shutdown()
                        is TypedArray -> recycle()
                        is MediaMetadataRetriever -> release()
                        is MediaDrm -> release()
                        is DrmManagerClient -> release()
                        is ContentProviderClient -> release()
                        else -> throw IllegalArgumentException()
                    }
                }
                else -> {
                    try {
                        // A failure while closing is attached to cause and not thrown, so the
                        // caller's original exception stays the primary one.
                        androidx.documentfile.provider.a_2.z(this)
                    } catch (closeException: Throwable) {
                        cause.addSuppressed(closeException)
                    }
                }
            }
        }

        /** Returns `a * (1 - t) + b * t`, or linearly interpolates between [a] and [b] with fraction
         * [t].
         */
        @JvmStatic
        fun lerp(a: Float, b: Float, t: Float): Float
        {
            // With a = 2 and b = 6, t = 0 gives 2, t = 0.5 gives 4 and t = 1 gives 6. A t outside
            // 0 to 1 extrapolates past the ends.
            return a * (1f - t) + b * t
        }

        @JvmStatic
        fun refreshIconTint(textInputLayout: TextInputLayout, iconView: CheckableImageButton, iconColorStateList: ColorStateList?) {
            val icon = iconView.drawable
            // Works only for a stateful list on an icon that has a drawable. It re-resolves the
            // color against the current merged states, so it has to be called again after either
            // view's state changes.
            if (iconView.drawable != null && iconColorStateList != null && iconColorStateList.isStateful) {
                val inputStates = textInputLayout.drawableState
                val buttonStates = iconView.drawableState
                val mergedState = IntArray(inputStates.size + buttonStates.size)
                inputStates.copyInto(mergedState)
                buttonStates.copyInto(mergedState, inputStates.size)
                val tint = iconColorStateList.getColorForState(mergedState, iconColorStateList.defaultColor)
                val tintedIcon = DrawableCompat.wrap(icon).mutate()
                DrawableCompat.setTintList(tintedIcon, ColorStateList.valueOf(tint))
                iconView.setImageDrawable(tintedIcon)
            }
        }

        @JvmStatic
        fun Array<Any?>.resetRange(fromIndex: Int, toIndex: Int) {
            // fromIndex is inclusive and toIndex exclusive, and fromIndex >= toIndex leaves the
            // array unchanged.
            for (index in fromIndex until toIndex) {
                this[index] = null
            }
        }

        /** Adds [exception] as suppressed to this throwable through reflection, ignoring any failure. */
        @JvmStatic
        fun Throwable.addSuppressedCompat(exception: Throwable) {
            try {
                // The method is looked up by reflection on every call.
                val addSuppressed = Throwable::class.java.getDeclaredMethod("addSuppressed", Throwable::class.java)
                addSuppressed.invoke(this, exception)
            } catch (thr: Exception) {
                // cannot addSuppressed, then ignore the second exception
            }
        }

        @JvmStatic
        fun scaleType(value: Int): ScaleType = when (value) {
            0 -> ScaleType.FIT_XY
            1 -> ScaleType.FIT_START
            2 -> ScaleType.FIT_CENTER
            3 -> ScaleType.FIT_END
            4 -> ScaleType.CENTER
            5 -> ScaleType.CENTER_CROP
            6 -> ScaleType.CENTER_INSIDE
            else -> ScaleType.CENTER
        }

        @JvmStatic
        fun updateIconAccessibility(iconViews: CheckableImageButton) {
            // The icon is focusable, clickable and pressable only while it has a click listener,
            // and long click is always off. Accessibility importance is 1 (yes) with a listener
            // and 2 (no) without one.
            val hasIconClickListener = ViewCompat.hasOnClickListeners(iconViews)
            iconViews.isFocusable = hasIconClickListener
            iconViews.isClickable = hasIconClickListener
            iconViews.setPressable(hasIconClickListener)
            iconViews.isLongClickable = false
            ViewCompat.setImportantForAccessibility(iconViews, if (hasIconClickListener) 1 else 2)
        }

        @JvmStatic
        fun createPeriodStatLabel(context: Context, index: Int, extraSpliter: ((Any?) -> Any?)?): StyledTextView {
            // The label is themed through a ContextThemeWrapper. Width 0, height -2 (wrap content)
            // and weight 1 make labels in a horizontal LinearLayout share the row width equally.
            val textView = StyledTextView(ContextThemeWrapper(context, R.style.Widget_Home_PeriodStudy_Stat_Label), null)
            textView.state = index
            textView.stateHolder = extraSpliter
            textView.setLayoutParams(LinearLayout.LayoutParams(0, -2, 1.0f))
            return textView
        }

        @JvmStatic
        val Fragment.isActivityAlive: Boolean
            get() = this.activity?.let {
                !it.isFinishing && !it.isDestroyed
            } ?: false

        @JvmStatic
        val isNativeMode: Boolean
            get() = StudyPreference.keyboardType.value == "native"
    }
}
