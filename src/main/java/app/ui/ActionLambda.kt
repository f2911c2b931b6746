package app.ui

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.InfiniteTransitionKt
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TransitionKt
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.foundation.contextmenu.ContextMenuAreaKt
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.selection.Selection
import androidx.compose.foundation.text.selection.SelectionContainerKt
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.foundation.text.selection.SelectionManagerKt
import androidx.compose.foundation.text.selection.SelectionManager_androidKt
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.paging.compose.LazyPagingItems
import androidx.savedstate.serialization.SavedStateConfiguration
import com.mivirio.iknow.R
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.composable.ItemGridItemContent
import com.mivirio.iknow.helper.DialogShortcuts
import com.mivirio.iknow.media.SoundEffectManager
import com.mivirio.iknow.media.SoundEffectPlayer
import com.mivirio.iknow.model.Course
import com.mivirio.iknow.model.ext.StudyItemResult
import com.mivirio.iknow.preference.ListStudyPreference
import com.mivirio.iknow.tasks.CourseDownloadTask
import com.mivirio.iknow.view.ToggleBarButton
import com.mivirio.iknow.view.adapters.ListSettingViewHolder
import com.mivirio.iknow.view.screen.CourseRecommendationScreen
import com.mivirio.iknow.widget.ui.`SelectLanguageViewKt$SelectLanguageView$lambda$0$0$0$$inlined$items$1`
import com.mivirio.iknow.widget.ui.`SelectLanguageViewKt$SelectLanguageView$lambda$0$0$0$$inlined$items$2`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.`HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`
import kotlinx.serialization.KSerializer

/** Shared one-argument lambda; [caseIndex] selects which body runs on [primary] and [secondary]. */
class ActionLambda : (Any?) -> Any? {
    /**
     * Any value other than 0 to 24 runs the last branch. Each case casts primary, secondary and
     * the argument to its own types, so a case index paired with the wrong objects fails.
     */
    @JvmField val caseIndex: Int
    @JvmField val primary: Any?
    @JvmField val secondary: Any?

    constructor(case: Int, primary: Any?, secondary: Any?) {
        this.caseIndex = case
        this.primary = primary
        this.secondary = secondary
    }
    /**
     * This constructor always selects case 7. It stores onDismiss in secondary and state in
     * primary, the reverse of the argument order, because case 7 reads them that way round.
     */
    constructor(onDismiss: () -> Unit, state: ContextMenuState) {
        this.caseIndex = 7
        this.secondary = onDismiss
        this.primary = state
    }

