package dradeBex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalranor.inspectionreporttool.R;

import helperClass.IdNameObject;

import java.util.ArrayList;
import java.util.HashMap;

import renviVik.RootCauseDAO;

/**
 * @NOTE - Used to display root cause headers and their causes in an expandable list
 *
 */
public class RootCausesListAdapter extends BaseExpandableListAdapter{

	
	Context mContext;
	RootCauseFragment rootCauseFragment;
	ArrayList<IdNameObject> rootCausesHeaderList;
	/**
	 * The constructor replaces this map with the caller's map, so changes the fragment makes to
	 * that map show up on the next refresh.
	 */
	HashMap<Integer, ArrayList<RootCauseModel>> rootCausesChildList =new HashMap<>();
	String reportType,rootCauseCode;
	long deficiencyId;
	RootCauseDAO rootCauseDAO;

	public RootCausesListAdapter(Context context,RootCauseFragment rootCauseFragment,
			String reportType,String rootCauseCode,ArrayList<IdNameObject> rootCausesHeaderList,
			HashMap<Integer, ArrayList<RootCauseModel>> rootCausesChildList) {
		
		this.mContext = context;
		this.rootCauseFragment = rootCauseFragment;
		this.reportType = reportType;
		this.rootCausesChildList = rootCausesChildList;
		this.rootCausesHeaderList = rootCausesHeaderList;
		rootCauseDAO = new RootCauseDAO(mContext);
		this.rootCauseCode = rootCauseCode;
		
	}


	/**
	 * Leaves the header list null, so getGroupCount and getGroup throw until a full adapter
	 * replaces this one.
	 */
	public RootCausesListAdapter(FragmentActivity activity) {
	}

	//	This overridden method will return the number of group items in the list.	
	@Override
	public int getGroupCount() {
		return rootCausesHeaderList.size();
	}

	//	This overridden method will return the total number of child items (individual item list) present in each parent(group item)	
	@Override
	public int getChildrenCount(int groupPosition) {
		 
		// A header with no entry in the child map has a null list; the catch turns that into zero
		// children instead of a crash.
		try {
			return rootCausesChildList.get(rootCausesHeaderList.get(groupPosition).getId()).size();
		} catch (Exception e) {
			return 0;
		}
	}

	//	This overridden method will return the group item.
	@Override
	public Object getGroup(int groupPosition) {
		return rootCausesHeaderList.get(groupPosition);
	}

	//	This overridden method will return the child item.
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No guard here: this throws if the header has no children, so callers must stay within
		// getChildrenCount.
		return rootCausesChildList.get(rootCausesHeaderList.get(groupPosition).getId()).get(childPosition);
	}

	//This overridden method will return the group id.
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, so they change when rows are added even though hasStableIds reports
		// true.
		return groupPosition;
	}

	//	This overridden method will return the child id.
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	//	This overridden method will return the group view. We can display the data into the group view.
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout params from the row's root are not applied.
            convertView = infalInflater.inflate(R.layout.root_cause_group_row, null);
        }
		TextView txtRootCause = (TextView)convertView.findViewById(R.id.txtRootCause);
		ImageView imgAdd = (ImageView)convertView.findViewById(R.id.imgAdd);
		
		txtRootCause.setText(rootCausesHeaderList.get(groupPosition).getName());
		// The add icon is always hidden, so insertOrUpdateRootCause cannot be reached from a
		// header row.
		imgAdd.setVisibility(View.GONE);
		
		return convertView;
	}

	//	This overridden method will return the child view. We can display the data into child view.
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// A new holder is made on every call and never stored as a tag, so every call looks up the
		// views again.
		ViewHolder vh = new ViewHolder();
		
		if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.root_cause_child_row,parent, false);
        }

		vh.txtSerialNum = (TextView)convertView.findViewById(R.id.txtSerialNum);
		vh.txtCause = (TextView)convertView.findViewById(R.id.txtCause);
		vh.txtRemarks = (TextView)convertView.findViewById(R.id.txtRemarks);

		RootCauseModel childData = (RootCauseModel) getChild(groupPosition, childPosition);

		vh.txtCause.setText(rootCauseCode.equals("MARCAT") ? childData.getCause() : childData.getCauseType());
		vh.txtRemarks.setText(childData.getRemarks());

		// MARCAT rows hide the serial number; other codes number rows from 1, e.g. childPosition 2
		// shows "3". A recycled view hidden for MARCAT is not made visible again.
		if(rootCauseCode.equals("MARCAT"))
			vh.txtSerialNum.setVisibility(View.GONE);
		else
			vh.txtSerialNum.setText(String.valueOf(childPosition + 1));
		
		return convertView;
	}

	public class ViewHolder{

		TextView txtSerialNum,txtCause,txtRemarks;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
