/*
 * Supplies one history page per inspection to a ViewPager, building each page's fragment on demand
 * from the inspection at that index.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SectionHistoryAdapter extends FragmentStatePagerAdapter {

    ArrayList<InspectionModel> inspModel;
    TextView txtInspDate, txtInspName;
    int sectionId;
    String sectionName;
    long criticalInspId;
    Context _context;

    /**
     * The shorter constructors leave sectionId and criticalInspId at 0 and sectionName null; this
     * one also leaves inspModel null.
     */
    public SectionHistoryAdapter(FragmentManager fm) {
        super(fm);
    }

    public SectionHistoryAdapter(FragmentManager fm, ArrayList<InspectionModel> inspModel) {
        super(fm);
        this.inspModel = inspModel;
    }

    public SectionHistoryAdapter(FragmentManager fm, Context context, ArrayList<InspectionModel> inspModel, long criticalInspId, int sectionId, String sectionName) {
        super(fm);
        this.inspModel = inspModel;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
        this.criticalInspId = criticalInspId;
        _context = context;
    }

    // index of the inspection matching criticalInspId, or POSITION_NONE
    @Override
    public int getItemPosition(Object object) {
        // Linear scan by id; the argument is never examined, so the answer depends only on
        // inspModel and criticalInspId. For ids 11, 12 and 15 with criticalInspId 12, it returns
        // 1.
        for(int i=0; i < inspModel.size(); i++){
            if(inspModel.get(i).getId() == criticalInspId){
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        // Passes the page index, the section, that inspection's id, the section name, and the
        // inspection's section comments and risk rating to the fragment's factory.
        return SectionHistoryFragment.newInstance(position,sectionId,inspModel.get(position).getId()
                , sectionName,  inspModel.get(position).getSectionComments(), inspModel.get(position).getRiskRating());

    }

    @Override
    public int getCount() {
        return inspModel.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Name, a line break, then the completed date in parentheses, so each tab label spans two
        // lines.
        return inspModel.get(position).getName()+" \n("+inspModel.get(position).getCompletedDate()+")";
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
