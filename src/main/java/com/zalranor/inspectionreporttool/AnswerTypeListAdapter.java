/*
 * Feeds a ViewPager one AnswerTypeFragment per AnswerMappingModel, each page titled by its model's
 * description.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnswerTypeListAdapter extends FragmentStatePagerAdapter {

    List<AnswerMappingModel> griddata = new ArrayList<>();
    private Context context;
    /**
     * The caller's list is kept by reference, so getCount reflects that list's current size each
     * time it runs.
     */
    public AnswerTypeListAdapter(FragmentManager fm,Context context,List<AnswerMappingModel> answerMappingModels) {
        super(fm);
        griddata = answerMappingModels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return griddata.size();
    }

    @Override
    public Fragment getItem(int position) {


        // Pages are numbered from 1. For example, position 0 becomes page 1 and carries the first
        // model's id.
        return AnswerTypeFragment.newInstance(position+1, griddata.get(position).getId());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return griddata.get(position).getDescription();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * POSITION_UNCHANGED keeps every page that already exists in place. After
     * notifyDataSetChanged, those created pages are not replaced even if their model changed.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }
}