    /**
     * These casts are unchecked. A mismatch between caseIndex and the stored objects only throws
     * ClassCastException when invoke runs, not when the lambda is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when(caseIndex) {
        0 -> {
            // Case 0 expects primary to be a list of MenuItem2, secondary a callback, and the
            // argument a LazyListScope. It adds one lazy item per entry, so an empty list adds no
            // rows.
            val items = primary as ArrayList<MenuItem2>
            val onSelected = secondary as () -> Unit
            val builder = p1 as LazyListScope
            builder.items(items.size, null, MenuItemContentType(items), composableLambdaInstance(
                802480018,
                true,
                MenuItemRowLambda(items, onSelected)
            ) )
            // Builder cases return Unit so that invoke always produces a value.
            Unit
        }
        1 -> InfiniteTransitionKt.b(this.primary as InfiniteTransition, this.secondary as InfiniteTransition.TransitionAnimationState<*,*>, p1 as DisposableEffectScope)
        2 -> SuspendAnimationKt.c(this.primary as (Any?, Any?) -> Any?, this.secondary as TwoWayConverter<*, *>, p1 as AnimationScope<*, *>)
        3 -> Transition.b(this.primary as CoroutineScope, this.secondary as Transition<Any?>, p1 as DisposableEffectScope)
        4 -> TransitionKt.e(this.primary as Transition<*>, this.secondary as Transition<*>, p1 as DisposableEffectScope)
        5 -> TransitionKt.h(this.primary as Transition<*>, this.secondary as Transition.DeferredAnimation<*, *>, p1 as DisposableEffectScope)
        6 -> TransitionKt.g(this.primary as Transition<*>, this.secondary as Transition.TransitionAnimationState<*,*>, p1 as DisposableEffectScope)
        7 -> ContextMenuAreaKt.c(this.secondary as () -> Unit, this.primary as ContextMenuState, p1 as Offset)
        8 ->  SelectionContainerKt.l(this.primary as CoroutineScope, this.secondary as Clipboard, p1 as AnnotatedString)
        9 -> SelectionManager.b(this.primary as SelectionManager, this.secondary as (Any?) -> Any?, p1 as Selection)
        10 -> SelectionManagerKt.b(this.primary as SelectionManager, this.secondary as ContextMenuState, p1 as ContextMenuScope)
        11 -> SelectionManager_androidKt.h(this.primary as SelectionManager, this.secondary as Context, p1 as TextContextMenuBuilderScope)
        12 -> Recomposer.g(this.primary as Recomposer, this.secondary as Throwable, p1 as Throwable)
        13 -> Recomposer.b(this.primary as ControlledComposition, this.secondary as MutableScatterSet<Any?>, p1)
        14 -> Operations.a(this.primary as Operations, this.secondary as String, p1)
        15 -> `SnapshotStateList$Companion$CREATOR$1`.a(this.primary as Parcel, this.secondary as ClassLoader, p1 as Int?)
        16 -> FontFamilyResolverImpl.c(this.primary as FontFamilyResolverImpl, this.secondary as TypefaceRequest, p1 as (Any?) -> Any?)
        17 ->TypefaceRequestCache.a(this.primary as TypefaceRequestCache, this.secondary as TypefaceRequest, p1 as TypefaceResult)
        18 -> EditProcessor.a(this.primary as EditCommand, this.secondary as EditProcessor, p1 as EditCommand)
        19 -> {
                val lazyPagingItems = this.primary as LazyPagingItems<Any>
                val onItemClick = this.secondary as (Any?) -> Any?
                val lazyGridScope = p1 as LazyGridScope
                // The item count is read when the grid is built, so each index maps to one paging
                // item at that time.
                LazyGridScope.b( lazyGridScope, lazyPagingItems.itemCount, null, null, null,
                    composableLambdaInstance(240982813, true, ItemGridItemContent(lazyPagingItems, onItemClick)), 14, null
                )
                Unit
        }
        20 -> {
            val preference = this.primary as ListStudyPreference
            val viewHolder = this.secondary as ListSettingViewHolder
            val button = p1 as ToggleBarButton
            // The click sound plays before the new value is stored.
            SoundEffectManager.play(SoundEffectPlayer.SoundEffect.CLICK, true)
            // The button label is turned into the stored value by the view holder.
            preference.setValue(viewHolder.parseValue(button.label))
            Unit
        }
        21 -> {
            val screen = this.primary as CourseRecommendationScreen
            val course = this.secondary as Course
            // The argument is taken to mean storage is available. The download starts only when it
            // is true; otherwise the user sees the storage-unavailable alert and nothing is
            // downloaded.
            if(p1 as Boolean) {
                // This runs before the download task starts, so the activity handles storage
                // first.
                StudyActivity.onStorageAvailable(screen.studyActivity)
                // Only this one course id is queued.
                CourseDownloadTask(intArrayOf(course.courseId), 0, false).start()
            }
            else {
                DialogShortcuts.showAlert(
                    screen.studyActivity,
                    null,
                    R.string.error_title_storage_unavailable,
                    R.string.error_message_storage_unavailable,
                    2
                )
            }
            Unit
        }
        22 -> {
            val callback = this.primary as (String, StudyItemResult.ResultType) -> Unit
            val correctAnswer = this.secondary as String
            val selectedAnswer = p1 as String
            // The answer counts as correct only on an exact string match. For example, "Apple"
            // against "apple" is reported as INCORRECT.
            callback.invoke(selectedAnswer,
                if(correctAnswer == selectedAnswer) StudyItemResult.ResultType.CORRECT
                else StudyItemResult.ResultType.INCORRECT
            )
            Unit
        }
        23 -> {
            val languages = this.primary as Set<*>
            val onClick = this.secondary as (Any?) -> Any?
            val builder = p1 as androidx.glance.appwidget.lazy.LazyListScope
            // The set is copied to a list once, so the key lambda and the content lambda index the
            // same order.
            val candidates = languages.toList()
            builder.items(
                candidates.size,
                `SelectLanguageViewKt$SelectLanguageView$lambda$0$0$0$$inlined$items$1`(candidates),
                composableLambdaInstance(
                    33490014,
                    true,
                    `SelectLanguageViewKt$SelectLanguageView$lambda$0$0$0$$inlined$items$2`(onClick, candidates)
                )
            )
            Unit
        }
        24 -> {
            val serializer = this.primary as KSerializer<Any?>
            val configuration = this.secondary as SavedStateConfiguration
            // Unlike the builder cases, this returns what the saver call returns instead of Unit.
            SerializableSaverKt.a(serializer, configuration, p1 as Bundle)
        }
        else -> HandlerContext.b(this.primary as HandlerContext, this.secondary as `HandlerContext$scheduleResumeAfterDelay$$inlined$Runnable$1`, p1 as Throwable)
    }
}
