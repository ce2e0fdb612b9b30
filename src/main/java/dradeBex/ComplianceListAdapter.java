package dradeBex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalranor.inspectionreporttool.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Second-level adapter listing the deficiencies of one report type,
 * grouped by the keys of the given maps.
 */
public class ComplianceListAdapter extends BaseExpandableListAdapter {
	/**
	 * Each element of deficiencies is a map expected to hold a single key, the group title. Its
	 * value is that group's deficiencies.
	 */
	Context mContext;
    ArrayList<HashMap<String, ArrayList<DeficiencyModel>>> deficiencies;
    ArrayList<DeficiencyModel> childList;
    
    public ComplianceListAdapter(Context context, ArrayList<HashMap<String, ArrayList<DeficiencyModel>>> deficiencies) {
        mContext = context;
        this.deficiencies = deficiencies;
    }
    
    @Override
    public int getGroupCount() {
        // This method returns the number of groups
        return this.deficiencies.size();
    }     

    /**
     * Also caches the group's children in childList. getChild reads that cache, so it relies on the
     * list having called this method for the same group first; getChildView calls it itself. An
     * empty map makes next() throw NoSuchElementException.
     */
    @Override
    public int getChildrenCount(int groupPosition) {  
        // This method returns the number of children in a specific group.
        HashMap<String, ArrayList<DeficiencyModel>> groupDeficiency = this.deficiencies.get(groupPosition);
        
        //This method returns an entry set of key/value pairs that exist in this HashMap.
        Map.Entry<String, ArrayList<DeficiencyModel>> mapEntry = groupDeficiency.entrySet().iterator().next();
        childList = mapEntry.getValue();

        return childList.size();
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        // This method returns the group object for a specified group position.
        return this.deficiencies.get(groupPosition);
    }
    
    /**
     * Ignores both positions and returns the cached list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole child list of the last counted group.
        return childList;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.compliance_list_header_row, null);
        }
        HashMap<String, ArrayList<DeficiencyModel>> groupDeficiency = this.deficiencies.get(groupPosition);
        //This method returns an entry set of key/value pairs that exist in this HashMap.
        Map.Entry<String, ArrayList<DeficiencyModel>> mapEntry = groupDeficiency.entrySet().iterator().next();
        String strFamilyName = mapEntry.getKey();

        TextView txtListHeader = (TextView) view.findViewById(R.id.txtListHeader);
        // Indents inner headers further than the outer headers, which use 40.
        txtListHeader.setPadding(50, 2, 5, 2);
        txtListHeader.setText(strFamilyName);         
        
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

    // A new holder is made on every call and the views are looked up each time, so nothing is kept
    // between rows.
    ViewHolder holder = new ViewHolder();
    if (convertView == null) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(R.layout.compliance_list_row, parent, false);
    }

    holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
    holder.txtRefNo = (TextView) convertView.findViewById(R.id.txtRefNo);
    holder.txtSeverity = (TextView)convertView.findViewById(R.id.txtSeverity);
    holder.statusView=convertView.findViewById(R.id.statusView);

    // The list may have counted another group last, so childList is filled for this group.
    getChildrenCount(groupPosition);

    holder.txtContent.setText(childList.get(childPosition).getDesc());
    holder.txtRefNo.setText(childList.get(childPosition).getRefNum());
    holder.txtSeverity.setText(childList.get(childPosition).getSeverity());

    // A null status throws here. Any value other than "Open" or "Rectified" gets the grey colour.
    if (childList.get(childPosition).getStatus().equals("Open")) {
        holder.statusView.setBackgroundColor(Color.parseColor("#B71B1C"));
    } else if (childList.get(childPosition).getStatus().equals("Rectified")) {
        holder.statusView.setBackgroundColor(Color.parseColor("#41B957"));
    } else {
        holder.statusView.setBackgroundColor(Color.parseColor("#A5A5A5"));
    }

    return convertView;
}

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are positions, so they stay stable only while the data does not change under the list.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    

    public class ViewHolder{
        TextView txtContent;
        TextView txtRefNo;
        TextView txtSeverity;
        View statusView;

    }
}
