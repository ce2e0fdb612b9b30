/*
 * Shows a tabbed, swipeable history of past inspections for one section. It reads the section id,
 * the name and a highlighted inspection id from the launching intent. It loads the section's
 * inspections through HistoryDAO and hands them to a SectionHistoryAdapter, whose pages become
 * tabs. It then opens on the page whose inspection id equals the highlighted one.
 */
package com.zalranor.inspectionreporttool;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import renviVik.HistoryDAO;

public class SectionHistoryActivity extends AppCompatActivity{

    private ViewPager viewPager;
    private SectionHistoryAdapter sectionHistoryAdapter;
    private ArrayList<InspectionModel> inspModel;
    private HistoryDAO historyDAO;
    private int sectionId;
    private long criticalInspId;
    private FragmentManager fragman;
    private String sectionName;



    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_history_activity);
        restoreActionBar();
        Bundle extras = getIntent().getExtras();
        // Without extras, sectionId and criticalInspId stay 0 and sectionName stays null, and the
        // history is still queried for section 0.
        if(extras != null ){
            sectionId = extras.getInt("SectionId");
            sectionName = extras.getString("SectionName");
            criticalInspId = extras.getLong("CriticalInspId");
        }
        viewPager = findViewById(R.id.viewPager);
        historyDAO = new HistoryDAO(getApplicationContext());
        inspModel = historyDAO.getSectionHistory(sectionId);
        fragman = getSupportFragmentManager();

        sectionHistoryAdapter = new SectionHistoryAdapter(fragman, getApplicationContext(), inspModel, criticalInspId, sectionId, sectionName);
        viewPager.setAdapter(sectionHistoryAdapter);

        TabLayout tabs = (TabLayout) findViewById(R.id.sliding_tabs);
        // Tabs take their labels from the adapter's getPageTitle, one tab per inspection.
        tabs.setupWithViewPager(viewPager);

        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.invalidate();
        // getItemPosition ignores the list passed in and returns the index of criticalInspId, or
        // POSITION_NONE (-2) when it is absent; ViewPager clamps a negative item to 0, so the
        // first page shows.
        viewPager.setCurrentItem(sectionHistoryAdapter.getItemPosition(inspModel));
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle("History");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home/up button, closes the screen.
        finish();
        return true;
    }
}
