package dradeBex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalranor.inspectionreporttool.R;
import com.google.android.material.tabs.TabLayout;

/**
 * A fragment representing a single Compliance detail screen.
 * This fragment is either shown beside the {@link ComplianceFragment}
 * list in two-pane mode or contained in a {@link ComplianceDetailActivity}.
 */
public class ComplianceDetailFragment extends Fragment {
    /**
     * The fragment argument representing the item ID that this fragment
     * represents.
     */
    public static final String ARG_ITEM_ID = "item_id";


    /**
     * Built again on every onCreateView from the arguments, so the tabs always reflect the current
     * deficiency.
     */
    private CompliancePagerAdapter compliancePagerAdapter;

    private boolean isCurrent;
    private String reportType, rootCauseTypeCode;
    private long deficiencyId;
    private FragmentManager fragman;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ComplianceDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no options menu, onCreateOptionsMenu is not called for this fragment, and the list
        // fragment's items stay hidden.
        setHasOptionsMenu(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items added by other fragments if a menu is ever requested.
        menu.clear();
    }


    /**
     * Reads the four arguments set by ComplianceDetailActivity or by
     * ComplianceFragment.showDeficiencyFragment. getArguments() must be non-null here or the reads
     * throw.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.compliance_details_fragment, container, false);

        Bundle args = getArguments();
        isCurrent = args.getBoolean("ISCURRENT");
        reportType=args.getString("REPORTTYPE");
        rootCauseTypeCode=args.getString("ROOTCAUSETYPECODE");
        deficiencyId=args.getLong("DEFICIENCYID");


        ViewPager viewpager = (ViewPager) rootView.findViewById(R.id.viewPager);

        // The pager adapter gets the activity's fragment manager, not getChildFragmentManager().
        // The pages are therefore owned by the activity, not nested in this fragment.
        fragman = getActivity().getSupportFragmentManager();
		compliancePagerAdapter = new CompliancePagerAdapter(getActivity(), fragman, isCurrent, deficiencyId, rootCauseTypeCode, reportType);
        viewpager.setAdapter(compliancePagerAdapter);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tabs);
        // Tab titles come from the adapter, so the adapter must be set before setupWithViewPager.
        tabLayout.setupWithViewPager(viewpager);

        // Forces the pager and tabs to re-read the new adapter's page count.
        viewpager.getAdapter().notifyDataSetChanged();
        viewpager.invalidate();

        return rootView;
    }
}
