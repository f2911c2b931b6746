/*
 * Declares a dialog-backed preference that adds nothing to DialogPreference and only passes the
 * context and attributes through.
 */
package com.mivirio.iknow.preference

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.internal.StabilityInferred
import androidx.preference.DialogPreference

@StabilityInferred(parameters = 0)
class TimePickerPreference(context: Context, attrs: AttributeSet)
    : DialogPreference(context, attrs) {

}
