/*
 * Fades rows in the first time they are bound. lastPosition records the highest animated position,
 * so only rows past it animate, and rows scrolled back into view appear without a fade. Holders
 * must extend ContextViewHolder because both overrides cast to it.
 */
package adapter

import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R

abstract class FadeInAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var lastPosition = -1
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val originalHolder = holder as ContextViewHolder
        if (position > lastPosition) {
            val anim = AnimationUtils.loadAnimation(
                originalHolder.itemView.context,
                R.anim.fade_in
            )
            originalHolder.itemView.startAnimation(anim)
            lastPosition = originalHolder.adapterPosition
        }
    }

    final override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as ContextViewHolder)
            .itemView.clearAnimation()
    }
}
