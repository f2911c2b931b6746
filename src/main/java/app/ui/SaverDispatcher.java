package app.ui;


import com.mivirio.iknow.common.StudyLanguage;


/**
 * Kind 0 compares two StudyLanguage values for the study-all dialog.
 */
public final class SaverDispatcher implements kotlin.jvm.functions.Function2 {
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
            default:
                // The other kinds were Compose's own savers, which Compose keeps for itself.
                throw new IllegalArgumentException("Unknown kind " + kind);
        }
    }
}
