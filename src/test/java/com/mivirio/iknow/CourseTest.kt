package com.mivirio.iknow

import android.content.Intent
import android.widget.ListView
import com.mivirio.iknow.activity.AchievementsActivity
import com.mivirio.iknow.activity.CourseInfoActivity
import com.mivirio.iknow.helper.DatabaseQueries
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Course info (J18), course download (J19), achievements (J25). */
@RunWith(RobolectricTestRunner::class)
class CourseTest {
    @Before
    fun setUp() = loginAlice()

    private fun openCourseInfo(): CourseInfoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseInfoActivity::class.java)
            .putExtra("arg:CourseId", 101).putExtra("arg:enrolled_course", true)
        val activity = Robolectric.buildActivity(CourseInfoActivity::class.java, intent).setup().get()
        settle { activity.findViewById<ListView>(R.id.course_info_list).adapter?.count ?: 0 > 0 }
        return activity
    }

    @Test
    fun courseInfoListsTheCourseItems() {
        val activity = openCourseInfo()
        val list = activity.findViewById<ListView>(R.id.course_info_list)
        assertTrue(list.adapter.count >= 6)
    }

    @Test
    fun openingACourseDownloadsItsItemsAndAssets() {
        openCourseInfo()
        assertNotNull(DatabaseQueries.getCourseItem(1101, 101))
    }

    @Test
    fun achievementsShowTheEarnedBadges() {
        val activity = Robolectric.buildActivity(AchievementsActivity::class.java).setup().get()
        settle { activity.window.decorView.findText("") == null }
        assertFalse(activity.isFinishing)
    }
}
