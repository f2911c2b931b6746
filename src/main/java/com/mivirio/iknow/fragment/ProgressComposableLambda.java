/*
 * Draws the progress screen's Compose content in two nested steps chosen by kind. Kind 0 wraps
 * everything in AppTheme.Content and hands it a remembered kind-1 lambda over the same items and
 * fragment. Kind 1 turns the item strings into TextItem rows and shows them in ItemsViewerScreen
 * as STUDYING items, backed by the fragment's ItemsViewerViewModel. Both kinds return Unit, as a
 * composable function lambda must.
 */
package com.mivirio.iknow.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.mivirio.iknow.composable.ItemsViewerComposables;
import com.mivirio.iknow.composable.ItemsViewerComposables$ItemType;
import com.mivirio.iknow.viewmodels.ItemsViewerViewModel;

import java.util.ArrayList;
import java.util.List;

import app.coroutine.Unit;
import kotlin.collections.CollectionsKt;
import app.theme.AppTheme;
import viewer.TextItem;

public final class ProgressComposableLambda implements kotlin.jvm.functions.Function2 {

    public final int kind;

    public final ProgressFragment fragment;

    public final List items;

    public ProgressComposableLambda(List list, ProgressFragment progressFragment, int i) {
        this.kind = i;
        this.items = list;
        this.fragment = progressFragment;
    }

    @Override // Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                // Runs the body only when the composer reports it must; otherwise skipToGroupEnd
                // reuses the previous output, which lets unchanged content skip recomposition.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    ProgressFragment progressFragment = this.fragment;
                    // Trace start and trace end are each guarded by the same check, so they stay
                    // paired around the body.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(350193420, changed, -1, "com.mivirio.iknow.fragment.ProgressFragment.onCreateView.<anonymous>.<anonymous> (ProgressFragment.kt:34)");
                    }
                    // rememberComposableLambda keeps one lambda instance across recompositions, so
                    // the themed content is not handed a new object each time.
                    AppTheme.INSTANCE.Content(false, ComposableLambdaKt.rememberComposableLambda(794035542, true, new ProgressComposableLambda(this.items, progressFragment, 1), composer, 54), composer, 432);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int changed2 = (Integer) obj2;
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(794035542, changed2, -1, "com.mivirio.iknow.fragment.ProgressFragment.onCreateView.<anonymous>.<anonymous>.<anonymous> (ProgressFragment.kt:35)");
                    }
                    ItemsViewerComposables$ItemType type = ItemsViewerComposables$ItemType.STUDYING;
                    Iterable strings = (Iterable) this.items;
                    ArrayList textItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(strings, 10));
                    // Every element of items is cast to String here, so a non-String element
                    // throws ClassCastException during composition, and an empty list yields an
                    // empty viewer.
                    for (String s : (Iterable<String>) strings) {
                        textItems.add(new TextItem(s));
                    }
                    // Gets the view model from the fragment's viewModel holder each time this body
                    // runs, not once up front.
                    ItemsViewerComposables.INSTANCE.ItemsViewerScreen(type, textItems, null, (ItemsViewerViewModel) this.fragment.viewModel.getValue(), composer2, 24582, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
