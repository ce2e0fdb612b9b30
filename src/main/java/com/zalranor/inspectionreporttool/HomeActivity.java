package com.zalranor.inspectionreporttool;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import dradeBex.ComplianceFragment;

import helperClass.AzureUploadTask;
import helperClass.SessionManager;

import java.util.ArrayList;

/**
 * The inspection tool's main screen: a navigation drawer over R.id.container. Drawer item N
 * (0 to 3) shows the fragment of section N + 1: 1 the inspection list, 2 the current inspection,
 * 3 submit, 4 compliance. Each fragment reports its section through onSectionAttached, which sets
 * the action bar title. It opens on the inspection list.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * The running upload, kept here so a submit fragment created later can take over its
     * callback.
     */
    public AzureUploadTask azureUploadTask;
    public boolean blnSynced;
    public String lastSyncDate;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ArrayAdapter<String> mDrawerAdapter;
    private CharSequence mTitle;
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        session = new SessionManager(this);
        mTitle = getTitle();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navigation_drawer);

        // The activated layout together with CHOICE_MODE_SINGLE highlights the checked item.
        mDrawerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1,
                new ArrayList<String>());
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        fillDrawerItems();

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(mDrawerList);
                onNavigationDrawerItemSelected(position);
            }
        });

        // The second item names the current inspection, which can change while this screen is
        // open, so the items are rebuilt each time the drawer opens.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                fillDrawerItems();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // On recreation the fragment manager restores the shown fragment, so adding one here would
        // stack a second.
        if (savedInstanceState == null) {
            onNavigationDrawerItemSelected(0);
        }
    }

    private void fillDrawerItems() {
        // Read before clearing so the highlight can be put back on the rebuilt items.
        int checked = mDrawerList.getCheckedItemPosition();
        mDrawerAdapter.clear();
        mDrawerAdapter.add("Inspections");
        // With no inspection (id 0) the item reads "Inspection".
        mDrawerAdapter.add(session.getInspecID() != 0 ? session.getInspecName() : "Inspection");
        mDrawerAdapter.add("Submit");
        mDrawerAdapter.add("Compliance");
        mDrawerAdapter.notifyDataSetChanged();
        if (checked != ListView.INVALID_POSITION) {
            mDrawerList.setItemChecked(checked, true);
        }
    }

    /**
     * Shows the fragment of drawer item position (0 to 3) in place of whatever the container
     * holds, dropping the back stack so Back leaves from the chosen screen.
     */
    public void onNavigationDrawerItemSelected(int position) {
        Fragment fragment;
        String tag;
        switch (position) {
            case 0:
                // position + 1 is the section number the fragment later passes to
                // onSectionAttached.
                fragment = InspectionList.newInstance(position + 1);
                tag = "InspectionList";
                break;
            case 1:
                // The overview reads the downloaded inspection, so there must be one.
                if (session.getInspecID() == 0) {
                    Toast.makeText(this, "Please download an inspection first", Toast.LENGTH_LONG).show();
                    // Returns before setItemChecked, so the highlight stays on the current screen.
                    return;
                }
                fragment = InspectionFragment.newInstance(position + 1);
                tag = "InspectionFragment";
                break;
            case 2:
                fragment = SubmitInspectionNew.newInstance(position + 1);
                tag = "SubmitInspectionNew";
                break;
            case 3:
                fragment = ComplianceFragment.newInstance(position + 1);
                tag = "ComplianceFragment";
                break;
            default:
                // An unknown position changes nothing.
                return;
        }

        mDrawerList.setItemChecked(position, true);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with INCLUSIVE pops every entry. Both the pop and the commit below are
        // queued and run in this order.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Replaced without addToBackStack, so Back leaves the activity instead of returning to the
        // previous section.
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commit();
    }

    /**
     * Called by each section's fragment when its view is created, with its section number (1 to
     * 4). Other numbers leave the title as it is.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = "Inspections";
                break;
            case 2:
                // Read when the fragment attaches, so the title shows the current inspection name.
                mTitle = session.getInspecName();
                break;
            case 3:
                mTitle = "Submit";
                break;
            case 4:
                mTitle = "Compliance";
                break;
            default:
                return;
        }
        // Maps the section back to its drawer position, keeping the highlight right when a section
        // is shown without the drawer.
        mDrawerList.setItemChecked(number - 1, true);
        setTitle();
    }

    /**
     * Puts the title of the last attached section on the action bar.
     */
    public void setTitle() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens and closes the drawer; every other item goes on to the fragments.
        if (item.getItemId() == android.R.id.home) {
            // This only toggles the drawer; there is no separate drawer toggle.
            if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                mDrawerLayout.closeDrawer(mDrawerList);
            } else {
                mDrawerLayout.openDrawer(mDrawerList);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
