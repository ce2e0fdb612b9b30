/*
 * Shows deficiencies in a two-level expandable list, filtered by three report-type check boxes and
 * two status buttons. onCreateView binds the views, turns on every filter, loads the list once
 * through fillDeficiencies, and only then attaches the listeners, so each later change reloads the
 * list. fillDeficiencies turns the filter state into the reportCode and status fragments that
 * DefectListDAO receives, then installs a ComplianceListParentAdapter. That adapter calls back
 * into showDeficiencyFragment when a nested row is clicked, and the detail opens either in the
 * side pane or in ComplianceDetailActivity.
 */
package dradeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalranor.inspectionreporttool.HomeActivity;
import com.zalranor.inspectionreporttool.R;

import helperClass.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import renviVik.DefectListDAO;
import renviVik.InspectionListDAO;

/**
 * Lists deficiencies grouped by report type, filtered by the report type
 * check boxes and the open/rectified status buttons. Selecting a deficiency
 * shows a {@link ComplianceDetailFragment} beside the list in two-pane mode,
 * otherwise it starts a {@link ComplianceDetailActivity}.
 */
public class ComplianceFragment extends Fragment {
    public ComplianceFragment() {
    }

    private static final String ARG_POSITION = "position";
    ExpandableListView deficiencyListView;
    TextView txtEmpty;
    CheckBox chkSvi, chkIna, chkOthers;
    /**
     * getActivity() is still null when field initializers run, so this adapter has no context.
     * fillDeficiencies replaces it before any use.
     */
    ComplianceListParentAdapter complianceListParentAdapter = new ComplianceListParentAdapter(getActivity());

    Button btnOpen, btnRectified;
    ToggleButton tglHisCurrent;
	HashMap<String, ArrayList<DeficiencyModel>> complianceHashMap;
    ArrayList<HashMap<String, ArrayList<DeficiencyModel>>> deficiencies;
    DeficiencyModel deficiencyModel;
    InspectionListDAO inspectionListDAO;
    DefectListDAO defectListDAO;

    /**
     * Holds the last expanded top-level group, or -1 when none has been expanded yet. The expand
     * listener uses it to keep only one group open at a time.
     */
    private int lastExpandedPosition = -1;

    /**
     * Both flags start true to match the pressed styling applied at the end of onCreateView, so
     * the first load asks for status "BOTH".
     */
    boolean isOpenClicked = true;
    boolean isCloseClicked = true;

    String status = "";
    private int mPosition;
    boolean isCurrent;
    String role;

    View view;
    ArrayList<String> headings = new ArrayList<String>();
    String reportCode;

    /**
     * These keep their defaults of 0 and null unless the arguments carry SectionId and
     * SectionName. sectionId is passed to every DAO query, and sectionName only changes the action
     * bar title.
     */
    int sectionId = 0;
    String sectionName = null;

