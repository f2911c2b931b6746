package app.module

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import app.AppContext
import com.mivirio.iknow.R

/** Questions about the screen and the activity that layouts and dialogs ask. */
object ActivityChecks {
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isLandscape(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean =
        (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
            Configuration.SCREENLAYOUT_SIZE_LARGE

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /** Every step-th value of the range, from its start. */
    @JvmStatic
    fun step(step: Int, range: IntRange): IntArray = (range step step).toList().toIntArray()

    /** The label of a day of the study period. */
    @JvmStatic
    fun getDayLabel(day: Int): String = AppContext.getContext().getString(R.string.period_day, day)
}
