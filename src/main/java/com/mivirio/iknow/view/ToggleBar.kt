package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A row of [ToggleBarButton]s of which one is selected. Selecting a button by a click calls
 * [selectionListener].
 */
class ToggleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Hands the selected button's label to [onLabelSelected]. */
    class SelectionListener(val onLabelSelected: (String) -> Unit) : (ToggleBarButton) -> Unit {
        override fun invoke(button: ToggleBarButton) = onLabelSelected(button.label)
    }

    var selectionListener: ((ToggleBarButton) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    val buttons: List<ToggleBarButton>
        get() = (0 until childCount).mapNotNull { getChildAt(it) as? ToggleBarButton }

    /** Sets the buttons' texts, adding equal-width buttons while there are fewer than texts. */
    fun setButtonTexts(vararg texts: String) {
        while (buttons.size < texts.size) {
            addView(ToggleBarButton(context, null), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        buttons.forEachIndexed { index, button -> button.text = texts.getOrNull(index) }
    }

    fun setButtonLabels(vararg labels: String) {
        buttons.forEachIndexed { index, button -> button.label = labels.getOrElse(index) { "" } }
    }

    fun findButton(label: String): ToggleBarButton? = buttons.firstOrNull { it.label == label }

    /** Selects the button of [label] without calling the listener; an unknown label selects none. */
    fun selectByLabel(label: String?) {
        buttons.forEach { it.isSelected = it.label == label }
    }

    /**
     * Selects [button]; [updateColorState] true means the user chose it, so the listener hears
     * of it.
     */
    fun select(button: ToggleBarButton, updateColorState: Boolean) {
        buttons.forEach { it.isSelected = it === button }
        if (updateColorState) {
            selectionListener?.invoke(button)
        }
    }
}
