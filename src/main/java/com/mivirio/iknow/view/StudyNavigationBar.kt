/*
 * Lays five equal-weight buttons in a horizontal row, with a progress timer stacked over the row's
 * top inside the frame. Each button gets a fixed id and a click listener that knows its slot
 * index. setButtons records the five types, counts the shown ones into slotMode, and shows, keeps
 * the space of, or removes each button according to its type's text resource. The timer stays gone
 * until setTimerVisible shows it.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.mivirio.iknow.R

/**
 * The bar of up to five buttons under each study screen. A click posts
 * [com.mivirio.iknow.activity.StudyActivity.NavigationBarClickEvent] with the type of the slot.
 */
class StudyNavigationBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * Each type carries the string its button shows. A value of 0 marks the two types that have no
     * text, and setButtons treats them as no button. NEXT and PLAIN_NEXT show the same text and
     * differ only as types.
     */
    enum class StudyButtonType(val textResId: Int) {
        NONE(0), HIDDEN(0),
        START(R.string.study_button_start), FINISH(R.string.study_button_finish),
        NEXT(R.string.study_button_next), PLAIN_NEXT(R.string.study_button_next),
        BACK(R.string.study_button_back), SKIP(R.string.study_button_skip),
        CHECK(R.string.study_button_check), CONFIRM(R.string.study_button_confirm),
        ENTER(R.string.study_button_enter), HINT(R.string.study_button_hint),
        DONT_KNOW(R.string.study_button_dont_know), FORGOT(R.string.study_button_forgot),
        MARK_AS_CORRECT(R.string.study_button_mark_as_correct),
        EASY(R.string.study_button_easy), GOOD(R.string.study_button_good), HARD(R.string.study_button_hard),
        YES(R.string.study_button_yes), NO(R.string.study_button_no),
        ONE(R.string.study_button_one), TWO(R.string.study_button_two), THREE(R.string.study_button_three),
        FOUR(R.string.study_button_four), FIVE(R.string.study_button_five),
        DEFER(R.string.study_button_defer), DRAW(R.string.study_button_draw),
        MORE(R.string.study_button_more), OPTIONS(R.string.study_button_options),
        PAUSE(R.string.study_button_pause), PLAY(R.string.study_button_play),
        REPEAT(R.string.study_button_repeat), REDO(R.string.study_button_redo),
        REMOVE(R.string.study_button_remove), RESTORE(R.string.study_button_restore),
        PREVIEW(R.string.study_button_preview), REVIEW(R.string.study_button_review),
        PREMIUM(R.string.study_button_premium), UPDATE(R.string.study_button_update),
    }

    val buttonRow = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
    /**
     * The array index, the BUTTON_IDS entry and the listener's index line up, so slot i is always
     * button i.
     */
    private val buttons = Array(5) { index ->
        Button(context).apply {
            id = BUTTON_IDS[index]
            setOnClickListener(NavigationBarClickListener(this@StudyNavigationBar, index))
        }
    }

    /** The timer drawn along the bar's top edge by timed quizzes. */
    val progressTimer = ProgressTimer(context, null)

    /**
     * These hold the types last given to setButtons, so a slot index can be mapped back to its
     * type.
     */
    var firstButton = StudyButtonType.NONE
    var secondButton = StudyButtonType.NONE
    var thirdButton = StudyButtonType.NONE
    var fourthButton = StudyButtonType.NONE
    var fifthButton = StudyButtonType.NONE

    /** The number of slots in use; 3 and 6 turn a slot into the "more" button. */
    var slotMode = 0

    init {
        // Zero width with weight 1 splits the row evenly among the buttons. GONE buttons give
        // their share to the rest, while INVISIBLE ones keep it.
        buttons.forEach { buttonRow.addView(it, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)) }
        addView(buttonRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        progressTimer.visibility = View.GONE
        // It is added after the row, so it draws on top of the row, pinned to the frame's top
        // edge.
        addView(progressTimer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /**
     * The index must be 0 to 4; any other value throws from the array access.
     */
    fun getButton(index: Int): Button = buttons[index]

    /** Shows the given types; NONE and HIDDEN slots are hidden. */
    fun setButtons(group: StudyButtonTypeGroup) {
        firstButton = group.first
        secondButton = group.second
        thirdButton = group.third
        fourthButton = group.fourth
        fifthButton = group.fifth
        val types = listOf(firstButton, secondButton, thirdButton, fourthButton, fifthButton)
        // For example, the types START, NONE, HIDDEN, NEXT, NONE give a slotMode of 2, because
        // NONE and HIDDEN are not counted.
        slotMode = types.count { it != StudyButtonType.NONE && it != StudyButtonType.HIDDEN }
        types.forEachIndexed { index, type ->
            val button = buttons[index]
            if (type.textResId == 0) {
                // HIDDEN keeps the button's space, so the other buttons stay in place. NONE
                // removes it, and the other buttons widen.
                button.visibility = if (type == StudyButtonType.HIDDEN) View.INVISIBLE else View.GONE
            } else {
                // Text is set only on shown buttons; hidden ones keep whatever text they had
                // before.
                button.setText(type.textResId)
                button.visibility = View.VISIBLE
            }
        }
    }

    fun setTimerVisible(visible: Boolean) {
        progressTimer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private val BUTTON_IDS = intArrayOf(R.id.navigation_button_1, R.id.navigation_button_2,
            R.id.navigation_button_3, R.id.navigation_button_4, R.id.navigation_button_5)
    }
}
