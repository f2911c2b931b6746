/*
 * Stores five untyped arguments and a case index, then on invoke casts them into one of three
 * unrelated calls together with the single argument passed in. Index 0 forwards to
 * ActivityResultRegistryKt.b within a DisposableEffectScope. Index 1 forwards to
 * TextFieldCursorKt.a within a ContentDrawScope. Any other index forwards to
 * AndroidLegacyPlatformTextInputServiceAdapter.a with a LegacyTextInputMethodRequest.
 */
package androidx.activity.compose;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.TextFieldCursorKt;
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter;
import androidx.compose.foundation.text.input.internal.CursorAnimationState;
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.text.input.ImeOptions;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextFieldValue;

public final class ComposeLambdaDispatch1 implements h6.c {

    /**
     * The five argument slots carry different types per case, so the constructor's argument order
     * must line up with the casts of the branch that caseIndex selects.
     */
    public final int caseIndex;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;


    public ComposeLambdaDispatch1(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, int caseIndex) {
        this.caseIndex = caseIndex;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    @Override // h6.c
    public final Object invoke(Object scope) {
        switch (this.caseIndex) {
            case 0:
                // This case needs a launcher holder, a registry, a String, a contract and a State
                // in arg1 to arg5, in that order.
                return ActivityResultRegistryKt.b((ActivityResultLauncherHolder) this.arg1, (ActivityResultRegistry) this.arg2, (String) this.arg3, (ActivityResultContract) this.arg4, (State) this.arg5, (DisposableEffectScope) scope);
            case 1:
                // Here the incoming argument is a ContentDrawScope and arg5 a Brush; any other
                // type in those slots fails the cast at call time.
                return TextFieldCursorKt.a((CursorAnimationState) this.arg1, (OffsetMapping) this.arg2, (TextFieldValue) this.arg3, (LegacyTextFieldState) this.arg4, (Brush) this.arg5, (ContentDrawScope) scope);
            default:
                // In this case the invoke argument is a LegacyTextInputMethodRequest rather than a
                // scope, and arg4 and arg5 are passed on as h6.c values.
                return AndroidLegacyPlatformTextInputServiceAdapter.a((TextFieldValue) this.arg1, (AndroidLegacyPlatformTextInputServiceAdapter) this.arg2, (ImeOptions) this.arg3, (h6.c) this.arg4, (h6.c) this.arg5, (LegacyTextInputMethodRequest) scope);
        }
     }
}
