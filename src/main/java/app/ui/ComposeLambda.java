/*
 * Packs the arguments of one composable call into fields so the call can be replayed later as an
 * h6.e given a Composer and a changed value. Each constructor fixes or accepts a kind, and invoke
 * switches on it to cast the generic fields back to what that call needs, so one field holds
 * different types in different kinds. Values must match the casts of the kind they select, or
 * invoke throws ClassCastException.
 */
package app.ui;

import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.material.BackdropScaffoldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import com.mivirio.iknow.composable.ItemsViewerComposables;
import com.mivirio.iknow.model.ItemPackage;
import com.mivirio.iknow.widget.ui.SessionFinishedViewKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class ComposeLambda implements h6.e {
    // Selects which composable body this instance runs.
    public final int kind;
    public ComposeLambda(Modifier modifier, ProvidableCompositionLocal content, h6.h state, h6.e callback, int changedFlags) { this.kind = 2;
        this.modifier = modifier;
        this.content = content;
        this.state = state;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (kind) {
            // Kinds 0, 1, 5 and 6 ignore the caller's changed argument and set bit 0 of the stored
            // flags, so stored flags of 6 go in as 6 | 1 = 7 and a stored 7 stays 7.
            case 0:
                ((BaseDialogUi) this.content).UI((h6.a_2) this.state, (Modifier) this.modifier, (h6.e) this.callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Here callback holds the menu's ArrayList rather than a function.
            case 1:
                ((SimpleMenuDialog) this.content).menuDialog((ArrayList) this.callback, (h6.a_2) this.state, (Modifier) this.modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            case 2:
                // Kinds 2, 3 and 4 return the callee's result and pass the raw changedFlags and
                // changed. Every other kind returns Unit.INSTANCE.
                return BasicTextContextMenuProviderKt.a((Modifier) this.modifier, (ProvidableCompositionLocal) this.content, (h6.h) this.state, (h6.e) this.callback, changedFlags, (Composer) composer, (Integer) changed);
            case 3:
                return BackdropScaffoldKt.u((Modifier) this.modifier, (h6.e) this.callback, (h6.c) this.content, (h6.g_2) this.state, changedFlags, (Composer) composer, (Integer) changed);
            case 4:
                return ComposableLambdaImpl.j((ComposableLambdaImpl) this.content, this.state, this.modifier, this.callback, changedFlags, (Composer) composer, (Integer) changed);
            // content is the ItemsViewerComposables receiver and callback the ItemPackage passed
            // to ItemGridContentView.
            case 5:
                ((ItemsViewerComposables) this.content).ItemGridContentView((ItemPackage) this.callback, (h6.a_2) this.state, (Modifier) this.modifier, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
            // Any kind outside 0 to 5 lands here, and content and modifier must both hold Lists,
            // as the constructor that fixes kind 6 stores them.
            default:
                SessionFinishedViewKt.SessionFinishedView((List) this.content, (List) this.modifier, (h6.a_2) this.state, (h6.a_2) this.callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                break;
        }
        return Unit.INSTANCE;
    }

    public final int changedFlags;
    public final Object callback;
    public final Object content;
    public final Object modifier;
    public final Object state;
    /**
     * Types state as an h6.a_2 and modifier as a Modifier, the shapes kinds 0, 1 and 5 cast them
     * to. content and callback stay untyped so each of those kinds can store its own receiver and
     * argument.
     */
    public ComposeLambda(Object content, Object callback, h6.a_2 state, Modifier modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.content = content;
        this.callback = callback;
        this.state = state;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
    }

    public ComposeLambda(Modifier modifier, h6.e callback, h6.c content, h6.g_2 state, int changedFlags) {
        this.kind = 3;
        this.modifier = modifier;
        this.callback = callback;
        this.content = content;
        this.state = state;
        this.changedFlags = changedFlags;
    }

    /**
     * Takes its kind from the caller with every field untyped; kind 4 hands content, as a
     * ComposableLambdaImpl, then state, modifier and callback to ComposableLambdaImpl.j in that
     * order.
     */
    public ComposeLambda(Object content, Object state, Object modifier, Object callback, int changedFlags, int kind) {
        this.kind = kind;
        this.content = content;
        this.state = state;
        this.modifier = modifier;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    public ComposeLambda(List content, List modifier, h6.a_2 state, h6.a_2 callback, int changedFlags) {
        this.kind = 6;
        this.content = content;
        this.modifier = modifier;
        this.state = state;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }
}
