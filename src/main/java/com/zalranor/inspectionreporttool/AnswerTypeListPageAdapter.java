/*
 * Fills a ViewPager with plain views instead of fragments. Each page is a freshly inflated
 * answer_type_fragment layout titled by its model's description, and it is added to or removed
 * from the pager's container directly.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AnswerTypeListPageAdapter extends PagerAdapter {

    List<AnswerMappingModel> griddata = new ArrayList<>();
    private Context mContext;

    public AnswerTypeListPageAdapter(Context context,List<AnswerMappingModel> answerMappingModels) {

        griddata = answerMappingModels;
        mContext = context;
    }

    /**
     * The inflated layout is added to the container and also returned as the page key. That is why
     * isViewFromObject can compare view and key by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(
                R.layout.answer_type_fragment, collection, false);
        collection.addView(layout);
        return layout;

    }

    @Override
    public int getCount() {
        return griddata.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added, because the pager passes back the key
        // it received there.
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return griddata.get(position).getDescription();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Maps a pager position back to the model behind that page.
     */
    public AnswerMappingModel getItem(int pos){return griddata.get(pos);}
}
