package app.ui;


import java.util.Comparator;

/**
 * Adapts a delegate to Comparator. Kinds 0 to 2 unbox the delegate's result as a Number, so it
 * must return one.
 */
public final class ComparatorAdapter implements Comparator {
    // Selects how the delegate is used to compare.
    public final int kind;
    public ComparatorAdapter(Object delegate, int kind) { this.kind = kind; this.delegate = delegate; }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                return ((Number)((SaverDispatcher)delegate).invoke(first, second)).intValue();
            case 1:
                return ((Number)((kotlin.jvm.functions.Function2)delegate).invoke(first, second)).intValue();
            case 2:
                return ((Number)((androidx.compose.ui.text.f)delegate).invoke(first, second)).intValue();
            default:
                // Compares by each selector in turn until one differs.
                kotlin.jvm.functions.Function1[] selectors = (kotlin.jvm.functions.Function1[]) delegate; int result = 0;
                // With an empty selector array, result stays 0 and every pair compares as equal.
                for (kotlin.jvm.functions.Function1 selector : selectors) {
                    Comparable firstValue = (Comparable) selector.invoke(first);
                    Comparable secondValue = (Comparable) selector.invoke(second);

                    result = kotlin.comparisons.ComparisonsKt.compareValues(firstValue, secondValue);
                    if (result != 0) {
                        return result;
                    }
                }
                return result;
        }
    }

    public final Object delegate;
}
