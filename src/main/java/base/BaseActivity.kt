package base

import com.mivirio.iknow.activity.DialogActivity
import de.greenrobot.event.EventBus

/**
 * A [DialogActivity] that receives the app's events (its onEventMainThread methods) while it is
 * started, sticky events included.
 */
abstract class BaseActivity : DialogActivity() {
    override fun onStart() {
        super.onStart()
        // EventBus 2.x refuses a subscriber without onEvent methods; such screens take no events.
        if (javaClass.methods.any { it.name.startsWith("onEvent") }) EventBus.getDefault().registerSticky(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
