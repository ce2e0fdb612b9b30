/*
 * Feeds the section list screen. The constructor loads the sections through
 * SectionsListDAO.getSectionsList, and getView turns each SectionModel into a row whose look
 * depends on its TabType. Rows of type "A" and "T" show only a label and a completion colour.
 * Every other row also shows the rounded risk score in the section's colour and, when a critical
 * inspection id is set, a link that opens SectionHistoryActivity.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import renviVik.SectionsListDAO;

public class SectionsListAdapter extends BaseAdapter {

	private Context context;
	
	Integer percentage;
	
	ArrayList<SectionModel> sectionsList = new ArrayList<SectionModel>();
	
	SectionsListDAO sectionDao;
	
	public SectionsListAdapter(Context c, Integer percentage) {
		this.context = c;
		sectionDao = new SectionsListDAO(context);
		this.percentage = percentage;
		fetchSectionsList();
	}
	
	@Override
	public int getCount() {
		return sectionsList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return sectionsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Positions double as ids, so an id names a different section once the list is reloaded in
		// another order.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final SectionModel objSectionModel = sectionsList.get(position);
		// A new row is inflated on every call and convertView is never reused, so no visibility or
		// colour left over from an earlier row carries into this one.
		View viewRow = inflater.inflate(R.layout.inspection_fragment_row, null);
		
		TextView txtSection = (TextView) viewRow.findViewById(R.id.txtSection);

		TextView inspAlertHistory = (TextView) viewRow.findViewById(R.id.inspAlertHistory);

		TextView txtComplete = (TextView) viewRow.findViewById(R.id.txtComplete);
        GradientDrawable background = (GradientDrawable) txtComplete.getBackground();

        TextView txtScore = (TextView) viewRow.findViewById(R.id.txtScore);

		if (objSectionModel.getTabType().equals("A")){
			txtSection.setText("Additional Photos");
            inspAlertHistory.setVisibility(View.GONE);
            txtScore.setVisibility(View.GONE);

            // Only the exact text "Y" gives green; any other value, including "y", gives grey.
            if (objSectionModel.getIsComplete().equals("Y")){
                background.setColor(Color.parseColor("#5BDC72"));
            } else {
                background.setColor(Color.parseColor("#C7C7C9"));
            }
		} else if (objSectionModel.getTabType().equals("T")){
			txtSection.setText(sectionsList.get(position).getDesc());
            txtScore.setVisibility(View.GONE);
            inspAlertHistory.setVisibility(View.GONE);
            if (objSectionModel.getIsComplete().equals("Y")){
                background.setColor(Color.parseColor("#5BDC72"));
            } else {
                background.setColor(Color.parseColor("#C7C7C9"));
            }
		} else {
			txtSection.setText(sectionsList.get(position).getDesc());
			// Math.round on the double rating gives the nearest whole number with halves rounding
			// up: 3.5 shows as 4 and 3.4 as 3.
			txtScore.setText
					(String.valueOf(Math.round(objSectionModel.getRisk_Rating())));
            txtScore.setVisibility(View.VISIBLE);
            // A null or malformed colour code makes parseColor throw; the exception is dropped and
            // the score keeps its drawable's default colour.
            try {
                GradientDrawable bgScoreColor = (GradientDrawable) txtScore.getBackground();
                bgScoreColor.setColor(Color.parseColor(objSectionModel.getColour_code()));
            }catch (Exception ex){};

            // Zero means no critical inspection, so the link is hidden. For any other id the link
            // keeps its layout visibility, and the listener below opens the history with the
            // section id, name and that id.
            if (objSectionModel.getCritical_insp_id()==0){
                inspAlertHistory.setVisibility(View.GONE);
            }

            if (objSectionModel.getIsComplete().equals("Y")){
                background.setColor(Color.parseColor("#5BDC72"));
            } else {
                background.setColor(Color.parseColor("#C7C7C9"));
            }

            inspAlertHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long critical_insp_id = objSectionModel.getCritical_insp_id();
                    Intent i = new Intent(context,SectionHistoryActivity.class);
                    i.putExtra("SectionId",objSectionModel.getId());
                    i.putExtra("SectionName",objSectionModel.getDesc());
                    i.putExtra("CriticalInspId",critical_insp_id);
                    context.startActivity(i);
                }
            });

		}
		
		return viewRow;
	}

    

	/**
	 * Replaces the list reference but does not call notifyDataSetChanged, so a caller refreshing a
	 * list that is already shown must call it as well.
	 */
	public void fetchSectionsList() {
		sectionsList = sectionDao.getSectionsList();
	}
}
