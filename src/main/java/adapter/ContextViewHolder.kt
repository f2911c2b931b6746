/*
 * Caches the item view's Context and Resources for subclasses; FadeInAdapter requires its holders
 * to extend this.
 */
package adapter

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ContextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val context: Context = view.context
    val resources: Resources = view.resources
}
