package com.mivirio.iknow

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import api.json.ApiRequests
import com.mivirio.iknow.activity.StudyActivity
import com.mivirio.iknow.activity.StudyConfiguration
import com.mivirio.iknow.activity.StudyLauncher
import com.mivirio.iknow.common.StudyMode
import com.mivirio.iknow.manager.SessionManager
import com.mivirio.iknow.model.UserInfo
import com.mivirio.iknow.model.ext.Oauth
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import org.robolectric.android.controller.ActivityController

/** The study modes: Rapid Choice (J28), Self Check (J29), Sentence Trainer (J30), Listening (J31). */
@RunWith(RobolectricTestRunner::class)
class StudyModesTest {
    @Before
    fun setUp() {
        SessionManager.currentUser = null
        TestServer.startHost()
        ShadowChoreographer.setPaused(true)   // frames (the loading owl's endless pulse) only as the clock moves
        val oauth = ApiRequests.login("alice@example.com", "alice-pass-1").payload as Oauth
        SessionManager.loginUser(ApiRequests.getUserInfo(oauth.accessToken).payload as UserInfo, oauth.accessToken)
    }

    private fun start(mode: StudyMode): ActivityController<StudyActivity> = Robolectric.buildActivity(
        StudyActivity::class.java,
        StudyLauncher.createIntent(RuntimeEnvironment.getApplication(), intArrayOf(101), StudyConfiguration(mode = mode))
    ).setup()

    private fun settle(times: Int = 50) = repeat(times) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    private fun dump(v: View, depth: Int = 0, sb: StringBuilder = StringBuilder()): String {
        if (v.visibility != View.VISIBLE) return sb.toString()
        sb.append("  ".repeat(depth)).append(v.javaClass.simpleName)
        if (v.id != View.NO_ID) runCatching { sb.append(" #").append(v.resources.getResourceEntryName(v.id)) }
        if (v is TextView) sb.append(" '").append(v.text).append("'")
        sb.append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1, sb)
        return sb.toString()
    }

    private fun show(a: StudyActivity, label: String) {
        println("=== $label: ${a.currentScreenView.javaClass.simpleName} finishing=${a.isFinishing}")
        println(dump(a.window.decorView))
    }

    private fun nav(a: StudyActivity, i: Int) {
        a.navigationBar.getButton(i).performClick(); settle()
    }

    @Test
    fun explore() {
        val order = listOf("Start", "Check", "Good", "Next", "Enter", "Play", "Finish")
        for (mode in listOf(StudyMode.RAPID_CHOICE, StudyMode.SELF_ASSESSMENT, StudyMode.SENTENCE_TRAINER, StudyMode.LISTENING)) {
            try {
                val a = start(mode).get()
                settle(100)
                val seen = HashSet<String>()
                for (step in 0 until 40) {
                    if (a.isFinishing) { println("=== $mode finished at step $step"); break }
                    val name = a.currentScreenView.javaClass.simpleName
                    val buttons = (0 until 5).map { a.navigationBar.getButton(it) }.filter { it.visibility == View.VISIBLE }
                    println("=== $mode step $step: $name buttons=${buttons.map { it.text }} started=${shadowOf(a).peekNextStartedActivity()} service=${shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()}")
                    if (seen.add(name)) show(a, "$mode $name")
                    val top = a.findViewById<View>(R.id.answer_top)
                    val pick = order.firstNotNullOfOrNull { t -> buttons.firstOrNull { it.text == t } } ?: buttons.firstOrNull()
                    if (top != null && top.isShown) top.performClick()
                    else if (pick != null) pick.performClick()
                    settle(20)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))
                    settle(20)
                }
            } catch (t: Throwable) {
                println("=== $mode FAILED"); t.printStackTrace(System.out)
            }
        }
    }
}
