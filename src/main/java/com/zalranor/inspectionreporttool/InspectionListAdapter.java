/*
 * Fills one row per inspection model with vessel name, inspection name, commence date and size,
 * and marks the inspection held in the session as downloaded. A SessionManager is created once in
 * the constructor, and each row's id is compared with the session's inspection id while the row is
 * bound.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helperClass.SessionManager;

import java.util.ArrayList;

public class InspectionListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<InspectionModel> inspListModel;
    /**
     * Views of the row currently being bound; they are reassigned on every getView call and only
     * describe the last row bound.
     */
    TextView txtVesselName, txtInspName, txtDate, txtDownloaded;
    ImageView imgSync;
    SessionManager session;
    RelativeLayout inspLayout;




    public InspectionListAdapter(Context context, ArrayList<InspectionModel> inspListModel) {
        this.context = context;
        this.inspListModel = inspListModel;
        session=new SessionManager(context);
    }

    @Override
    public int getCount() {
        return inspListModel.size();
    }
    @Override
    public Object getItem(int position) {
        return inspListModel.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Item ids are row positions, so they change if the list is reordered.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; either way every child view is
        // looked up and rebound.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.inspection_list_row, null);
        }
        imgSync = (ImageView) convertView.findViewById(R.id.imgSync);
        inspLayout = (RelativeLayout) convertView.findViewById(R.id.inspLayout);

        txtVesselName = (TextView)convertView.findViewById(R.id.txtVesselName);
        txtVesselName.setText(inspListModel.get(position).getVesselName());
        txtInspName = (TextView)convertView.findViewById(R.id.txtInspName);
        txtInspName.setText(inspListModel.get(position).getName());
        txtDate = (TextView)convertView.findViewById(R.id.txtDate);

        txtDate.setText(inspListModel.get(position).getCommenceDate());
        txtDownloaded = (TextView)convertView.findViewById(R.id.txtDownloaded);
        // The size text is shown unless the row is the session's inspection, which overwrites it
        // below.
        txtDownloaded.setText(inspListModel.get(position).getSize());

        // The matching row is restyled as downloaded; every other row gets the layout's colour,
        // sync icon and background back, so a recycled view does not keep the downloaded styling.
        if (inspListModel.get(position).getId().equals(session.getInspecID())) {
            txtDownloaded.setText("Downloaded");
            txtDownloaded.setTextColor(Color.parseColor("#2f9d56"));
            imgSync.setVisibility(View.GONE);
            inspLayout.setBackgroundColor(Color.WHITE);
        } else {
            txtDownloaded.setTextColor(Color.parseColor("#555555"));
            imgSync.setVisibility(View.VISIBLE);
            inspLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }

        return convertView;
    }
}
