/*
 * Builds the intro screen where the user picks one of three goals. A JSON array is read from a raw
 * resource in the content language. Each element becomes an IntroGoalData, and the list must hold
 * exactly three entries. They are bound in order to the three goal item views, which share one
 * click listener.
 */
package com.mivirio.iknow.activity

import android.os.Bundle
import android.widget.ImageButton
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import com.mivirio.iknow.R
import com.mivirio.iknow.exception.IKnowException
import com.mivirio.iknow.model.ext.IntroGoalData
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.view.IntroGoalItemView
import net.minidev.json.JSONObject
import java.util.Locale
import app.prefs.AppPreferences
import api.json.ResponseParser

class IntroGoalActivity : DialogActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        // Extend layout to under the system bars
        enableEdgeToEdge(SystemBarStyle.dark(0))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_goal)

        // Set up views
        findViewById<ImageButton>(R.id.language_button).setOnClickListener(
            ActivityClickListener(this, 2)
        )
        loadGoalOptions()

        // Replaces the decor view's own inset handling with a listener that hands the insets back
        // unchanged, so the children still receive them as given.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            insets
        }
    }

    fun loadGoalOptions() {
        // readRawResource gets a Locale built from the content-language preference, not the device
        // locale. A null parse result leaves coursesData empty, and the size check below then
        // throws.
        val course = ResponseParser.parseArray(
            AppUtils.readRawResource(
                this, R.raw.intro_course_data,
                Locale(AppPreferences.getContentLanguage())
            )
        )

        val coursesData = ArrayList<IntroGoalData>()
        if (course != null) {
            // The array index becomes the item's first value, so the second JSON element gets 1.
            // An element that is not a JSONObject makes the cast throw. A missing key yields null.
            for (i in 0 until course.count()) {
                val courseJson = course[i] as JSONObject
                val courseData = IntroGoalData(
                    i,
                    courseJson["title"] as String?,
                    courseJson["course"] as String?,
                    courseJson["image"] as String?
                )
                coursesData.add(courseData)
            }
        }

        // A null parse, two entries or four entries all throw here, before any view is bound.
        if (coursesData.size != 3) {
            throw IKnowException(
                "Unexpected list size. Can't have more or less than 3 GoalOptionData items."
            )
        }
        // One listener instance serves all three goal views.
        val callback = ActivityClickListener2(this, 1)
        findViewById<IntroGoalItemView>(R.id.first_goal_option).let{
            it.bind(coursesData[0])
            it.setOnClickListener(callback)
        }
        findViewById<IntroGoalItemView>(R.id.second_goal_option).let{
            it.bind(coursesData[1])
            it.setOnClickListener(callback)
        }
        findViewById<IntroGoalItemView>(R.id.third_goal_option).let{
            it.bind(coursesData[2])
            it.setOnClickListener(callback)
        }
    }

}
