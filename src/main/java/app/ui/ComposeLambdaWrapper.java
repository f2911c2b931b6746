/*
 * Stores the arguments of one composable call so it can run later as an h6.e given a Composer and
 * a changed value. invoke switches on kind and casts the five generic fields back to whatever that
 * call expects, so the field names do not describe their contents in every kind: in kind 5, title
 * holds a Context and modifier a Preferences. Values given to a constructor must match the casts
 * of the kind they select, or invoke throws ClassCastException.
 */
package app.ui;

import android.content.Context;

import androidx.compose.animation.core.FiniteAnimationSpec;
import androidx.compose.animation.core.Transition;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.ListItemKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.datastore.preferences.core.Preferences;
import androidx.glance.GlanceId;
import androidx.glance.GlanceModifier;
import androidx.paging.compose.LazyPagingItems;

import com.mivirio.iknow.composable.ItemsViewerComposables;
import com.mivirio.iknow.widget.IknowAppWidget;
import com.mivirio.iknow.widget.model.WidgetState;
import com.mivirio.iknow.widget.ui.QuizViewKt;

import java.util.List;

import kotlin.Unit;

public final class ComposeLambdaWrapper implements h6.e {
    // Selects which composable body this instance runs.
    public final int kind;
    /**
     * Kinds 0, 1, 2, 3 and 5 read the fields in this parameter order, items first, so this
     * constructor suits them when values are given in call order.
     */
    public ComposeLambdaWrapper(Object items, Object title, Object icon, Object padding, Object modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.items = items;
        this.title = title;
        this.icon = icon;
        this.padding = padding;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }
    /**
     * Fixes kind 4, taking modifier before padding as ItemGridView receives them, unlike the
     * field-order constructor.
     */
    public ComposeLambdaWrapper(ItemsViewerComposables items, LazyPagingItems title, h6.c icon, Modifier modifier, PaddingValues padding, int changedFlags) { this.kind = 4;
        this.items = items;
        this.title = title;
        this.icon = icon;
        this.modifier = modifier;
        this.padding = padding;
        this.changedFlags = changedFlags;
    }
    /**
     * Fixes kind 6 with parameters in AnswerOptionsListView's order, icon before title; title must
     * be a String and padding the WidgetState.
     */
    public ComposeLambdaWrapper(List items, h6.c icon, String title, WidgetState padding, GlanceModifier modifier, int changedFlags) { this.kind = 6;
        this.items = items;
        this.icon = icon;
        this.title = title;
        this.padding = padding;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            // The caller's changed argument is unused here; stored flags of 4 reach singleRow as 4
            // | 1 = 5, and a stored 5 stays 5. padding carries the h6.a_2 argument.
            case 0:
                ((SimpleMenuDialog) this.items).singleRow((String) this.title, (Painter) this.icon, (h6.a_2) this.padding, (Modifier) this.modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 1:
                // Kinds 1 to 3 return the callee's result and pass the raw flags. Kinds 0, 4, 5
                // and 6 force the lowest changed bit and return Unit.INSTANCE.
                return TransitionKt.b((Transition)this.items, (Transition.TransitionAnimationState)this.title, this.icon, this.padding, (FiniteAnimationSpec)this.modifier, changedFlags, (Composer) composer, (Integer) changed);
            case 2:
                return ListItemKt.b((h6.e)this.items, (h6.e)this.title, (h6.e)this.icon, (h6.e)this.padding, (h6.e)this.modifier, changedFlags, (Composer)composer, (Integer)changed);
            case 3:
                return ComposableLambdaImpl.n((ComposableLambdaImpl)this.items, this.title, this.icon, this.padding, this.modifier, changedFlags, (Composer)composer, (Integer)changed);
            case 4:
                ((ItemsViewerComposables)this.items).ItemGridView((LazyPagingItems)this.title, (h6.c) this.icon, (Modifier) this.modifier, (PaddingValues) this.padding, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // A Glance widget call: title must be a Context, icon a GlanceId, padding a
            // GlanceModifier and modifier the Preferences, all supplied through the field-order
            // constructor.
            case 5:
                ((IknowAppWidget) this.items).WidgetContent((Context) this.title, (GlanceId) this.icon, (GlanceModifier) this.padding, (Preferences) this.modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Any kind other than 0 to 5 falls here and expects fields shaped as the kind 6
            // constructor stores them.
            default:
                QuizViewKt.AnswerOptionsListView((List) this.items, (h6.c) this.icon, (String) this.title, (WidgetState) this.padding, (GlanceModifier) this.modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
        }
        return Unit.INSTANCE;
    }

    public final Object items;
    public final Object title;
    public final Object icon;
    public final Object padding;
    public final Object modifier;
    public final int changedFlags;
}
