/*
 * Robolectric tests of the section history screen. Each test opens the downloaded sample
 * inspection, finds the named section's row in the inspection fragment's list, clicks its history
 * alert and takes the SectionHistoryActivity that starts. That screen has one tab per earlier
 * inspection in a TabLayout tied to a ViewPager. Each page is a SectionHistoryFragment whose list
 * puts a section header at position 0 and the questions after it. The currentPage helper idles the
 * main looper before it reads a page, so pending fragment work has run and the page's view exists.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import support.App;

@RunWith(RobolectricTestRunner.class)
public class SectionHistoryTest {

    @Test
    public void historyAlertShowsEarlierInspectionsWithAnswersAndPhotos() throws Exception {
        SectionHistoryActivity history = openHistory("Navigation and Bridge");

        TabLayout tabs = history.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        // Each tab title puts the inspection name on the first line and its date in parentheses on
        // the second. Tabs run oldest first, and the newest one starts selected, as position 1 of
        // 2 checks below.
        assertEquals("Annual Vessel Inspection 2023 \n(17 May 2023 16:00:00)", tabs.getTabAt(0).getText().toString());
        assertEquals("Annual Vessel Inspection 2024 \n(23 Apr 2024 15:30:00)", tabs.getTabAt(1).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());

        ListView list = currentPage(history);
        // Position 0 is the header, built from the section's own record rather than from a
        // question. A null convertView makes the adapter build a fresh row, so the check does not
        // depend on what the list has laid out.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Navigation and Bridge", text(header, R.id.txtSectionName));
        assertEquals("Maria Lopez", text(header, R.id.txtInspectedBy));
        assertEquals("Singapore", text(header, R.id.txtInspectedPort));
        assertEquals("22 Apr 2024 08:00:00", text(header, R.id.txtDate));
        assertEquals("Bridge well kept, all equipment working.", text(header, R.id.txtdetails));
        assertEquals("1", text(header, R.id.txtRiskScore));
        // Both photo slots must hold a decoded bitmap; a width of 64 shows that the sample image
        // file was loaded, not merely that some drawable was set.
        for (int photo : new int[]{R.id.secImgOne, R.id.secImgTwo}) {
            BitmapDrawable drawable = (BitmapDrawable) ((ImageView) header.findViewById(photo)).getDrawable();
            assertEquals(64, drawable.getBitmap().getWidth());
        }

        // One header row plus the section's three questions.
        assertEquals(1 + 3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("1. Are the navigation charts and nautical publications corrected up to date?", text(first, R.id.txtQuestion));
        assertEquals("Answer: Yes", text(first, R.id.txtAnswer));
        assertEquals("1", text(first, R.id.txtRiskScore));
        // Position 3 is the third question, whose answer is shown as free text.
        View third = list.getAdapter().getView(3, null, list);
        assertEquals("Free text: 19 Apr 2024, deviation 0.5 degree west", text(third, R.id.txtFreeText));

        // Selecting the first tab moves the pager to the 2023 inspection. The list is fetched
        // again because each tab has its own fragment and list.
        tabs.getTabAt(0).select();
        list = currentPage(history);
        assertEquals("Two charts were not corrected; corrected during the visit.", text(list.getAdapter().getView(0, null, list), R.id.txtdetails));
        View earlier = list.getAdapter().getView(1, null, list);
        assertEquals("Answer: No", text(earlier, R.id.txtAnswer));
        assertEquals("Comments: Charts 1875 and 1876 not corrected.", text(earlier, R.id.txtComments));
        assertEquals("3", text(earlier, R.id.txtRiskScore));
    }

    @Test
    public void sectionWithoutPhotosShowsItsHistoryWithEmptyPhotos() throws Exception {
        SectionHistoryActivity history = openHistory("Engine Room");

        TabLayout tabs = history.findViewById(R.id.sliding_tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        ListView list = currentPage(history);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Jens Hansen", text(header, R.id.txtInspectedBy));
        assertEquals("Small oil leak at the purifier; bilges clean.", text(header, R.id.txtdetails));
        // A section with no stored photos still builds its header, with both image views left
        // without a drawable.
        assertNull(((ImageView) header.findViewById(R.id.secImgOne)).getDrawable());
        assertNull(((ImageView) header.findViewById(R.id.secImgTwo)).getDrawable());
        assertEquals(1 + 3, list.getAdapter().getCount());
    }

    /** Opens the downloaded sample inspection and taps the history alert of the named section's row. */
    private static SectionHistoryActivity openHistory(String section) throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        ListView sections = home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").getView()
                .findViewById(R.id.sectionlistview);
        // The loop skips rows that are not SectionModel items and stops at the first section whose
        // description matches. It has no bound of its own, so the section must be in the list.
        int row = 0;
        while (!(sections.getAdapter().getItem(row) instanceof SectionModel)
                || !section.equals(((SectionModel) sections.getAdapter().getItem(row)).getDesc())) {
            row++;
        }
        // The alert is taken from a row the adapter builds fresh. It must be visible before the
        // click, so a section without history fails here and not later at App.next.
        View alert = sections.getAdapter().getView(row, null, sections).findViewById(R.id.inspAlertHistory);
        assertEquals(View.VISIBLE, alert.getVisibility());
        alert.performClick();
        return App.next(home, SectionHistoryActivity.class);
    }

    /** The question list of the page the pager shows. */
    private static ListView currentPage(SectionHistoryActivity history) {
        // Runs posted main-thread work, such as the fragment transaction after a tab change,
        // before the pager is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = history.findViewById(R.id.viewPager);
        // instantiateItem for the current position hands back that page's fragment from the
        // pager's adapter. The test therefore needs no fragment reference kept by the activity.
        SectionHistoryFragment page = (SectionHistoryFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(R.id.historyList);
    }

    private static String text(View parent, int id) {
        // The id must name a TextView or a subclass of it; its text is returned as a String.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
