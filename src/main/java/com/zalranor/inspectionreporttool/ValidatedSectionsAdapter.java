/*
 * Turns each validation entry into a row showing its description and error count, and opens the
 * screen where that entry is handled when any part of the row is tapped. clickfunction picks the
 * destination by the entry's type. T opens ExecutiveSummary, A opens AdditionalImages and Q opens
 * SectionActivity with the section's counts. Any other type asks HomeActivity to select drawer
 * item 1. The list passed in is stored without copying.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

public class ValidatedSectionsAdapter extends BaseAdapter {

    private Context context;
    ArrayList<ValidationListModel> ValidatedList = new ArrayList<>();


    public ValidatedSectionsAdapter(Context context, ArrayList<ValidationListModel> validatedList) {
        this.context = context;
        this.ValidatedList = validatedList;

    }

    @Override
    public int getCount() {
        return ValidatedList.size();
    }

    @Override
    public Object getItem(int i) {
        return ValidatedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids do not stay with an entry when the list
        // changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call and the view argument is not reused; the holder only
        // groups this row's widgets locally.
        ViewHolder holder = new ViewHolder();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = mInflater.inflate(R.layout.validated_sections_row, null);
        holder.txtSection = rowView.findViewById(R.id.txtSection);
        holder.txtError = rowView.findViewById(R.id.txtError);
        holder.ivWarning = rowView.findViewById(R.id.iv_warning);
        holder.llValidator = rowView.findViewById(R.id.llValidator);

        holder.txtSection.setText(ValidatedList.get(position).getDesc());
        // String.valueOf on a null Integer shows the text null.
        holder.txtError.setText(String.valueOf(ValidatedList.get(position).getTotalErrorCount()));


        // All four listeners route to clickfunction with the same position, so the whole row acts
        // as one tap target.
        holder.txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickfunction(position);
            }
        });

        holder.ivWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickfunction(position);
            }
        });
        holder.txtError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickfunction(position);
            }
        });
        holder.llValidator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickfunction(position);
            }
        });
        return rowView;
    }

    /**
     * getType must not be null, since equals is called on it. The fallback branch casts context to
     * HomeActivity, so the adapter must be built with that activity whenever entries of another
     * type can appear.
     */
    void clickfunction(int position) {
        ValidationListModel data = ValidatedList.get(position);
        if (data.getType().equals("T")) {
            Intent i = new Intent(context, ExecutiveSummary.class);
            i.putExtra("SectionName", data.getDesc().toString());
            i.putExtra("CommentsError",ValidatedList.get(position).getTotalErrorCount());
            i.putExtra("SectionID", data.getId());
            context.startActivity(i);
        }else if ( data.getType().equals("A")){
            Intent i = new Intent(context, AdditionalImages.class);
            i.putExtra("IsValidation", "YES");
            i.putExtra("PAGE_NAME", "Additional");
            context.startActivity(i);

        } else if (data.getType().equals("Q")) {
            Intent i = new Intent(context, SectionActivity.class);
            i.putExtra("SectionID", data.getId());
            i.putExtra("IsValidation", "YES");
            i.putExtra("NoSecComm", ValidatedList.get(position).getNoSecCommentCount());
            i.putExtra("QuesCount", ValidatedList.get(position).getQues_count());
            i.putExtra("SecImgCount", ValidatedList.get(position).getSecImgCount());
            i.putExtra("NoSecCImgComm", ValidatedList.get(position).getNoSecImgCommCount());

            context.startActivity(i);
        }
        else {
            ((HomeActivity) context).onNavigationDrawerItemSelected(1);
        }
    }


    static class ViewHolder {
        TextView txtSection;
        ImageView ivWarning;
        TextView txtError;
        ConstraintLayout llValidator;


    }
}