    /**
     * Set only in onCreateView, and only when the inflated layout contains the detail container.
     * It stays false otherwise.
     */
    private boolean mTwoPane;
    RelativeLayout relStatusLayout;
    SessionManager sessionManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The title is set here, which is why onCreate turns the options menu on. The same title
        // logic runs again in onResume.
        if (sectionName != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Deficiencies (" + sectionName + ")");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Deficiencies");
        }

        // Clearing the menu leaves the action bar without items. This fragment uses the options
        // menu callbacks only for the title.
        menu.clear();

    }

    /**
     * Only the position goes into the arguments. A caller that needs a section filter must add
     * SectionId and SectionName to the bundle, or the reads in onCreateView return 0 and null.
     */
    public static ComplianceFragment newInstance(int position) {
        ComplianceFragment f = new ComplianceFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.clear();
    }



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.compliance_fragment, container, false);

        // Without arguments, mPosition stays 0, onSectionAttached is not called, and no section
        // filter applies.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            try {
                ((HomeActivity) getActivity()).onSectionAttached(mPosition);
            } catch (Exception e) {
                //do nothing
            }

            sectionId = getArguments().getInt("SectionId");
            sectionName = getArguments().getString("SectionName");

        }

        deficiencyListView = (ExpandableListView) view.findViewById(R.id.item_list);
        btnOpen = (Button) view.findViewById(R.id.btnOpen);
        btnRectified = (Button) view.findViewById(R.id.btnRectified);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);

        chkSvi = (CheckBox) view.findViewById(R.id.chkSvi);
        chkIna = (CheckBox) view.findViewById(R.id.chkIna);
        chkOthers = (CheckBox) view.findViewById(R.id.chkOthers);

        relStatusLayout =(RelativeLayout)view.findViewById(R.id.relStatusLayout);

        inspectionListDAO = new InspectionListDAO(getActivity());
        defectListDAO = new DefectListDAO(getActivity());
        sessionManager = new SessionManager(getActivity());

        if (view.findViewById(R.id.item_detail_container) != null) {

            // The detail container view is present only in the
            // large-screen layouts. If this view is present, then the
            // list should be shown in two-pane mode.
            mTwoPane = true;
        }

        // Hiding the status layout does not change isOpenClicked or isCloseClicked, so queries
        // keep asking for both statuses.
        if (sessionManager.getIsFromLaptop()) {
            relStatusLayout.setVisibility(View.GONE);
        }

        // setChecked runs before the listeners are attached, so it does not trigger extra list
        // loads. Each reportCode set here is overwritten by fillDeficiencies, which rebuilds the
        // filter from the boxes.
        chkSvi.setChecked(true);
        reportCode = "='SVI'";
        headings.add("SVI");

        chkIna.setChecked(true);
        reportCode = "='INA'";
        headings.add("INA");

        chkOthers.setChecked(true);
        reportCode = "='OTH'";
        headings.add("OTHERS");

        fillDeficiencies();

        // Each listener ignores isChecked, because fillDeficiencies reads all three boxes itself.
        chkSvi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                fillDeficiencies();
            }
        });

        chkIna.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fillDeficiencies();
            }
        });

        chkOthers.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fillDeficiencies();
            }
        });


        // Each click flips the flag and swaps the background and text colour so the button shows
        // the new state. It then rebuilds the list with the new status filter.
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenClicked) {

                    isOpenClicked = false;
                    btnOpen.setBackgroundResource(R.drawable.button_border);
                    btnOpen.setTextColor(Color.parseColor("#797979"));
                } else {
                    isOpenClicked = true;
                    btnOpen.setTextColor(Color.parseColor("#ffffff"));
                    btnOpen.setBackgroundResource(R.drawable.button_open_pressed_bg);
                }

                fillDeficiencies();
            }
        });
        btnRectified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCloseClicked) {

                    isCloseClicked = false;
                    btnRectified.setBackgroundResource(R.drawable.button_border);
                    btnRectified.setTextColor(Color.parseColor("#797979"));
                } else {
                    isCloseClicked = true;

                    btnRectified.setBackgroundResource(R.drawable.button_close_pressed_bg);
                    btnRectified.setTextColor(Color.parseColor("#ffffff"));

                }
                fillDeficiencies();
            }
        });

        // Expanding a different group collapses the previous one, so at most one report-type group
        // stays open.
        deficiencyListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    deficiencyListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });

        // This gives both buttons their pressed look so it matches the initial true flags.
        btnRectified.setBackgroundResource(R.drawable.button_close_pressed_bg);
        btnRectified.setTextColor(Color.parseColor("#ffffff"));
        btnOpen.setTextColor(Color.parseColor("#ffffff"));
        btnOpen.setBackgroundResource(R.drawable.button_open_pressed_bg);

        return view;
    }

    /**
     * Maps the check boxes to a reportCode fragment. With only SVI checked it becomes "='SVI'".
     * With SVI and OTHERS checked but not INA it becomes "<>'INA'". All three checked falls
     * through to "ALL", and none checked gives "NONE". Maps the status buttons the same way: both
     * on gives "BOTH", only Open gives "='OPN'", only Rectified gives "='COR'", and both off gives
     * "". The strings are passed as they are to DefectListDAO together with sectionId.
     */
    private void fillDeficiencies() {
        headings = new ArrayList<>();

        if (chkSvi.isChecked() && !chkIna.isChecked() && !chkOthers.isChecked()) {
            reportCode = "='SVI'";
        } else if (!chkSvi.isChecked() && chkIna.isChecked() && !chkOthers.isChecked()) {
            reportCode = "='INA'";
        } else if (!chkSvi.isChecked() && !chkIna.isChecked() && chkOthers.isChecked()) {
            reportCode = "='OTHERS'";
        } else if (chkSvi.isChecked() && chkIna.isChecked() && !chkOthers.isChecked()) {
            reportCode = "<>'OTHERS'";
        } else if (chkSvi.isChecked() && !chkIna.isChecked() && chkOthers.isChecked()) {
            reportCode = "<>'INA'";
        } else if (!chkSvi.isChecked() && chkIna.isChecked() && chkOthers.isChecked()) {
            reportCode = "<>'SVI'";
        } else if (!chkSvi.isChecked() && !chkIna.isChecked() && !chkOthers.isChecked()) {

            reportCode = "NONE";
        } else {
            reportCode = "ALL";
        }

        if (isOpenClicked && isCloseClicked) {
            status = "BOTH";
        } else if (isOpenClicked && !isCloseClicked) {
            status = "='OPN'";
        } else if (!isOpenClicked && isCloseClicked) {
            status = "='COR'";
        } else {
            status = "";
        }

        // "NONE" skips the database and shows the empty view. Because it passes false, txtEmpty
        // keeps whatever text it already had.
        if (reportCode.equals("NONE")) {
            setEmptyDeficiencies(false);
        } else {

            ArrayList<String> deficiencyHeaderList = defectListDAO.fetchDeficiencyHeaderList(reportCode, status, sectionId);

            // An empty header list from the DAO shows "No deficiencies found".
            if (deficiencyHeaderList.size() == 0) {
                setEmptyDeficiencies(true);
            } else {
               // A new adapter is built on every reload with this fragment as its callback. The
               // same status, reportCode and sectionId are used for every nested query it makes.
               complianceListParentAdapter = new ComplianceListParentAdapter(this, getActivity(), status, deficiencyHeaderList, reportCode, sectionId);
                deficiencyListView.setAdapter(complianceListParentAdapter);
            }
        }
    }


    /**
     * Swaps in an adapter built with only a context, whose headings list is null. Its
     * getGroupCount catches the resulting exception and returns 0, so the list becomes empty and
     * the empty view appears.
     */
    public void setEmptyDeficiencies(boolean noneFound) {
        deficiencies = new ArrayList<HashMap<String, ArrayList<DeficiencyModel>>>();
        complianceListParentAdapter = new ComplianceListParentAdapter(getActivity());
        deficiencyListView.setAdapter(complianceListParentAdapter);

        if (noneFound) {
            txtEmpty.setText("No deficiencies found");
        }

        deficiencyListView.setEmptyView(txtEmpty);
        txtEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the nested list's child click in ComplianceListParentAdapter. The four keys
     * match those ComplianceDetailActivity reads from its extras and ComplianceDetailFragment
     * reads from its arguments.
     */
    public void showDeficiencyFragment(DeficiencyModel deficiencyModel) {
        if (mTwoPane) {
            // In two-pane mode, show the detail view beside the list by
            // replacing the detail fragment using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putBoolean("ISCURRENT", isCurrent);
            arguments.putLong("DEFICIENCYID", deficiencyModel.getDeficiencyId());
            arguments.putString("REPORTTYPE",deficiencyModel.getReportCode());
            arguments.putString("ROOTCAUSETYPECODE",deficiencyModel.getRootCauseTypeCode());

            ComplianceDetailFragment fragment = new ComplianceDetailFragment();
            fragment.setArguments(arguments);

            // replace, not add, so choosing another deficiency swaps out the detail fragment
            // already in the pane.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .commit();

        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            Context context = view.getContext();
            // The context comes from the inflated view, so this needs onCreateView to have run.
            Intent intent = new Intent(context, ComplianceDetailActivity.class);
            intent.putExtra("ISCURRENT", isCurrent);
            intent.putExtra("DEFICIENCYID", deficiencyModel.getDeficiencyId());
            intent.putExtra("REPORTTYPE",deficiencyModel.getReportCode());
            intent.putExtra("ROOTCAUSETYPECODE",deficiencyModel.getRootCauseTypeCode());
            context.startActivity(intent);
        }
    }

    @Override
    public void onResume() {

        // The title is reapplied on every resume, for example after returning from the detail
        // activity, which sets its own title.
        if (sectionName != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Deficiencies (" + sectionName + ")");
        } else {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Deficiencies");
        }
        super.onResume();
    }
}
