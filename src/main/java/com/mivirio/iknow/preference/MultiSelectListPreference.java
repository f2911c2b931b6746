/*
 * Subclasses the AndroidX multi-select list preference under this package, exposing only the
 * XML-inflation constructor.
 */
package com.mivirio.iknow.preference;

import android.content.Context;
import android.util.AttributeSet;

public class MultiSelectListPreference extends androidx.preference.MultiSelectListPreference {
    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
