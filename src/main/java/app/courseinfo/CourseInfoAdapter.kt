/*
 * Turns a course's items into rows for a list view: rebuildDisplayList flattens the items into
 * displayItems, rows of four view types, and getView builds or reuses a matching view for each
 * row. The public flags and id sets are state shared by both methods. They decide which rows exist
 * and how each row is drawn, so after changing one a caller must call rebuildDisplayList if rows
 * may appear or vanish, or notifyDataSetChanged if only their look changes. The header views that
 * getView creates are kept in courseInfoView and goalInfoView so that updateInfoViews can rebind
 * them later. sortItems and toggleFocus end in rebuildDisplayList, and addStudyProgress ends in
 * updateInfoViews.
 */
package app.courseinfo

import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.documentfile.provider.a_2
import app.listitem.CourseItemListItem
import app.prefs.AppPreferences
import app.support.CountComparator
import com.mivirio.iknow.R
import com.mivirio.iknow.fragment.dialog.SortContentDialog.SortMode
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.CourseItem
import com.mivirio.iknow.model.Sentence
import com.mivirio.iknow.quiz.QuizUtils
import com.mivirio.iknow.view.CourseInfoView
import com.mivirio.iknow.view.GoalInfoView
import com.mivirio.iknow.view.listitem.CourseSentenceListItem
import java.util.Locale

