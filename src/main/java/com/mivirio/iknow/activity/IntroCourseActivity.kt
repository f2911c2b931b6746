/*
 * Lists the intro courses for one learning goal. The goal index comes from an intent extra and
 * defaults to 0. The raw JSON resource is read for the content-language locale, and the array
 * element at that index supplies a "courses" list. Each entry in that list is turned into
 * IntroCourseData and shown in a vertical RecyclerView. The activity also acts as a TextBinder by
 * delegating setText2.
 */
package com.mivirio.iknow.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.json.ResponseParser
import app.prefs.AppPreferences
import com.mivirio.iknow.R
import com.mivirio.iknow.model.ext.IntroCourseData
import com.mivirio.iknow.utils.AppUtils
import com.mivirio.iknow.view.screen.TextBinder
import net.minidev.json.JSONObject
import java.util.ArrayList
import java.util.Locale

class IntroCourseActivity : DialogActivity(), TextBinder {

  companion object {
    const val DEFAULT_INDEX = 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_intro_course)

    val introGoalIndex = intent.getIntExtra("extra:GoalIndex", DEFAULT_INDEX)

    val coursesJsonString =
      AppUtils
        .readRawResource(
          this,
          R.raw.intro_course_data,
          Locale(AppPreferences.getContentLanguage())
        )
    val coursesJson = ResponseParser.parseArray(coursesJsonString)
    // The goal index must lie within the parsed array, otherwise this lookup throws.
    val coursesJsonObject = coursesJson[introGoalIndex] as JSONObject
    val courses = ArrayList<IntroCourseData>()
    (coursesJsonObject["courses"] as List<*>?)?.forEach { coursesJsonObject ->
      val course = coursesJsonObject as JSONObject
      courses.add(
        IntroCourseData(
          (course["id"] as Number).toInt(),
          course["title"] as String?,
          course["language"] as String?,
          (course["level"] as Number).toInt(),
          course["examples"] as String?,
          course["image"] as String?
        )
      )
    }

    val recyclerView = findViewById<RecyclerView>(R.id.recycler_view).apply {
      // The list is built once before the adapter is set and is never changed afterwards.
      setHasFixedSize(true)
      layoutManager = LinearLayoutManager(this@IntroCourseActivity)
      adapter = IntroCourseAdapter(this@IntroCourseActivity, courses)
    }

    ViewCompat.setOnApplyWindowInsetsListener(
      window.decorView,
      InsetsListener(recyclerView, 0)
    )
  }

  override fun setText2(txt: TextView, value: String?) {
    androidx.documentfile.provider.a_2.h(txt, value)
  }
}
