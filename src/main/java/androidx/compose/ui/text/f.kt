package androidx.compose.ui.text

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.TextUnitType
import com.mivirio.iknow.composable.ItemsViewerComposables
import com.mivirio.iknow.model.Course
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineContextKt
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.serialization.SerializersCacheKt
import language.Language

/**
 * Runs one of several two-argument functions, chosen by caseIndex. Each case casts its arguments
 * to the types it expects, so a mismatched argument throws ClassCastException.
 */
class f(val caseIndex: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseIndex) {
        // Cases 0 to 19 each pair a SaverScope with the value that case's function receives.
        0 -> u(p1 as SaverScope, p2 as TextUnitType)
        1 -> K(p1 as SaverScope, p2 as Offset)
        2 -> Q(p1 as SaverScope, p2 as AnnotatedString.Range<*>)
        3 -> M(p1 as SaverScope, p2 as LocaleList)
        4 -> a0(p1 as SaverScope, p2 as Locale)
        5 -> l(p1 as SaverScope, p2 as LineHeightStyle)
        6 -> O(p1 as SaverScope, p2 as LineHeightStyle.Alignment)
        7 -> R(p1 as SaverScope, p2 as LineHeightStyle.Trim)
        8 -> V(p1 as SaverScope, p2 as LineHeightStyle.Mode)
        9 -> r(p1 as SaverScope, p2 as VerbatimTtsAnnotation)
        10 -> e0(p1 as SaverScope, p2 as ParagraphStyle)
        11 -> H(p1 as SaverScope, p2 as UrlAnnotation)
        12 -> j(p1 as SaverScope, p2 as SpanStyle)
        13 -> s(p1 as SaverScope, p2 as TextLinkStyles)
        14 -> d(p1 as SaverScope, p2 as PlatformParagraphStyle)
        15 -> i(p1 as SaverScope, p2 as EmojiSupportMatch)
        16 -> g(p1 as SaverScope, p2 as LineBreak)
        17 -> e(p1 as SaverScope, p2 as TextMotion)
        18 -> c(p1 as SaverScope, p2 as TextMotion.Linearity)
        19 -> TextFieldValue.a(p1 as SaverScope, p2 as TextFieldValue)
        // This body does nothing except trace, so it only opens and closes a trace section.
        20 -> {
            val composer = p1 as Composer
            val changed = p2 as Int
            // The body runs only when shouldExecute allows it. This depends on whether the low two
            // bits of changed equal 2 and on bit 0. Otherwise the group is skipped as a whole.
            if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                if (isTraceInProgress()) {
                    // Every traceEventStart is paired with a traceEventEnd inside the same branch.
                    // This keeps the trace sections balanced.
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
                // The integer arguments after composer are passed as they stand and are not
                // derived here.
                ItemsViewerComposables.ItemsViewerScreen(
                    ItemsViewerComposables.ItemType.STUDYING,
                    listOf(
                        Language.FIRST,
                        Language.SECOND,
                        Language.THIRD,
                        Language.FOURTH
                    ),
                    null,
                    null,
                    composer,
                    24630,
                    12
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        // Comparator for two courses. Recommended courses, those with recommendationOrder not 0,
        // sort before unrecommended ones, by ascending recommendationOrder. Ties are broken by
        // eligible item count, then by last study time, then by courseId, all ascending. For
        // example, orders 3 and 0 give -1, so the course with order 3 comes first.
        22 -> {
            val singleStudy1 = p1 as Course
            val singleStudy2 = p2 as Course

            val rec1 = singleStudy1.courseMemory.recommendationOrder
            val rec2 = singleStudy2.courseMemory.recommendationOrder

            // A missing itemsGoalMemory counts as 0 eligible items and time 0. Such a course sorts
            // ahead of one with data when the earlier keys tie.
            val eligCount1 = singleStudy1.courseMemory.itemsGoalMemory?.eligibleItemsCount ?: 0
            val eligCount2 = singleStudy2.courseMemory.itemsGoalMemory?.eligibleItemsCount ?: 0

            val timeStamp1 = singleStudy1.courseMemory.itemsGoalMemory?.lastStudyTime?.time ?: 0L
            val timeStamp2 = singleStudy2.courseMemory.itemsGoalMemory?.lastStudyTime?.time ?: 0L

            val id1 = singleStudy1.courseId
            val id2 = singleStudy2.courseId

            when {
                // Equal ids compare as 0 whatever the other fields hold. Distinct ids never return
                // 0, so no two different courses tie.
                id1 == id2 -> 0
                rec1 == 0 && rec2 == 0 -> {
                    // Both have no recommendation order, so sort by id
                    if (id1 > id2) 1 else -1
                }
                // recommended comes first
                rec1 == 0 -> 1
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

        // Cases 23 to 28 forward to library functions. The else branch covers 29 and any other
        // index.
        23 -> CoroutineContextKt.c(p1 as Boolean, p2 as CoroutineContext.Element)
        24 -> CoroutineContextKt.b(p1 as CoroutineContext, p2 as CoroutineContext.Element)
        25 -> SafeCollector.a(p1 as Int, p2 as CoroutineContext.Element)
        26 -> ThreadContextKt.b(p1, p2 as CoroutineContext.Element)
        27 -> ThreadContextKt.a(p1 as ThreadContextElement<*>, p2 as CoroutineContext.Element)
        28 -> SerializersCacheKt.e(p1 as KClass<*>, p2 as List<*>)
        else -> SerializersCacheKt.d(p1 as KClass<*>, p2 as List<*>)
    }
}
