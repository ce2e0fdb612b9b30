/*
 * Binds a list of SubSectionsModel to rows, each with a heading and a comment field inside a
 * CommentsCustom widget. getView inflates a new row for each call, fills in the heading and the
 * comment text, and sets the widget's position, row id, type "EXE" and a 4000 character limit. A
 * TextWatcher copies each edit back into the model through setComment. The list is held by
 * reference, so edits change the caller's models.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import helperClass.CommentsCustom;

import java.util.ArrayList;
import java.util.List;

public class ExecutiveSummaryAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<SubSectionsModel> subSectionList;

    private List<SubSectionsModel> listSubSectionsModel;

    public ExecutiveSummaryAdapter(Context context, ArrayList<SubSectionsModel> subSectionList){
         this.mContext = context;
         this.subSectionList = subSectionList;

    }

    @Override
    public int getCount() {
        // An empty list gives zero rows.
        return subSectionList.size();
    }

    @Override
    public SubSectionsModel getItem(int position) {
        return subSectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored, so each bind inflates a new row with its own EditText and
        // watcher, and the holder is never stored as a tag.
        rowView = inflater.inflate(R.layout.executive_summary_list_row, null);
        ViewHolder holder = new ViewHolder();

        holder.subSectionHeading = (TextView)rowView.findViewById(R.id.subSectionName);
        // The comment EditText is looked up inside the CommentsCustom view, not at the root of the
        // row.
        holder.commentsCustom = (EditText)rowView.findViewById(R.id.customComment)
                .findViewById(R.id.comments);

        holder.subSectionHeading.setText(subSectionList.get(position).getSectionName());
        // The field is filled from getDesc, the stored comment that setComment writes.
        holder.commentsCustom.setText(subSectionList.get(position).getDesc());

        CommentsCustom customComment = (CommentsCustom)rowView.findViewById(R.id.customComment);
        customComment.setIndex(position);
        customComment.setRefRowId(subSectionList.get(position).getId());
        // "EXE" is the same type string that ExecutiveSummary checks before it applies a returned
        // comment.
        customComment.setFileType("EXE");
        customComment.setMaxLength(4000);


        // The watcher is added after setText, so filling the field does not call setComment. Later
        // edits write the full text into the model at the captured position.
        holder.commentsCustom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                subSectionList.get(position).setComment(s.toString());
            }
        });

        return rowView;
    }

    /**
     * A holder is built for each row but is not kept for reuse.
     */
    static class ViewHolder{
        TextView subSectionHeading;
        EditText commentsCustom;
    }
}
