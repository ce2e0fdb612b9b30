/*
 * Shows the rows of one section's questions from an earlier inspection, fetched once through
 * HistoryDAO for the inspection id and section id given to the constructor. getView reuses row
 * views through a ViewHolder kept in the row's tag and fills each row from the QuestionModel at
 * that position. Free text and comments are hidden when they are blank. The risk score gets its
 * background from the model's colour code, or transparent when that code is missing or cannot be
 * parsed.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import renviVik.HistoryDAO;

/**
 * Rows of one section's questions as answered in an earlier inspection: statement, answer, free
 * text, comment and the risk score code in its colour.
 */
public class QuestionHistoryListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<QuestionModel> questionList;

    public QuestionHistoryListAdapter(Context context, long inspId, int sectionId) {
        this.mContext = context;
        // The list is read only here, so the rows show the database as it stood when the adapter
        // was built.
        this.questionList = new HistoryDAO(context).getQuesHistory(inspId, sectionId);
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public QuestionModel getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not a database id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.question_history_list_row, parent, false);
            holder = new ViewHolder();
            holder.txtQuestion = (TextView) rowView.findViewById(R.id.txtQuestion);
            holder.txtAnswer = (TextView) rowView.findViewById(R.id.txtAnswer);
            holder.txtFreeText = (TextView) rowView.findViewById(R.id.txtFreeText);
            holder.txtComments = (TextView) rowView.findViewById(R.id.txtComments);
            holder.txtRiskScore = (TextView) rowView.findViewById(R.id.txtRiskScore);
            // The holder goes into the tag so that a recycled row skips the findViewById lookups.
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        QuestionModel model = questionList.get(position);

        // Numbering starts at 1: position 0 shows as "1. ".
        holder.txtQuestion.setText((position + 1) + ". " + textOf(model.getQuesStat()));
        holder.txtAnswer.setText("Answer: " + textOf(model.getAnswerName()));
        setOptional(holder.txtFreeText, "Free text: ", model.getFreeText());
        setOptional(holder.txtComments, "Comments: ", model.getComment());

        // Risk score code and colour come from a LEFT JOIN, so both may be null.
        holder.txtRiskScore.setText(textOf(model.getRiskScorecode()));
        // The colour is set on every call, even when there is none, because a recycled row would
        // otherwise keep the previous row's background.
        int colour = Color.TRANSPARENT;
        try {
            if (model.getColorCode() != null && !model.getColorCode().isEmpty()) {
                // Color.parseColor throws IllegalArgumentException for text it cannot read, and
                // the catch below turns that into transparent.
                colour = Color.parseColor(model.getColorCode());
            }
        } catch (IllegalArgumentException e) {
            colour = Color.TRANSPARENT;
        }
        holder.txtRiskScore.setBackgroundColor(colour);

        return rowView;
    }

    private static String textOf(String value) {
        // Without this, string concatenation would print "null", as in "Answer: null".
        return value == null ? "" : value;
    }

    /**
     * Free text and comments are shown only when the earlier inspection has them.
     */
    private static void setOptional(TextView view, String label, String value) {
        // A value that is only spaces counts as absent. Visibility is set in both branches because
        // a recycled row may have been hidden for an earlier row.
        if (value == null || value.trim().isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    static class ViewHolder {
        TextView txtQuestion;
        TextView txtAnswer;
        TextView txtFreeText;
        TextView txtComments;
        TextView txtRiskScore;
    }
}
