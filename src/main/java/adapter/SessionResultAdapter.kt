/*
 * Adapter for the session result list. It inflates list_session_result_item rows into
 * SessionResultViewHolder and passes itself, so the holder can use it as the TextBinder for its
 * text views. setText2 makes the same call as SentencePagerAdapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.view.screen.TextBinder

class SessionResultAdapter(studySessionManager: QuizSession, data: List<BaseCue>) :
    BaseSessionAdapter(studySessionManager, data), TextBinder {
    override fun createItemViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.list_session_result_item, parent, false)
        return SessionResultViewHolder(this, view)
    }

    override fun setText2(view: TextView, text: String?) {
        androidx.documentfile.provider.a_2.h(view, text)
    }
}
