/*
 * Checks the inspection overview fragment, reached by going back from the downloaded inspection to
 * the list and tapping its row again. It reads the header from the overview's views, namely the
 * vessel image, name, date, score and completion, and then the section names from its list.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.App;

@RunWith(RobolectricTestRunner.class)
public class InspectionFragmentTest {

    @Test
    public void tappingTheDownloadedRowOpensItsOverview() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        // Back from the opened inspection returns to the inspection list.
        home.onBackPressed();
        App.waitFor("the list", () -> InspectionListTest.list(home) != null && InspectionListTest.list(home).getAdapter() != null);
        InspectionListTest.tap(InspectionListTest.list(home), "4101");
        App.waitFor("the overview", () -> home.getSupportFragmentManager().findFragmentByTag("InspectionFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").isResumed());

        Fragment overview = home.getSupportFragmentManager().findFragmentByTag("InspectionFragment");
        View header = overview.getView().findViewById(R.id.header1);
        assertEquals("Annual Vessel Inspection 2025", home.getSupportActionBar().getTitle());
        // With no vessel photo, the image view holds the no_vessel drawable resource.
        assertEquals(R.drawable.no_vessel, shadowOf(((ImageView) overview.getView().findViewById(R.id.imgVessel)).getDrawable()).getCreatedFromResId());
        assertEquals("MV Northern Star", text(header, R.id.txtVesselName));
        assertEquals("10-Mar-2025 09:00", text(header, R.id.txtDate));
        assertEquals("0", text(header, R.id.txtScore));
        // The percentage text has to equal the progress bar's value plus a percent sign; progress
        // 7 reads 7%.
        int done = ((ProgressBar) header.findViewById(R.id.progressBar)).getProgress();
        assertEquals(done + "%", text(header, R.id.txtPercentage));
        ListView sections = overview.getView().findViewById(R.id.sectionlistview);
        List<String> names = new ArrayList<>();
        // Skips the first and the last adapter positions, which aren't sections; the four names
        // come from the positions between them.
        for (int i = 1; i < sections.getAdapter().getCount() - 1; i++) {
            names.add(text(sections.getAdapter().getView(i, null, sections), R.id.txtSection));
        }
        assertEquals(Arrays.asList("Executive Summary", "Navigation and Bridge", "Engine Room", "Additional Photos"), names);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
