package com.mivirio.iknow

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mivirio.iknow.activity.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Not a test: starts the app as a phone does (CustomApplication, then LaunchActivity with the
 * launcher intent) with the replacement API server of stubs/ running and the app's base-URL
 * setting pointing at it, follows each activity that is started, prints its class and view tree, and
 * saves each screen as target/launch-N-Name.png.
 *   mvn -B test -Dtest=LaunchApp
 * (excluded from the normal test run in pom.xml)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchApp {
    @Test
    fun launch() {
        TestServer.startHost()
        println("LaunchApp: replacement API server at ${TestServer.server.baseUrl()}")
        var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName("com.mivirio.iknow", LaunchActivity::class.java.name)
        var n = 0
        while (intent != null && n < 5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("LaunchApp: started ${cls.name}")
            intent = waitForNextActivity(activity)
            shot(activity, "target/launch-${++n}-${cls.simpleName}.png")
        }
    }

    /** Lets background work finish and returns the next activity the app starts, if any. */
    private fun waitForNextActivity(activity: Activity): Intent? {
        val app = shadowOf(activity.application)
        repeat(100) {
            ShadowLooper.idleMainLooper()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun shot(activity: Activity, path: String) {
        val root = activity.window.decorView
        dump(root, 0)
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File(path).outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("LaunchApp: screen of ${activity.javaClass.simpleName} saved to $path")
    }

    private fun dump(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
