/*
 * Toggles whether a cue takes part in study when its row is long-pressed. The flipped flag is sent
 * to the adapter's QuizSession, a toast is picked from the state before the flip, the cue's
 * enabled flag is set, and the row is rebound. Type 0 handles a sentence in a DictationAdapter row
 * under the "sentences" key; other types handle a ParcelableCue in a SessionResultAdapter row
 * under "items". Both paths mark StudyActivity.studyItemsChanged and consume the press.
 */
package com.mivirio.iknow.view.adapters;

import android.view.View;

import adapter.BaseSessionAdapter;
import adapter.SessionItemViewHolder;
import adapter.SessionResultAdapter;
import adapter.SessionResultViewHolder;

import com.mivirio.iknow.R;
import com.mivirio.iknow.activity.StudyActivity;
import com.mivirio.iknow.common.BaseCue;
import com.mivirio.iknow.common.ParcelableCue;
import com.mivirio.iknow.common.Toaster;
import com.mivirio.iknow.quiz.QuizSession;

public final class StudyRemoveLongClickListener implements View.OnLongClickListener {
    public final BaseCue common;
    public final BaseSessionAdapter fragment;
    public final SessionItemViewHolder callback;
    // 0 toggles a sentence, anything else toggles an item
    public final int type;

    public StudyRemoveLongClickListener(BaseCue threePartCue, BaseSessionAdapter baseSessionAdapter, SessionItemViewHolder itemViewHolder, int n) {
        this.type = n;
        this.common = threePartCue;
        this.fragment = baseSessionAdapter;
        this.callback = itemViewHolder;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (this.type) {
            default: {
                // submitMemories takes an array of values. Here it carries exactly one, the value
                // from cue.getCueLevel().
                int[] ids = new int[1];
                ParcelableCue cue = (ParcelableCue)this.common;
                // Non-zero types must be built with a ParcelableCue, a SessionResultAdapter and a
                // SessionResultViewHolder, or these casts throw ClassCastException.
                BaseSessionAdapter sessionAdapter = (SessionResultAdapter)this.fragment;
                SessionResultViewHolder holder = (SessionResultViewHolder)this.callback;
                boolean enabled = cue.getEnabled();
                boolean bl = !enabled;
                QuizSession quizSession = sessionAdapter.studySessionManager;
                ids[0] = cue.getCueLevel();
                // The value sent is the negation of the flag read just before. For example, an
                // enabled cue sends false and then ends up disabled.
                quizSession.submitMemories("items", bl, ids);
                if (!enabled) {
                    Toaster.showShortResource(R.string.toast_item_study_removed);
                } else {
                    Toaster.showShortResource(R.string.toast_item_study_restored);
                }
                // The cue is updated only after the submit and the toast, and the holder is
                // rebound straight after so the row shows the new flag.
                cue.setEnabled(bl);
                holder.bindItem(cue);
                // A static flag that both branches set on every toggle. Nothing here clears it.
                StudyActivity.studyItemsChanged = true;
                return true;
            }
            case 0: {
                // Type 0 requires a DictationAdapter and a DictationItemViewHolder, or these casts
                // throw.
                BaseSessionAdapter sessionAdapter = (DictationAdapter)this.fragment;
                DictationItemViewHolder holder = (DictationItemViewHolder)this.callback;
                int[] ids = new int[1];
                BaseCue cue = this.common;
                boolean enabled = cue.getEnabled();
                boolean bl = !enabled;
                QuizSession quizSession = sessionAdapter.studySessionManager;
                ids[0] = cue.getCueLevel();
                quizSession.submitMemories("sentences", bl, ids);
                if (!enabled) {
                    Toaster.showShortResource(R.string.study_sentence_trainer_sentence_removed);
                } else {
                    Toaster.showShortResource(R.string.study_sentence_trainer_sentence_restored);
                }
                cue.setEnabled(bl);
                holder.bindTexts(cue);
                StudyActivity.studyItemsChanged = true;
                return true;
            }
        }
    }
}
