/*
 * Builds one fragment per tab from the values passed to the constructor. Position 0 gives the
 * deficiency, position 1 its root causes, and any other position its actions filtered by the fixed
 * action code. The tab count and titles both come from TAB_TITLES. Adding a tab therefore needs
 * both a title and a matching case in getItem.
 */
package dradeBex;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The three detail tabs of one deficiency: the deficiency itself, its root causes and its
 * actions.
 */
public class CompliancePagerAdapter extends FragmentPagerAdapter {

    /**
     * AdminStructureEntity code of the action type whose actions the actions tab lists
     * (ActionListDAO.fetchActionList joins ActionDetailsList.ACTION_TYPE_ID on it).
     */
    static final String SEAFARER_ACTION_CODE = "SA";

    /**
     * The order must match the positions in getItem, and the length sets the tab count.
     */
    private static final String[] TAB_TITLES = {"Deficiency", "Root Causes", "Actions"};

    Context _context;
    boolean isCurrent;
    long deficiencyId;
    String rootCauseTypeCode, reportType;

    public CompliancePagerAdapter(Context context, FragmentManager fm, boolean isCurrent, long deficiencyId, String rootCauseTypeCode, String reportType) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position. The fields are therefore read only when a tab's fragment is first
        // created.
        super(fm);
        _context = context;
        this.isCurrent = isCurrent;
        this.deficiencyId = deficiencyId;
        this.rootCauseTypeCode = rootCauseTypeCode;
        this.reportType = reportType;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return DeficiencyFragment.newInstance(isCurrent, deficiencyId, reportType);
            case 1:
                return RootCauseFragment.newInstance(isCurrent, deficiencyId, reportType, rootCauseTypeCode);
            // The default case covers position 2 and any higher position.
            default:
                return ActionFragment.newInstance(isCurrent, deficiencyId, SEAFARER_ACTION_CODE);
        }
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return TAB_TITLES[position];
    }
}
