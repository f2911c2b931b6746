/*
 * Reads the element of items at the argument's int value and returns null; an out-of-range index
 * throws IndexOutOfBoundsException.
 */
package app.ui;

import java.util.ArrayList;

public final class ListIndexGetter implements kotlin.jvm.functions.Function1 {
    public ListIndexGetter(ArrayList items) { this.items = items; }
    @Override
    public final Object invoke(Object value) {
        int index = ((Number) value).intValue();
        this.items.get(index);
        return null;
    }

    public final ArrayList items;
}
