/*
 * Single BinaryAction class serving several composable restart callbacks: id c picks a branch, l
 * holds the object the branch works on, and e is an int forwarded unchanged. invoke casts its
 * first argument to Composer and unboxes its second as the int changed value. It then passes both,
 * with l and e, to the library function for that id and returns that function's result.
 */
package androidx.compose.animation.core;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderKt;
import androidx.compose.foundation.pager.PagerLazyLayoutItemProvider;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import functions.BinaryAction;
import functions.TernaryAction;

// Lambda group: c selects which body invoke runs.
public final class f implements BinaryAction {
    /**
     * Ids 0 to 4 each have their own branch; every other value falls through to the TextLinkScope
     * branch.
     */
    public final int c;
    public final Object l;
    /**
     * Sent as the second argument of every helper call, between the target and the composer.
     */
    public final int e;

    /**
     * Argument order differs from field order: the id comes last here but is stored in c.
     */
    public f(Object target, int arg, int id) {
        c = id;
        l = target;
        e = arg;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // In every branch, a null changedArg throws NullPointerException when unboxed, and a first
        // argument that is not a Composer throws ClassCastException.
        switch (c) {
            case 0:
                {
                    InfiniteTransition transition = (InfiniteTransition) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return InfiniteTransition.a(transition, e, composer, intValue);
                }
            case 1:
                {
                    Modifier modifier = (Modifier) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return BoxKt.a(modifier, e, composer, intValue);
                }
            case 2:
                {
                    TernaryAction content = (TernaryAction) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return LazySaveableStateHolderKt.c(content, e, composer, intValue);
                }
            case 3:
                {
                    PagerLazyLayoutItemProvider provider = (PagerLazyLayoutItemProvider) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return PagerLazyLayoutItemProvider.a(provider, e, composer, intValue);
                }
            case 4:
                {
                    TextFieldSelectionManager manager = (TextFieldSelectionManager) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return CoreTextFieldKt.j(manager, e, composer, intValue);
                }
            // Unknown ids are not rejected, so l must be a TextLinkScope for any id below 0 or
            // above 4, or the cast throws.
            default:
                {
                    TextLinkScope scope = (TextLinkScope) this.l;
                    Composer composer = (Composer) composerArg;
                    int intValue = (Integer) changedArg;
                    return TextLinkScope.m(scope, e, composer, intValue);
                }
        }
    }
}
