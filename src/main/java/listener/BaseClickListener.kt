package listener

import android.view.View

/** A click listener whose subclasses handle the click in onClick or in onViewClick. */
abstract class BaseClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        onViewClick(v)
    }

    open fun onViewClick(v: View) {}
}