class CourseInfoAdapter
    : BaseAdapter()
{
    var showHeader = false
    // Item id whose sentences are shown inline under it, with 0 meaning no item; toggleFocus sets
    // it to 0 to clear the focus.
    var focusedItemId = 0
    // When true, rebuildDisplayList drops skipped items, and getView makes translations invisible
    // unless the id is in focusedItemIds or hiddenSentenceIds.
    var hideTranslations = false
    @JvmField var showSentences = false
    @JvmField var searchEnabled = false
    var searchQuery: String? = null
    var isCourseMode = false

    var courseInfoView: CourseInfoView? = null
    var goalInfoView: GoalInfoView? = null

    var course = Course()
    var placeholder: Any? = setOf<Any>()
    val items = ArrayList<CourseItem>()
    val positionsById = SparseArray<Int>()
    val indicesById = SparseArray<Int>()
    val displayItems = ArrayList<CourseListItem>()
    // Filled by the activity's populateCourse.
    val itemsById = SparseArray<CourseItem>()
    val sentencesById = SparseArray<Sentence>()
    // True while the multi-select action mode is shown.
    var actionModeEnabled = false

    // getView reads this set by itemId, while toggleExpanded adds and removes content ids.
    val expandedContentIds = HashSet<Int>()
    // toggleFocus adds every id it focuses and never removes one, so an item keeps its translation
    // visible after it loses focus.
    val focusedItemIds = HashSet<Int?>()
    // A sentence whose id is in this set keeps its subtext shown while hideTranslations is on.
    val hiddenSentenceIds = HashSet<Int?>()

    // View types: 0 = course header, 1 = goal header, 2 = course item, 3 = sentence
    fun rebuildDisplayList() {
        // The list is rebuilt from scratch, so its rows always match the current flags and never
        // keep stale ones.
        displayItems.clear();
        // A header row is added only in the plain overview; sentence mode and search mode start
        // directly with items.
        if (showHeader && !showSentences && !searchEnabled) {
            if (isCourseMode) {
                displayItems.add(CourseListItem(0))
            } else {
                displayItems.add(CourseListItem(1))
            }
        }
        val visibleItems = ArrayList<CourseItem>()
        // The copy keeps search filtering from removing anything from the items list itself.
        visibleItems.addAll(items)
        if (searchEnabled) {
            val query = searchQuery
            // A null query keeps every item, and an empty query also matches every item because
            // each string contains "".
            if (query != null) {
                visibleItems.retainAll { containsIgnoreCase(it.text, query) }
            }
        }
        for (item in visibleItems)
        {
            // Example: with hideTranslations on and showSentences off, an item whose memory is
            // skipped gets no row and none of its sentences.
            if (hideTranslations && item.memory.skipped && !showSentences)
                continue;
            displayItems.add(CourseListItem(2, item))
            // Example: with focusedItemId = 5 and item 5 holding two sentences, the rows become
            // item 5, sentence, sentence; an item with null sentences adds no extra rows.
            if (!showSentences && item.itemId == focusedItemId)
            {
                val sentences = item.sentences
                if (sentences != null) {
                    for (sentence in sentences)
                        displayItems.add(CourseListItem(3, sentence))
                }
            }
        }
        // This also calls notifyDataSetChanged, so the list view asks for the new rows.
        updateInfoViews()
    }

    companion object {
        @JvmStatic
        fun containsIgnoreCase(str: String, subString: String): Boolean {
            // Both sides are lowercased with Locale.ROOT, so the device language cannot change the
            // result. For example, "Hello" contains "ELL" gives true.
            return str.lowercase(Locale.ROOT)
                .contains(subString.lowercase(Locale.ROOT))
        }
    }

    fun updateInfoViews() {
        // Each header view is null until getView has created it once. The hidden one is set GONE
        // and only the visible one is rebound to course.
        if (isCourseMode) {
            if (goalInfoView != null) {
                goalInfoView!!.visibility = View.GONE
            }
            if (courseInfoView != null) {
                courseInfoView!!.visibility = View.VISIBLE
                courseInfoView!!.bindCourse(course)
            }
        } else {
            if (courseInfoView != null) {
                courseInfoView!!.visibility = View.GONE
            }
            if (goalInfoView != null) {
                goalInfoView!!.visibility = View.VISIBLE
                goalInfoView!!.bind(course)
            }
        }
        notifyDataSetChanged()
    }

    fun sortItems() {
        // This local name refers to the same list as the property, not a copy.
        val items = items

        // Sort by the stored sort mode, falling back to the default
        val sorted: List<CourseItem>
        // The !! throws if getString returns null; a mode key that findSortMode does not recognise
        // gives null, and that falls back to DEFAULT.
        val mode = SortMode.findSortMode(
            AppPreferences.getString(
                "preference_course_item_sort_mode",
                SortMode.DEFAULT.key,
                AppPreferences.PREFERENCES_NAME
            )!!
        )
        // Ordinals 2, 3 and 4 each pick their own comparator argument; every other ordinal,
        // DEFAULT included, uses 7.
        sorted = when ((mode ?: SortMode.DEFAULT).ordinal) {
            2 -> items.sortedWith(CountComparator(4));
            3 -> items.sortedWith(CountComparator(5));
            4 -> items.sortedWith(CountComparator(6));
            else -> items.sortedWith(CountComparator(7));
        }

        // Clearing is safe only because sortedWith has already returned a separate list.
        items.clear()
        items.addAll(sorted)
        rebuildDisplayList()
    }

    override fun getItemId(position: Int): Long {
        // Ids are row positions, so a row's id changes whenever rows are added above it.
        return position.toLong()
    }

    override fun getItem(position: Int): CourseListItem {
        return displayItems.elementAt(position)
    }

    override fun getViewTypeCount(): Int {
        // Must equal the number of distinct viewType values (0 to 3) so the list view can recycle
        // each row type separately.
        return 4
    }

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun isEnabled(position: Int): Boolean {
        // Header rows cannot be clicked; only item and sentence rows can.
        return getItem(position).viewType == 2 ||
                getItem(position).viewType == 3
    }

    override fun getCount(): Int {
        return displayItems.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        return when (getItem(position).viewType) {
            // Course header
            0 -> {
                val tempConvertView: CourseInfoView? =
                    if (convertView is CourseInfoView) convertView else null
                // The reused or new view is stored so that updateInfoViews can reach it later.
                courseInfoView = tempConvertView
                    ?: CourseInfoView(context, null)
                courseInfoView!!.bindCourse(course)

                // Update focus button
                val isFocused = course.isFocused
                courseInfoView!!.removeFromStudyView.also {
                    // When the course is focused, the button offers removing it, and otherwise
                    // adding it.
                    if (isFocused) {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_remove_circle_outline_bluegray_24dp,
                            0,
                            0,
                            0
                        )
                        it.setText(R.string.menu_remove_from_focus)
                    } else {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_add_circle_outline_bluegray_24dp,
                            0,
                            0,
                            0
                        )
                        it.setText(R.string.menu_add_to_focus)
                    }
                }

                // Update hide translations button
                courseInfoView!!.hideTranslationsView.also {
                    // The label names the action a click would do: show when translations are
                    // hidden, hide when they are shown.
                    if (hideTranslations) {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_visibility_bluegray_24dp,
                            0,
                            0,
                            0
                        )
                        it.setText(R.string.menu_show_translations)
                    } else {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_visibility_off_bluegray_24dp,
                            0,
                            0,
                            0
                        )
                        it.setText(R.string.menu_hide_translations)
                    }
                }
                courseInfoView!!
            }
            // Goal header
            1 -> {
                val tempConvertView: GoalInfoView? =
                    if (convertView is GoalInfoView) convertView else null
                goalInfoView = tempConvertView
                    ?: GoalInfoView(context, null)
                goalInfoView!!.bind(course)

                // Update hide translations button
                goalInfoView!!.hideTranslationsView.also {
                    if (hideTranslations) {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_visibility_bluegray_24dp,
                            0,
                            0,
                            0
                        )
                        it.setText(R.string.menu_show_translations)
                    } else {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_visibility_off_bluegray_24dp,
                            0,
                            0,
                            0
                        )
                        it.setText(R.string.menu_hide_translations)
                    }
                }
                goalInfoView!!
            }
            // Course item
            2 -> {
                val item = getItem(position).content as CourseItem
                val tempConvertView: CourseItemListItem? =
                    if (convertView is CourseItemListItem) convertView else null
                val listItem: CourseItemListItem = tempConvertView
                    ?: CourseItemListItem(context)
                val text = item.text
                val transliteration = item.transliteration
                val translation = item.responseText
                val extra = QuizUtils.getPartOfSpeechLabel(context, item.partOfSpeech)
                val transcription = item.transcription
                val text1Language = item.language
                val language2 = item.responseLanguage
                val text2 = listItem.responseTextView
                val subtext1 = listItem.transliterationView
                // These !! checks throw a NullPointerException here if the item has no text or
                // transliteration.
                text!!
                transliteration!!
                val extraView = listItem.partOfSpeechView
                val subtext2 = listItem.transcriptionView
                listItem.textView.setText(text)
                // Transliteration is shown only if it is non-empty and differs from the text
                // itself, so identical strings appear once.
                if (!TextUtils.isEmpty(transliteration) && transliteration != text) {
                    subtext1.visibility = View.VISIBLE
                    subtext1.text = transliteration
                } else {
                    subtext1.visibility = View.GONE
                }
                if (TextUtils.isEmpty(transcription)) {
                    subtext2.visibility = View.GONE
                } else {
                    subtext2.visibility = View.VISIBLE
                    // Example: a transcription of abc is shown as /abc/.
                    subtext2.text = String.format("/%s/", transcription)
                }
                text2.text = translation
                if (TextUtils.isEmpty(extra)) {
                    extraView.visibility = View.GONE
                } else {
                    extraView.visibility = View.VISIBLE
                    extraView.text = extra
                }
                a_2.i(
                    listItem,
                    text1Language!!,
                    language2!!,
                    listItem.textView,
                    listItem.transliterationView,
                    listItem.responseTextView
                )
                listItem.sentenceCountView.let { view ->
                    val count = item.sentences?.size ?: 0
                    if (count == 0) {
                        view.visibility = View.GONE
                    } else {
                        view.visibility = View.VISIBLE
                        view.text = count.toString()
                    }
                }
                // INVISIBLE instead of GONE keeps the row's height the same whether translations
                // are hidden or shown.
                val hidePrompt = hideTranslations && !focusedItemIds.contains(item.itemId)
                // A transliteration that an earlier step made GONE stays GONE, so hiding cannot
                // make it take up space again.
                if (subtext1.visibility != View.GONE) {
                    subtext1.visibility = if (hidePrompt) View.INVISIBLE else View.VISIBLE
                }
                text2.visibility =
                    if (hidePrompt) View.INVISIBLE else View.VISIBLE
                listItem.position = position
                if (isCourseMode) {
                    val memory = item.memory
                    val dimContent = memory.skipped
                    listItem.setExpandState(
                        showSentences,
                        expandedContentIds.contains(item.itemId)
                    )
                    listItem.setProgress(!dimContent, memory.progress, memory.seeNextAt != null)
                    listItem.setDimmed(dimContent)
                } else {
                    listItem.setExpandState(false, false)
                    listItem.setProgress(false, 0, false)
                    listItem.setDimmed(false)
                }
                listItem
            }
            // Sentence
            3 -> {
                val sentence = getItem(position).content as Sentence
                val memory = sentence.memory
                val dimmed = memory.skipped
                val sentenceText = sentence.text
                val transliteration = sentence.transliteration
                val translation = sentence.responseText
                val text1Language = sentence.language
                val language2 = sentence.responseLanguage
                val tempConvertView: CourseSentenceListItem? =
                    if (convertView is CourseSentenceListItem) convertView else null
                val listItem =
                    tempConvertView
                        ?: CourseSentenceListItem(context, null)
                listItem.setSentence(sentenceText!!, transliteration!!, translation)
                a_2.i(
                    listItem,
                    text1Language!!,
                    language2 ?: "",
                    listItem.sentenceView,
                    listItem.transliterationView,
                    listItem.translationView
                )
                val hideSubtext =
                    hideTranslations && !hiddenSentenceIds.contains(sentence.sentenceId)
                listItem.setSubtextHidden(hideSubtext)
                listItem.loadSentenceImage(sentence.image)
                // Sentences are dimmed only in course mode, even if skipped.
                listItem.setContentDimmed(dimmed && isCourseMode)
                listItem
            }
            else -> {
                // Reached only if a CourseListItem with a viewType other than 0 to 3 gets into
                // displayItems.
                throw RuntimeException(
                    "View type is undefined for course info adapter: " + getItem(
                        position
                    ).viewType
                )
            }
        };
    }


    fun addStudyProgress(items: Int, checkpoint1: Int, checkpoint2: Int) {
        // All-zero progress changes nothing, so no refresh is done.
        if (items == 0 && checkpoint1 == 0 && checkpoint2 == 0) {
            return
        }
        val goalMemory = course.courseMemory
        // If the course memory or the goal memory is null, the counts are dropped, but the views
        // are still refreshed.
        if (goalMemory != null) {
            val progressMemory = goalMemory.itemsGoalMemory
            if (progressMemory != null) {
                // Example: items = 3, checkpoint1 = 1 and checkpoint2 = 0 add 3 to
                // studiedItemsCount and 1 to itemsAtCheckpoint1.
                progressMemory.studiedItemsCount += items
                progressMemory.itemsAtCheckpoint1 += checkpoint1
                progressMemory.itemsAtCheckpoint2 += checkpoint2
            }
        }
        updateInfoViews()
    }

    fun toggleFocus(contentId: Int): Boolean {
        // Calling this for the focused id unfocuses it; any other id replaces the current focus.
        // Example: with 5 focused, toggling 5 gives 0 and returns false, and toggling 7 gives 7
        // and returns true.
        if (focusedItemId == contentId) {
            focusedItemId = 0
        } else {
            focusedItemId = contentId
            focusedItemIds.add(contentId)
        }
        rebuildDisplayList()
        // Returns whether some item is now focused. Passing 0 always leads to false.
        return focusedItemId != 0
    }

    fun toggleExpanded(position: Int) {
        val item = getItem(position).content
        // Header rows have null content, so toggling one does nothing.
        if (item != null) {
            val contentId = item.contentId
            if (expandedContentIds.contains(contentId)) {
                expandedContentIds.remove(contentId)
            } else {
                expandedContentIds.add(contentId)
            }
            // Only the drawing changes and the rows stay the same, so no rebuild is needed.
            notifyDataSetChanged()
        }
    }
}
