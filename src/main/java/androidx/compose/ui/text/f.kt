/*
 * Two-argument function object whose behaviour is fixed by its case index. Cases 20 and 21 run as
 * composable lambdas taking a Composer and changed flags. Case 22 compares two courses for sorting
 * and returns 1, -1 or 0. Any other index throws, and arguments of the wrong type fail their
 * casts.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package androidx.compose.ui.text

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.mivirio.iknow.composable.ItemsViewerComposables
import com.mivirio.iknow.model.Course
import language.Language

class f(val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        20 -> {
            val composer = p1 as Composer
            val changed = p2 as Int
            // The low two bits of changed set the arguments: changed = 2 gives
            // shouldExecute(false, 0), which may lead to the skip below, while changed = 1 gives
            // shouldExecute(true, 1).
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    // Case 20 opens and closes a trace section with nothing between, so when it
                    // runs it emits no UI.
                    traceEventStart(
                        237088162,
                        changed,
                        -1,
                        "com.mivirio.iknow.composable.ComposableSingletons\$ItemsViewerComposablesKt.lambda\$237088162.<anonymous> (ItemsViewerComposables.kt:131)"
                    )
                }
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping keeps what this group emitted in the previous composition.
                composer.skipToGroupEnd()
            }
            Unit
        }
        21 -> {
            val composer = p1 as Composer
            val changed = p2 as Int
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -1010093488,
                        changed,
                        -1,
                        "com.mivirio.iknow.composable.ComposableSingletons\$ItemsViewerComposablesKt.lambda\$-1010093488.<anonymous> (ItemsViewerComposables.kt:319)"
                    )
                }
                // The screen keeps its default modifier and model; its composable body is run
                // with this composer.
                val screen: @Composable () -> Unit = {
                    ItemsViewerComposables.ItemsViewerScreen(
                        ItemsViewerComposables.ItemType.STUDYING,
                        listOf(
                            Language.FIRST,
                            Language.SECOND,
                            Language.THIRD,
                            Language.FOURTH
                        ),
                    )
                }
                // The @Composable () -> Unit lambda is called through its (Composer, Int) form
                // with 0 as its changed flags, not the incoming changed value.
                @Suppress("UNCHECKED_CAST")
                (screen as (Composer, Int) -> Unit)(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        // Acts as a Comparator for Course: by id when neither is recommended, recommended before
        // unrecommended, then lower recommendation order, fewer eligible items, earlier study time
        // and lastly lower id.
        22 -> {
            val singleStudy1 = p1 as Course
            val singleStudy2 = p2 as Course

            val rec1 = singleStudy1.courseMemory.recommendationOrder
            val rec2 = singleStudy2.courseMemory.recommendationOrder

            // A missing goal memory counts as 0 eligible items, and a missing study time as
            // timestamp 0, so such a course sorts first when earlier keys tie.
            val eligCount1 = singleStudy1.courseMemory.itemsGoalMemory?.eligibleItemsCount ?: 0
            val eligCount2 = singleStudy2.courseMemory.itemsGoalMemory?.eligibleItemsCount ?: 0

            val timeStamp1 = singleStudy1.courseMemory.itemsGoalMemory?.lastStudyTime?.time ?: 0L
            val timeStamp2 = singleStudy2.courseMemory.itemsGoalMemory?.lastStudyTime?.time ?: 0L

            val id1 = singleStudy1.courseId
            val id2 = singleStudy2.courseId

            when {
                // Equal ids give 0 even when other fields differ; distinct ids never give 0, so
                // different courses always get a strict order.
                id1 == id2 -> 0
                rec1 == 0 && rec2 == 0 -> {
                    // Both have no recommendation order, so sort by id
                    if (id1 > id2) 1 else -1
                }
                // recommended comes first
                rec1 == 0 -> 1
                // Example: rec1 = 0 and rec2 = 3 returns 1, placing the recommended second course
                // first; rec1 = 2 and rec2 = 5 returns -1.
                rec2 == 0 -> -1
                // both are recommended, compare recommendation order
                rec1 != rec2 -> if(rec1 > rec2) 1 else -1
                // same recommendation order; compare eligible item count
                eligCount1 != eligCount2 -> if (eligCount1 > eligCount2) 1 else -1
                // same eligible item count; compare timeStamp
                timeStamp1 != timeStamp2 -> if (timeStamp1 > timeStamp2) 1 else -1
                // same timeStamp; compare id
                id1 > id2 -> 1
                else -> -1
            }
        }

        // Any other index is an error.
        else -> throw IllegalArgumentException("case $caseIndex")
    }
}
