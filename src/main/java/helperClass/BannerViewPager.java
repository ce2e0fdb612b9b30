/*
 * A ViewPager tied to a public TabLayout, which must be set before storeAdapter; storeAdapter is
 * the only way to attach an adapter because setAdapter is ignored. A non-negative position gives
 * the tabs a themed indicator and opens that page. A negative one starts a first-load mode with no
 * visible selection, where tab taps go through setCurrentItem and, while a page-change listener is
 * stored, only notify it instead of moving the pager.
 */
package helperClass;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalranor.inspectionreporttool.R;
import com.google.android.material.tabs.TabLayout;

public class BannerViewPager extends ViewPager {

    public TabLayout tabLayout;
    PagerAdapter mPagerAdapter;
    Integer selectedPosition;
    boolean isFirstLoad=false;
    protected OnPageChangeListener listener;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener);
        // Kept so setCurrentItem can notify the listener directly in first-load mode.
        this.listener=listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void setPager() {
        if (mPagerAdapter != null) {
            super.setAdapter(mPagerAdapter);
            tabLayout.setupWithViewPager(this);
            // storeAdapter sets selectedPosition just before calling setPager, so the unboxing
            // here does not meet null.
            if (selectedPosition >= 0){
                setSelection();
                setCurrentItem(selectedPosition);
            }else {
                isFirstLoad = true;
                tabLayout.setMinimumWidth(1);
                // Selected and unselected text share one color and the indicator has zero height,
                // so no tab looks selected.
                tabLayout.setTabTextColors(ColorStateList.valueOf(tabLayout.getTabTextColors().getDefaultColor()));
                tabLayout.setSelectedTabIndicatorHeight(0);
                final BannerViewPager view=this;
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        view.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        if (tab.getPosition()==0){
                            view.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The adapter is applied through storeAdapter instead
    }

    @Override
    public void setCurrentItem(int item) {
        // With no listener, the first call ends first-load mode and moves the pager. With a
        // listener, isFirstLoad is never cleared here, so every later call only reports the item.
        if (!isFirstLoad || listener==null) {
            isFirstLoad = false;
            super.setCurrentItem(item);
        }else {
            listener.onPageSelected(item);
        }
    }

    public void storeAdapter(PagerAdapter adapter,int position) {
        mPagerAdapter = adapter;
        selectedPosition = position;
        setPager();
    }

    public void update(PagerAdapter adapter) {
        mPagerAdapter = adapter;
        // Refreshes the adapter already attached; the one passed in is only stored, because
        // setPager runs solely from storeAdapter.
        getAdapter().notifyDataSetChanged();
    }

    public void setSelection(){
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.section_theme));
        tabLayout.setTabTextColors(tabLayout.getTabTextColors().getDefaultColor(), getResources().getColor(R.color.section_theme));
        tabLayout.setSelectedTabIndicatorHeight(3);
    }
}
