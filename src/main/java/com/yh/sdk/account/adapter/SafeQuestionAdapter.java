/*
 * List adapter for safety questions with one answer field per row. Because rows are recycled, the
 * text typed at each position is kept in a SparseArray and restored whenever a row is bound again.
 * Each text change also writes the trimmed answer onto that SafetyQuestion, so getAll returns the
 * same question objects carrying the current answers.
 */
package com.yh.sdk.account.adapter;

import android.text.Editable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.entity.SafetyQuestion;
import com.yh.sdk.account.util.Utils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;

public class SafeQuestionAdapter extends BaseAdapter {

    private final List<SafetyQuestion> mQuestions;
    /**
     * Raw, untrimmed text keyed by list position, used only to refill the EditText when a row is
     * reused.
     */
    private final SparseArray<String> mAnswerTexts = new SparseArray<>();

    public SafeQuestionAdapter(List<SafetyQuestion> questions) {
        mQuestions = questions;
    }

    /**
     * Returns the adapter's own list, whose items the text watchers have been updating.
     */
    public List<SafetyQuestion> getAll() {
        return mQuestions;
    }

    @Override
    public int getCount() {
        return mQuestions.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SafeQuestionViewHolder holder;
        if (view == null) {
            int resId = ResUtils.getLayout("item_safe_question");
            view = LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
            holder = new SafeQuestionViewHolder(view);
        } else {
            holder = (SafeQuestionViewHolder) view.getTag();
        }

        final SafetyQuestion safetyQuestion = mQuestions.get(position);

        // The prefix is looked up by position: position 0 uses key "yh_question1" and position 2
        // uses "yh_question3", and the question text follows it directly.
        holder.questionTv.setText(Utils.getLangTextByKey("yh_question" + (position + 1)) + safetyQuestion.getQuestion());
        holder.answerDescTv.setText(safetyQuestion.getAnswerDesc());
        holder.answerEt.setHint(safetyQuestion.getAnswerHint());

        final int answerPosition = position;
        // The previous watcher has to come off before setText; otherwise restoring this row's text
        // would write it into the old position's slot and onto the old question.
        if (holder.answerWatcher != null) {
            holder.answerEt.removeTextChangedListener(holder.answerWatcher);
        }
        // A position with nothing stored yet gets an empty string, so a recycled field never shows
        // another row's answer.
        holder.answerEt.setText(mAnswerTexts.get(answerPosition, ""));
        holder.answerWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The raw text is kept for display and only the trimmed text goes onto the
                // question, so leading and trailing spaces survive on screen but not in the
                // answer.
                mAnswerTexts.put(answerPosition, editable.toString());
                safetyQuestion.setAnswer(editable.toString().trim());
            }
        };
        // Added after setText, so restoring the text does not fire this watcher and the question's
        // answer keeps its earlier value.
        holder.answerEt.addTextChangedListener(holder.answerWatcher);

        return view;
    }

    public static class SafeQuestionViewHolder {

        private final TextView questionTv;
        private final TextView answerDescTv;
        private final EditText answerEt;
        /**
         * Holds the watcher currently attached to answerEt so the next bind can remove it.
         */
        private TextWatcherAdapter answerWatcher;

        public SafeQuestionViewHolder(View view) {
            view.setTag(this);
            int viewQuestionId = ResUtils.getId("item_tv_question");
            int viewAnswerDescId = ResUtils.getId("item_tv_answer_desc");
            int viewAnswerEtId = ResUtils.getId("item_et_answer");
            this.questionTv = view.findViewById(viewQuestionId);
            this.answerDescTv = view.findViewById(viewAnswerDescId);
            this.answerEt = view.findViewById(viewAnswerEtId);

        }
    }

}
