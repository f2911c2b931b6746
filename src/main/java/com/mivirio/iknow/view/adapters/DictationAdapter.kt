/*
 * Supplies dictation result rows to a session list. It passes the session and cue list to
 * BaseSessionAdapter, creates each row's holder, and routes text setting through a_2.h.
 */
package com.mivirio.iknow.view.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.documentfile.provider.a_2
import androidx.recyclerview.widget.RecyclerView
import com.mivirio.iknow.R
import com.mivirio.iknow.common.BaseCue
import com.mivirio.iknow.quiz.QuizSession
import com.mivirio.iknow.view.screen.TextBinder
import adapter.BaseSessionAdapter

class DictationAdapter(
    studySessionManager: QuizSession,
    data: MutableList<BaseCue>
): BaseSessionAdapter(studySessionManager, data), TextBinder {

    override fun createItemViewHolder(inflater: LayoutInflater, container: ViewGroup): RecyclerView.ViewHolder {
        // The row is inflated unattached.
        val view = inflater.inflate(R.layout.list_session_result_dictation_item, container, false)
        // The holder gets this adapter so its bind can pass it to a_2.i and to the long-click
        // removal listener.
        return DictationItemViewHolder(
            this,
            view
        )
    }

    override fun setText2(view: TextView, text: String) {
        a_2.h(view, text)
    }
}
