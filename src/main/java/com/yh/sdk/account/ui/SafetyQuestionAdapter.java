/*
 * Lists safety questions, each row showing a numbered question, its answer description, and an
 * input whose hint comes from the question. Typed text is kept per position in a SparseArray so
 * recycled rows show the right draft. It is also trimmed and written into the SafetyQuestion via
 * setAnswer, and getQuestions returns the same list so callers can read those answers.
 */
package com.yh.sdk.account.ui;

import com.yh.sdk.account.adapter.TextWatcherAdapter;
import android.text.Editable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.sdk.account.entity.SafetyQuestion;
import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.common.util.ResUtils;

import java.util.List;

public class SafetyQuestionAdapter extends BaseAdapter {
    private final List<SafetyQuestion> questions;
    /**
     * Raw, untrimmed answer text keyed by row position; it outlives the row views, which are
     * recycled while scrolling.
     */
    private final SparseArray<String> answerTexts = new SparseArray<>();

    public SafetyQuestionAdapter(List<SafetyQuestion> questions) {
        this.questions = questions;
    }

    public List<SafetyQuestion> getQuestions() {
        return questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SafetyQuestionViewHolder holder;
        if (convertView == null) {
            int resId = ResUtils.getLayout(StringDecoder.decode(new byte[]{}, new byte[]{}));
            convertView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            holder = new SafetyQuestionViewHolder(convertView);
        } else {
            holder = (SafetyQuestionViewHolder) convertView.getTag();
        }
        final SafetyQuestion question = questions.get(position);
        // The row number is position + 1, so the first question is numbered 1; it is appended to a
        // decoded key before localization, and the question text follows.
        String text = AccountUtils.getLocalizedText(StringDecoder.decode(new byte[]{},
                new byte[]{}) + (position+1)) + question.getQuestion();
        holder.questionView.setText(text);
        holder.answerView.setText(question.getAnswerDesc());
        holder.answerInput.setHint(question.getAnswerHint());
        final int answerPosition = position;
        // The old watcher must come off before setText, or restoring this row's text would fire
        // the watcher bound to the view's previous position and overwrite that position's stored
        // answer.
        if (holder.answerWatcher != null) {
            holder.answerInput.removeTextChangedListener(holder.answerWatcher);
        }
        // Rows without a stored answer get an empty field, clearing text left over from a recycled
        // view.
        holder.answerInput.setText(answerTexts.get(answerPosition, ""));
        holder.answerWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                answerTexts.put(answerPosition, s.toString());
                question.setAnswer(s.toString().trim());
            }
        };
        holder.answerInput.addTextChangedListener(holder.answerWatcher);
        return convertView;
    }

    public static class SafetyQuestionViewHolder {
        private final TextView questionView;
        private final TextView answerView;
        private final EditText answerInput;
        /**
         * Kept so the next bind of this view can detach it before reusing the input.
         */
        private TextWatcherAdapter answerWatcher;

        public SafetyQuestionViewHolder(View view) {
            view.setTag(this);
            int questionId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int tvAnswerId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            int etAnswerId = ResUtils.getId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            questionView = (TextView) view.findViewById(questionId);
            answerView = (TextView) view.findViewById(tvAnswerId);
            answerInput = (EditText) view.findViewById(etAnswerId);
        }
    }
}
