package base

import androidx.fragment.app.Fragment
import de.greenrobot.event.EventBus

/**
 * A fragment that receives the app's events (its onEventMainThread methods) while it is started,
 * sticky events included.
 */
abstract class BaseFragment : Fragment() {
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().registerSticky(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
