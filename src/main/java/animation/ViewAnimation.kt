package animation

import android.content.Context
import android.view.View
import androidx.annotation.AnimRes

/**
 * A group of views that run the view animation [animRes] one after another, [interval] ms apart;
 * [tag] names the group.
 */
class ViewAnimation(
    val context: Context,
    val views: List<View>,
    @AnimRes val animRes: Int,
    val interval: Long,
    val tag: String,
) {
    /**
     * The group as queue steps: the first view at once, each next one [interval] ms later.
     */
    fun steps(): List<AnimationStep> = views.mapIndexed { index, view ->
        AnimationStep(context, listOf(view), animRes, if (index == 0) 0L else interval)
    }
}

typealias AnimationGroup = ViewAnimation

typealias CourseSentenceSwitchMap = ViewAnimation
