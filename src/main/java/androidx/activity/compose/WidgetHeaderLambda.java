/*
 * Holds an int resource id and, by case index, either forwards to ReportDrawnKt.d or composes a
 * Glance image itself. The image branch follows the composable group protocol. It asks the
 * Composer whether it must run, brackets the body with trace start and end when tracing is on, and
 * otherwise skips to the group end.
 */
package androidx.activity.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.Dp;
import androidx.glance.GlanceModifier;
import androidx.glance.ImageKt;
import androidx.glance.ImageProvider;
import androidx.glance.layout.ContentScale;
import androidx.glance.layout.SizeModifiersKt;

import app.coroutine.w_2;

public final class WidgetHeaderLambda implements h6.e {

    public final int caseIndex;
    public final int resId;


    public WidgetHeaderLambda(int resId, int caseIndex) {
        this.caseIndex = caseIndex;
        this.resId = resId;
    }

    @Override // h6.e
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.caseIndex) {
            case 0:
            return ReportDrawnKt.d(this.resId, (Composer) composerArg, ((Integer) changedArg).intValue());
          default:
            Composer composer = (Composer) composerArg;
            int changed = ((Integer) changedArg).intValue();
            // The first argument is false only when the low two bits of changed equal 2. For
            // example, changed = 2 or 6 gives false, while 0 or 1 gives true. The low bit goes in
            // as the second argument.
            if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(2113697686, changed, -1, "com.example.app.widget.ui.Header.<anonymous>.<anonymous> (WidgetComposables.kt:128)");
                }

                // The image is 32 dp tall with its width wrapped to the content.
                GlanceModifier modifierHeight = SizeModifiersKt.height_3ABfNKs(SizeModifiersKt.wrapContentWidth(GlanceModifier.Companion), Dp.constructor_impl(32));
                ImageProvider imageProvider = ImageKt.ImageProvider(this.resId);
                // Fit scaling keeps the image within that 32 dp height.
                ContentScale contentScale = ContentScale.Companion.getFit_Ae3V0ko();

              ImageKt.Image_GCr5PR4(imageProvider, null, modifierHeight, contentScale, null, composer, 48, 16);
              if (ComposerKt.isTraceInProgress()) {
                  ComposerKt.traceEventEnd();
              }
          } else {
              // The skip path still has to call skipToGroupEnd so the Composer moves past this
              // group's content.
              composer.skipToGroupEnd();
          }
          // Both the executed and the skipped path return the same w_2.a value.
          return w_2.a;
        }
    }
}
