/*
 * Inflates a study option row and keeps its title and subtitle views, the platform text1 and text2
 * ids, for StudyOptionsAdapter to fill.
 */
package com.mivirio.iknow.fragment.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.mivirio.iknow.R

class StudyOptionItemView(context: Context) : LinearLayout(context) {
    val titleView: TextView
    val subtitleView: TextView

    init {
        inflate(context, R.layout.list_dialog_item_study_options, this)

        titleView = findViewById(android.R.id.text1)
        subtitleView = findViewById(android.R.id.text2)
    }
}
