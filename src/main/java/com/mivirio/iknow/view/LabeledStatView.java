/*
 * Linear layout with three label fields. The constructor only passes the context on and leaves all
 * three labels null.
 */
package com.mivirio.iknow.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class LabeledStatView extends LinearLayout {

    public TextView firstLabel;
    public TextView secondLabel;
    public TextView thirdLabel;

    public LabeledStatView(@NonNull Context context) {
        super(context);
    }
}
