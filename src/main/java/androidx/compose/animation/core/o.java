/*
 * One BinaryAction class covering many composable restart callbacks, where id c picks the branch.
 * Each branch casts l, and usually m, to the types its callee needs, casts the first invoke
 * argument to Composer and unboxes the second as an int. It then hands them with e to a library
 * helper whose result it returns. Id 10 and the default branch differ: they call the app's
 * MenuView or StartView directly, pass e through RecomposeScopeImplKt.updateChangedFlags and
 * return UnitValue.INSTANCE. Two constructors take the same four values in different positions.
 */
package androidx.compose.animation.core;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalContext;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.retain.RetainedValuesStore;
import androidx.compose.ui.Modifier;
import androidx.glance.GlanceModifier;

import java.util.List;

import app.coroutine.UnitValue;
import com.mivirio.iknow.widget.ui.MenuComposables;
import com.mivirio.iknow.widget.ui.StartViewKt;
import functions.ActionCallback;
import functions.BinaryAction;
import functions.DefaultValueProvider;

// Lambda group: c selects which body invoke runs.
public final class o implements BinaryAction {
    /**
     * Ids 0 to 10 have their own branch; every other value reaches the StartView branch.
     */
    public final int c;
    /**
     * Main object of the branch, whose expected type depends on c; for id 8 it is the argument
     * array rather than the callee.
     */
    public final Object l;
    /**
     * Int passed to every callee: in ids 0 to 9 it goes straight through, while in id 10 and the
     * default branch it is first combined with 1.
     */
    public final int e;
    /**
     * Second object: untyped in ids 0, 3 and 7, where it is handed on as is, and cast to a
     * specific type in every other branch.
     */
    public final Object m;

    /**
     * Takes the int before the extra object; the other constructor takes it after, so each caller
     * must match positions to the constructor it uses.
     */
    public o(Object target, int arg, Object extra, int id) {
        c = id;
        l = target;
        e = arg;
        m = extra;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (c) {
            case 0:
                {
                    Transition transition = (Transition) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    // The untyped extra object is passed ahead of the int here.
                    return Transition.a(transition, this.m, e, composer, intValue);
                }
            case 1:
                {
                    Modifier modifier = (Modifier) this.l;
                    ActionCallback onDraw = (ActionCallback) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CanvasKt.c(modifier, onDraw, e, composer, intValue);
                }
            case 2:
                {
                    ContextMenuScope scope = (ContextMenuScope) this.l;
                    ContextMenuColors colors = (ContextMenuColors) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ContextMenuScope.b(scope, colors, e, composer, intValue);
                }
            case 3:
                {
                    LazyLayoutItemProvider provider = (LazyLayoutItemProvider) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    // Here the int comes before the extra object, the reverse of the order in case
                    // 0.
                    return LazyLayoutItemContentFactoryKt.b(provider, e, this.m, composer, intValue);
                }
            case 4:
                {
                    ProvidedValue value = (ProvidedValue) this.l;
                    BinaryAction content = (BinaryAction) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CompositionLocalKt.a(value, content, e, composer, intValue);
                }
            case 5:
                {
                    ProvidedValue[] values = (ProvidedValue[]) this.l;
                    BinaryAction content = (BinaryAction) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CompositionLocalKt.c(values, content, e, composer, intValue);
                }
            case 6:
                {
                    CompositionLocalContext context = (CompositionLocalContext) this.l;
                    BinaryAction content = (BinaryAction) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CompositionLocalKt.b(context, content, e, composer, intValue);
                }
            case 7:
                {
                    ComposableLambdaImpl lambda = (ComposableLambdaImpl) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ComposableLambdaImpl.o(lambda, this.m, e, composer, intValue);
                }
            case 8:
                {
                    // Roles are reversed here: l is the argument array and m the lambda, and the
                    // int sits between them in the call.
                    Object[] args = (Object[]) this.l;
                    ComposableLambdaNImpl lambda = (ComposableLambdaNImpl) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return ComposableLambdaNImpl.a(args, e, lambda, composer, intValue);
                }
            case 9:
                {
                    RetainedValuesStore store = (RetainedValuesStore) this.l;
                    BinaryAction content = (BinaryAction) this.m;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return LocalRetainedValuesStoreKt.a(store, content, e, composer, intValue);
                }
            case 10:
                {
                    List items = (List) this.l;
                    GlanceModifier modifier = (GlanceModifier) this.m;
                    Composer composer = (Composer) composerArg;
                    // e | 1 sets the lowest bit before updateChangedFlags adjusts the value, so 6
                    // becomes 7 and 7 stays 7; the branch then returns UnitValue.INSTANCE rather
                    // than a callee result.
                    MenuComposables.MenuView(items, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(e | 1));
                    return UnitValue.INSTANCE;
                }
            default:
                {
                    // Any id outside 0 to 10 lands here, so l must be a DefaultValueProvider and m
                    // a GlanceModifier, or the casts throw.
                    DefaultValueProvider onClick = (DefaultValueProvider) this.l;
                    GlanceModifier modifier = (GlanceModifier) this.m;
                    Composer composer = (Composer) composerArg;
                    // StartView takes the modifier before the click provider, the reverse of the
                    // field order l then m.
                    StartViewKt.StartView(modifier, onClick, composer, RecomposeScopeImplKt.updateChangedFlags(e | 1));
                    return UnitValue.INSTANCE;
                }
        }
    }

    /**
     * Fills the same fields as the other constructor, with the int moved after the extra object;
     * both store the last argument, the id, in c.
     */
    public o(Object target, Object extra, int arg, int id) {
        c = id;
        l = target;
        m = extra;
        e = arg;
    }
}
