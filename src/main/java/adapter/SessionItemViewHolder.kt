/*
 * Base holder for BaseSessionAdapter rows. It caches Context and Resources and requires bind,
 * which both of that adapter's bind paths call.
 */
package adapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.common.BaseCue

abstract class SessionItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    val resources: Resources = view.resources
    abstract fun bind(d: BaseCue)
}
