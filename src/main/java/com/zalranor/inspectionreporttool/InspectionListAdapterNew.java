/*
 * Binds a list of inspection entries to list-view rows, one row per entry. getCount and getItem
 * read straight from the list reference passed to the constructor, so the adapter always reflects
 * that same list object. getView reuses a recycled row when one is given. It fills in the vessel
 * name, inspection name and a reformatted inspection date, and shows exactly one of two download
 * labels based on the entry's downloaded flag.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helperClass.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InspectionListAdapterNew extends BaseAdapter {
	private Context context;
	private ArrayList<InspectionListEntityModel> inspListModel;
    RelativeLayout inspLayout;
    /**
     * These fields are reassigned on every getView call, so they only point at the views of the
     * row bound most recently.
     */
    TextView txtVesselName, txtInspName, txtDate, txtDownloaded, txtDownload;
	ImageView imgSelectedInspection, imgSync;

	SessionManager session;
	
	public InspectionListAdapterNew(Context context, ArrayList<InspectionListEntityModel> insList) {
		this.context = context;
		this.inspListModel = insList;
        session = new SessionManager(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when no recycled row is offered. A recycled row keeps the
		// label visibility from its previous entry, so both labels are set explicitly below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.inspection_list_row_new, null);
		}
        txtDownloaded = (TextView)convertView.findViewById(R.id.txtDownloaded);
        txtDownload = (TextView)convertView.findViewById(R.id.txtDownload);
		txtVesselName = (TextView) convertView.findViewById(R.id.txtVesselName);
		txtInspName = (TextView) convertView.findViewById(R.id.txtInspName);
		txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        txtVesselName.setText(inspListModel.get(position).getVesselName());
        txtInspName.setText(inspListModel.get(position).getInspectionName());

        // To format the inspectiondate
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // The stored pattern becomes day, abbreviated month name and year, with the month name in
        // the device's default locale.
        SimpleDateFormat output = new SimpleDateFormat("dd-MMM-yyyy");
        // The raw stored string is the fallback: if parsing fails, it is shown unchanged.
        String formattedTime = inspListModel.get(position).getInspectionDate();
        try {
            Date d = sdf.parse(inspListModel.get(position).getInspectionDate());
            formattedTime = output.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        txtDate.setText(formattedTime);

        // Only the exact, case-sensitive string "Y" counts as downloaded, and any other value
        // shows the download label. The flag must not be null, because equals is called on it.
        if (inspListModel.get(position).getIsDownloaded().equals("Y")) {
            txtDownload.setVisibility(View.GONE);
            txtDownloaded.setVisibility(View.VISIBLE);
        } else {
            txtDownload.setVisibility(View.VISIBLE);
            txtDownloaded.setVisibility(View.GONE);
        }
		return convertView;
	}

}
