package app.ui;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.material3.carousel.CarouselPagerState;
import androidx.compose.material3.carousel.CarouselState;
import androidx.compose.material3.pulltorefresh.PullToRefreshStateImpl;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.graphics.Shadow;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.LinkAnnotation;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.font.FontStyle;
import androidx.compose.ui.text.font.FontSynthesis;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.BaselineShift;
import androidx.compose.ui.text.style.Hyphens;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.text.style.TextDecoration;
import androidx.compose.ui.text.style.TextDirection;
import androidx.compose.ui.text.style.TextGeometricTransform;
import androidx.compose.ui.text.style.TextIndent;
import androidx.compose.ui.unit.TextUnit;

import com.mivirio.iknow.common.StudyLanguage;

import java.util.List;

/**
 * Kind picks one comparison or one saver function. In every saver case, first must be the
 * SaverScope and second the value being saved. A wrong type in second throws ClassCastException.
 */
public final class SaverDispatcher implements h6.e {
    // Selects which saver or comparison this instance runs.
    public final int kind;
    public SaverDispatcher(int kind) { this.kind = kind; } @Override public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0:
                // Descending by order, then descending by count.
                StudyLanguage firstLanguage = (StudyLanguage)first;
                StudyLanguage secondLanguage = (StudyLanguage)second;
                int secondOrder = secondLanguage.order;
                int firstOrder = firstLanguage.order;
                // Example: orders 2 and 1 put the order-2 language first. Equal orders with counts
                // 5 and 3 put count 5 first. The subtraction keeps the right sign only while the
                // difference fits in an int.
                return secondOrder == firstOrder ? secondLanguage.count - firstLanguage.count : secondOrder - firstOrder;
            case 1:
                // StudyAllDialogFragment uses kind 0 through ComparatorAdapter kind 0. Kind
                // numbers are fixed by the code that constructs this class, so each case must keep
                // its function.
                return LazyListState.b((SaverScope)first, (LazyListState)second);
            case 2:
                return ((LazyListState.Companion)null).c((SaverScope)first, (LazyListState)second);
            case 3:
                return ((LazyListState.Companion)null).a((SaverScope)first, (LazyListState)second);
            case 4:
                // Case 4 is not a saver: first is a grid span scope and second an item index.
                return LazyGridIntervalContent.g((LazyGridItemSpanScope)first, (Integer)second);
            case 5:
                return LazyGridState.a((SaverScope)first, (LazyGridState)second);
            case 6:
                return ((LazyGridState.Companion)null).b((SaverScope)first, (LazyGridState)second);
            case 7:
                return ((LazyGridState.Companion)null).a((SaverScope)first, (LazyGridState)second);
            case 8:
                return LazyStaggeredGridState.a((SaverScope)first, (LazyStaggeredGridState)second);
            case 9:
                return SelectionRegistrarImpl.d((SaverScope)first, (SelectionRegistrarImpl)second);
            case 10:
                return CarouselPagerState.g((SaverScope)first, (CarouselPagerState)second);
            case 11:
                return CarouselState.c((SaverScope)first, (CarouselState)second);
            case 12:
                return PullToRefreshStateImpl.a((SaverScope)first, (PullToRefreshStateImpl)second);
            case 13:
                // Cases 13 to 28 each call the text SaversKt function for one type.
                return SaversKt.n((SaverScope)first, (AnnotatedString)second);
            case 14:
                return SaversKt.p((SaverScope)first, (TextDecoration)second);
            case 15:
                return SaversKt.g((SaverScope)first, (TextGeometricTransform)second);
            case 16:
                return SaversKt.e((SaverScope)first, (TextIndent)second);
            case 17:
                return SaversKt.W((SaverScope)first, (FontWeight)second);
            case 18:
                return SaversKt.Y((SaverScope)first, (LinkAnnotation.Url)second);
            case 19:
                return SaversKt.Z((SaverScope)first, (BaselineShift)second);
            case 20:
                return SaversKt.g0((SaverScope)first, (List)second);
            case 21:
                return SaversKt.X((SaverScope)first, (TextRange)second);
            case 22:
                return SaversKt.v((SaverScope)first, (Shadow)second);
            case 23:
                return SaversKt.C((SaverScope)first, (TextAlign)second);
            case 24:
                return SaversKt.h0((SaverScope)first, (TextDirection)second);
            case 25:
                return SaversKt.c((SaverScope)first, (Hyphens)second);
            case 26:
                return SaversKt.m((SaverScope)first, (FontStyle)second);
            case 27:
                return SaversKt.i((SaverScope)first, (FontSynthesis)second);
            case 28:
                return SaversKt.N((SaverScope)first, (TextUnit)second);
            default:
                // Kind 29 and any higher value fall through to the clickable-link saver.
                return SaversKt.t((SaverScope)first, (LinkAnnotation.Clickable)second);
        }
    }
}
