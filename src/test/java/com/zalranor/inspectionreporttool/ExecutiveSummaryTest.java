/*
 * Checks that comments typed into the Executive Summary's sub-section rows survive leaving the
 * screen with Back and return when it is reopened. A helper scrolls the list to a row and turns
 * its adapter position into a child index. Another finds the comment box inside that row.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.App;

@RunWith(RobolectricTestRunner.class)
public class ExecutiveSummaryTest {

    @Test
    public void subSectionCommentsAreSavedAndShownOnReopening() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        ExecutiveSummary summary = App.openSection(home, "Executive Summary", ExecutiveSummary.class);
        ListView subSections = summary.findViewById(R.id.executiveSummaryView);
        assertEquals(3, subSections.getCount());
        View findings = row(subSections, 1);
        assertEquals("Main findings", ((TextView) findings.findViewById(R.id.subSectionName)).getText().toString());
        comments(findings).setText("Radar 2 needs a new magnetron.");
        summary.onBackPressed();
        assertTrue(summary.isFinishing());

        ExecutiveSummary reopened = App.openSection(home, "Executive Summary", ExecutiveSummary.class);
        ListView again = reopened.findViewById(R.id.executiveSummaryView);
        assertEquals("Radar 2 needs a new magnetron.", comments(row(again, 1)).getText().toString());
        // Row 0 stays empty, so the text went only to the row it was typed in.
        assertEquals("", comments(row(again, 0)).getText().toString());
    }

    /** The laid-out row of the sub-section at {@code position}, scrolled to. */
    private static View row(ListView subSections, int position) {
        subSections.setSelection(position);
        App.settle();
        // Child indexes count from the first visible row: position 1 with row 0 on top is child 1.
        return subSections.getChildAt(position - subSections.getFirstVisiblePosition());
    }

    private static EditText comments(View row) {
        return row.findViewById(R.id.customComment).findViewById(R.id.comments);
    }
}
