package dradeBex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalranor.inspectionreporttool.R;

import helperClass.CommonFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import renviVik.DefectListDAO;

/**
 * Top-level adapter of the {@link ComplianceFragment} list: one group per
 * report type heading, each holding a nested list of its deficiencies.
 */
public class ComplianceListParentAdapter extends BaseExpandableListAdapter {
	/**
	 * Top-level adapter for ComplianceFragment. It has one group per heading, and each group shows
	 * a nested expandable list of that heading's deficiencies.
	 */
	String status, reportCode;
    Context mContext;
    ArrayList<String> headings;
    ArrayList<HashMap<String, ArrayList<DeficiencyModel>>> deficiencies;
    HashMap<String, ArrayList<DeficiencyModel>> complianceHashMap;
    ComplianceFragment complianceFragment;
    int sectionId;

    DefectListDAO defectListDAO;
    DeficiencyModel deficiencyModel;

    /**
     * Empty-list constructor. headings stays null, and getGroupCount returns 0 by catching the
     * resulting exception.
     */
    public ComplianceListParentAdapter(Context context) {
        mContext = context;
    }

    public ComplianceListParentAdapter(ComplianceFragment complianceFragment, Context context, String status, ArrayList<String> headings, String reportCode, int sectionId) {
        mContext = context;
        this.headings = headings;
        defectListDAO = new DefectListDAO(mContext);
        this.complianceFragment = complianceFragment;
        this.status = status;
        this.sectionId = sectionId;
        this.reportCode = reportCode;
    }

    @Override
    public int getGroupCount() {
        // This method returns the number of groups
        try {
            return this.headings.size();

        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Each heading has exactly one child, which is the whole nested list view.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each heading holds exactly one nested list view.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // This method returns the group object for a specified group position.
        return this.headings.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // This method returns the child object for a specified group and child position.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.compliance_list_header_row, null);
        }

        TextView txtListHeader = (TextView) view.findViewById(R.id.txtListHeader);
        txtListHeader.setPadding(40, 2, 5, 2);
        txtListHeader.setTypeface(null, Typeface.BOLD_ITALIC);
        txtListHeader.setText(headings.get(groupPosition));

        return view;
    }

    /**
     * Queries the database and builds a new nested list view on every call. convertView is never
     * reused. The heading text is quoted and passed as the report type filter.
     */
    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        deficiencies = defectListDAO.fetchDeficiencies("'" + headings.get(groupPosition) + "'", status, sectionId);

        final ComplianceListAdapter complianceListAdapter = new ComplianceListAdapter(mContext, deficiencies);

        final CustomExpandableListView secondLevelExpListView = new CustomExpandableListView(mContext);
        secondLevelExpListView.setPadding(40, 2, 5, 2);
        secondLevelExpListView.setAdapter(complianceListAdapter);

        // The nested list must be given an explicit height to show inside the outer list's child
        // row.
        CommonFunctions.setDynamicHeight(secondLevelExpListView);

        secondLevelExpListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Each nested list keeps its own last expanded group, so it collapses only its own.
            private int lastExpandedPosition = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    secondLevelExpListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        secondLevelExpListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // The group is taken from the ComplianceListAdapter by group position, not from
                // the list's flat wrapper, whose index counts the rows of expanded groups. The
                // single key/value entry of its map supplies the clicked deficiency.
                complianceHashMap = (HashMap<String, ArrayList<DeficiencyModel>>) complianceListAdapter.getGroup(groupPosition);
                Map.Entry<String, ArrayList<DeficiencyModel>> mapEntry = complianceHashMap.entrySet().iterator().next();
                deficiencyModel = mapEntry.getValue().get(childPosition);

                complianceFragment.showDeficiencyFragment(deficiencyModel);

                // Returning false leaves the click unconsumed, so default handling still runs.
                return false;
            }
        });

        return secondLevelExpListView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

   public class ViewHolder {
        TextView txtContent;
        TextView txtRefNo;
        TextView txtSeverity;
        View statusView;

    }
}
