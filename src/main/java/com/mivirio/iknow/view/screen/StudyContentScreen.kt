/*
 * Base for study screens that can cover the item view with a fragment in fragment_container,
 * either a kanji viewer or spell practice. itemMode records which one is showing. Each show method
 * sets it and then calls updateScreen, so buttonConfig and handleBackPressed read the new mode.
 * Back presses and the BACK button return to the default view, ENTER asks the spell practice
 * fragment to check its answer, and the mode is saved by name and rebuilt on restore.
 */
package com.mivirio.iknow.view.screen

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.fragment.CharacterViewerFragment
import com.mivirio.iknow.fragment.SpellPracticeFragment
import com.mivirio.iknow.fragment.dialog.StudyPreferencesDialog
import com.mivirio.iknow.preference.StudyPreference
import com.mivirio.iknow.utils.DateUtils
import com.mivirio.iknow.view.StudyButtonTypeGroup
import com.mivirio.iknow.view.StudyNavigationBar
import logging.DebugLog
import util.StudyUtils

abstract class StudyContentScreen(activity: StudyActivity) : StudyScreen(activity) {
    /** What the screen shows: the item, the spell practice or the kanji viewer. */
    enum class ItemMode { DEFAULT, SPELL_PRACTICE, KANJI_VIEW }

    /**
     * Bound in onViewCreated; every show method changes its visibility, so they may only be called
     * after the view exists.
     */
    lateinit var fragmentContainerView: FragmentContainerView

    lateinit var contentView: View

    /**
     * Current overlay mode. It picks the navigation buttons, the back handling and what is rebuilt
     * after recreation.
     */
    var itemMode = StudyContentScreen.ItemMode.DEFAULT

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentContainerView = view.findViewById(R.id.fragment_container)
    }

    open fun showDefault() {
        val activity = studyActivity
        activity.supportActionBar?.apply {
            setTitle(quizName)
        }
        activity.currentFocus?.let { DateUtils.hideKeyboard(it) }

        // Removes whatever fragment sits in the container, if any, so a later show starts from an
        // empty container.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment != null) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commit()
        }
        fragmentContainerView.visibility = View.GONE
        itemMode = StudyContentScreen.ItemMode.DEFAULT
        activity.updateScreen()
    }

    fun showFragment(
        clazz: Class<out Fragment>,
        arguments: Bundle?,
        tag: String,
        titleId: Int,
        replace: Boolean,
    ) {
        val activity = studyActivity
        // With replace false only the title and visibility change. This is how the restore path
        // reuses a fragment the FragmentManager has already restored.
        if (replace) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            // Swaps any fragment in the container for a new instance of clazz with these
            // arguments, tagged so findFragmentByTag can locate it later.
            transaction.replace(R.id.fragment_container, clazz, arguments, tag)
            transaction.commit()
        }

        activity.supportActionBar?.apply {
            setTitle(titleId)
        }
        fragmentContainerView.visibility = View.VISIBLE
    }

    open fun showKanjiViewer(replace: Boolean) {
        val activity = studyActivity
        val item = activity.quizSession.currentContent
        val arguments = Bundle()
        // The viewer gets the current content's text and a background color resource, and the
        // title id passed is 0.
        arguments.putCharSequence("arg:Characters", item.text)
        arguments.putInt("arg:BackgroundColor", R.color.background_study)
        showFragment(CharacterViewerFragment::class.java, arguments, "fragment:KanjiViewer", 0, replace)

        itemMode = StudyContentScreen.ItemMode.KANJI_VIEW
        activity.updateScreen()
    }

    open fun showSpellPractice(replace: Boolean) {
        val activity = studyActivity
        val courseItem = activity.quizSession.currentCourseItem
        val courseId = courseItem.courseId
        val itemDetails = activity.quizSession.currentCourseItem
        val arguments = Bundle()
        arguments.putInt("arg:CourseId", courseId)
        arguments.putParcelable("arg:RecallContent", itemDetails)
        showFragment(
            SpellPracticeFragment::class.java,
            arguments,
            "fragment:SpellPractice",
            R.string.study_spell_practice_title,
            replace,
        )

        itemMode = StudyContentScreen.ItemMode.SPELL_PRACTICE
        activity.updateScreen()
    }

    /**
     * Returns true when the button is handled here; ENTER reports true even when no spell practice
     * fragment is found.
     */
    override fun handleButtonClick(type: StudyNavigationBar.StudyButtonType): Boolean {
        when (type) {
            StudyNavigationBar.StudyButtonType.BACK -> {
                showDefault()
                return true
            }
            StudyNavigationBar.StudyButtonType.ENTER -> {
                val fragment = studyActivity.supportFragmentManager
                    .findFragmentByTag("fragment:SpellPractice")
                (fragment as? SpellPracticeFragment)?.checkAnswer()
                return true
            }
            else -> return false
        }
    }

    override val buttonConfig: StudyButtonTypeGroup get() {
        return when (itemMode) {
            StudyContentScreen.ItemMode.DEFAULT -> super.buttonConfig
            // Kanji view offers BACK with the other button hidden, spell practice pairs ENTER with
            // BACK, and the default mode keeps the parent's buttons.
            StudyContentScreen.ItemMode.KANJI_VIEW -> StudyButtonTypeGroup(
                StudyNavigationBar.StudyButtonType.BACK,
                StudyNavigationBar.StudyButtonType.HIDDEN,
            )
            StudyContentScreen.ItemMode.SPELL_PRACTICE -> StudyButtonTypeGroup(
                StudyNavigationBar.StudyButtonType.ENTER,
                StudyNavigationBar.StudyButtonType.BACK,
            )
        }
    }

    open fun onEventMainThread(event: StudyPreferencesDialog.DialogDismissEvent) {
        StudyUtils.containsAny(
            event.changedKeys,
            listOf(
                StudyPreference.showSentenceTranslations.key,
                StudyPreference.showSentenceTransliterations.key,
            ),
        )

        if (itemMode == StudyContentScreen.ItemMode.SPELL_PRACTICE) {
            // During spell practice, the fragment is rebuilt with replace true 100 ms later on the
            // main looper; other modes are left as they are.
            Handler(Looper.getMainLooper())
                .postDelayed({ showSpellPractice(true) }, 100)
        }
    }

    override fun handleBackPressed(): Boolean {
        return when (itemMode) {
            StudyContentScreen.ItemMode.DEFAULT -> {
                // Returning false leaves the back press unhandled by this screen.
                DebugLog.trace()
                false
            }
            // Overlay modes go through the BACK button path, which shows the default view and
            // reports the press as handled.
            StudyContentScreen.ItemMode.KANJI_VIEW,
            StudyContentScreen.ItemMode.SPELL_PRACTICE ->
                handleButtonClick(StudyNavigationBar.StudyButtonType.BACK)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val modeName = savedInstanceState.getString("key:ItemMode")
        // A missing key restores DEFAULT, and a stored name that is not in ItemMode makes valueOf
        // throw IllegalArgumentException.
        itemMode = StudyContentScreen.ItemMode.valueOf(modeName ?: "DEFAULT")
        when (itemMode) {
            StudyContentScreen.ItemMode.DEFAULT -> showDefault()
            // Restore calls the show methods with replace false, so no new fragment is committed
            // over one that was restored.
            StudyContentScreen.ItemMode.KANJI_VIEW -> showKanjiViewer(false)
            StudyContentScreen.ItemMode.SPELL_PRACTICE -> showSpellPractice(false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved by enum name, which onRestoreInstanceState turns back into the mode.
        outState.putString("key:ItemMode", itemMode.name)
    }
}
