/*
 * Turns a list of cues into RecyclerView rows. Subclasses only supply holders through
 * createItemViewHolder, while creation, binding and counting stay fixed here. Every holder
 * returned must extend SessionItemViewHolder, because both bind paths cast to it.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.quiz.QuizSession

abstract class BaseSessionAdapter(
    @JvmField val studySessionManager: QuizSession,
    val items: List<BaseCue>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun createItemViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder

    final override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return createItemViewHolder(inflater, parent)
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SessionItemViewHolder).bind(this.items[position])
    }

    final override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        // A partial update binds the first payload instead of items[position], so payloads sent
        // with change notifications must be BaseCue. With no payload it falls back to the full
        // bind.
        if (payloads.isNotEmpty()) {
            val holder = holder as SessionItemViewHolder
            val data = payloads[0]
            holder.bind(data as BaseCue)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    final override fun getItemCount() = items.size
}
