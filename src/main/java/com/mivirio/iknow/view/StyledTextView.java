/*
 * An AppCompatTextView carrying a public state int, which starts at 0 like DEFAULT_STATE, and a
 * stateHolder function. Other code must read and assign both.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.functions.Function1;

public final class StyledTextView extends AppCompatTextView {

    public static final int DEFAULT_STATE = 0;

    public Function1<Object, Object> stateHolder;
    public int state;

    public StyledTextView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

}
