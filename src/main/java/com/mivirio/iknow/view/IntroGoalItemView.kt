/*
 * Row view for one intro goal: it inflates its layout, then bind shows the goal's icon, title and
 * summary and keeps the bound data in goalData, which stays null until the first bind.
 */
package com.mivirio.iknow.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.IntroGoalData

class IntroGoalItemView(context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs) {
    var goalData: IntroGoalData? = null
    private val iconView: ImageView
    private val titleView: TextView
    private val summaryView: TextView
    init {
        View.inflate(context, R.layout.list_item_intro_goal, this)
        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.goal_title)
        summaryView = findViewById(R.id.goal_summary)

        // Layout editor preview only: shows a sample icon and text.
        if (isInEditMode) {
            iconView.setImageResource(R.drawable.studyicon1)
            titleView.text = "もっと英語を話せるようになりたい！"
            summaryView.text = "See 8 trial courses"
        }
    }

    fun bind(data: IntroGoalData) {
        // The icon name becomes a drawable resource name by dropping ".png", so "icon.png" becomes
        // "icon"; every occurrence is removed, not only a trailing one.
        val iconName = data.iconName.replace(".png", "")
        val iconId = resources.getIdentifier(iconName, "drawable", context.packageName)
        iconView.setImageResource(iconId)
        titleView.text = data.title
        summaryView.text = data.summary

        goalData = data
    }
}
