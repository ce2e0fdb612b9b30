/*
 * Robolectric tests of the compliance screens. Drawer entry 3 in HomeActivity opens an expandable
 * list of deficiencies grouped by report type; each group's child is a nested ExpandableListView
 * of sections. A deficiency row opens ComplianceDetailActivity, whose tabs show the deficiency,
 * its root causes and its actions. Check boxes and the open/rectified button filter the list. The
 * helpers drive the screens by flat positions: tapping a closed group expands it, so its children
 * follow it at position + 1. Each tap is followed by App.settle so posted work has run before the
 * next lookup. Detail pages are found by fragment class after their tab is selected.
 */
package dradeBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.zalranor.inspectionreporttool.HomeActivity;
import com.zalranor.inspectionreporttool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import support.App;

@RunWith(RobolectricTestRunner.class)
public class ComplianceTest {

    @Test
    public void deficienciesAreListedByReportTypeAndSectionAndFiltered() throws Exception {
        HomeActivity home = openCompliance();
        ExpandableListView list = home.findViewById(R.id.item_list);
        // The report types appear in this order: SVI, INA, OTHERS. Their names are read through
        // groups(), which builds each group row fresh.
        assertEquals("[SVI, INA, OTHERS]", groups(list.getExpandableListAdapter()));
        // Opening SVI at position 0 shows both sections that have deficiencies.
        assertEquals("[Navigation and Bridge, Engine Room]", groups(sectionsOf(list, 0)));

        // Unticking INA and OTHERS leaves only SVI, so the boxes start ticked.
        home.findViewById(R.id.chkIna).performClick();
        home.findViewById(R.id.chkOthers).performClick();
        assertEquals("[SVI]", groups(list.getExpandableListAdapter()));
        home.findViewById(R.id.btnOpen).performClick(); // rectified only
        // sectionsOf taps group 0 again to open it, so the filter change must leave that group
        // closed.
        ExpandableListView sections = sectionsOf(list, 0);
        assertEquals("[Engine Room]", groups(sections));
        // Opening section 0 puts its first deficiency at child index 1.
        tap(sections, 0);
        assertEquals("Monthly test of the CO2 alarm not recorded for March.", text(sections.getChildAt(1), R.id.txtContent));
    }

    @Test
    public void deficienciesWithoutASectionFormOneGroup() throws Exception {
        // The PSC report's deficiencies 2 and 705 have no section; Engine Room's sort order (3) lies between their ids.
        ExpandableListView list = openCompliance().findViewById(R.id.item_list);
        // The sectionless deficiencies gather under one "Other Sections" group after Engine Room.
        // The group is not split by their ids 2 and 705, even though Engine Room's sort order of 3
        // falls between them.
        assertEquals("[Engine Room, Other Sections]", groups(sectionsOf(list, 2)));
    }

    @Test
    public void withNoDeficiencyLeftTheListSaysSo() throws Exception {
        HomeActivity home = openCompliance();
        // Unticking SVI and INA leaves only OTHERS, the PSC group.
        home.findViewById(R.id.chkSvi).performClick();
        home.findViewById(R.id.chkIna).performClick();
        home.findViewById(R.id.btnOpen).performClick(); // rectified PSC deficiencies only: there are none
        // Settles before reading, so the empty label's update has run.
        App.settle();

        TextView empty = home.findViewById(R.id.txtEmpty);
        assertEquals(0, ((ExpandableListView) home.findViewById(R.id.item_list)).getExpandableListAdapter().getGroupCount());
        assertEquals("No deficiencies found", empty.getText().toString());
        assertTrue(empty.isShown());
    }

    @Test
    public void aDeficiencyOpensWithItsDetailsRootCausesAndActions() throws Exception {
        ComplianceDetailActivity detail = openDeficiency(openCompliance(), 0, 0);
        TabLayout tabs = detail.findViewById(R.id.sliding_tabs);
        // The three tab titles are joined with spaces into one string for a single comparison.
        assertEquals("Deficiency Root Causes Actions", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());

        View deficiency = page(detail, tabs, 0, DeficiencyFragment.class);
        assertEquals("1", text(deficiency, R.id.edtSlNo));
        assertEquals("Are the navigation charts and nautical publications corrected up to date?", text(deficiency, R.id.edtQues));
        assertEquals("No", text(deficiency, R.id.edtAnswer));
        assertEquals("3", text(deficiency, R.id.txtScoreValue));
        assertEquals("Charts 1875 and 1876 of the approach to Hamburg not corrected.", text(deficiency, R.id.edtComments));
        // The spinners must show the stored severity, sub-category and area; selected() reads each
        // one's selected item.
        assertEquals("Major Charts and publications Deck", selected(deficiency, R.id.spnSeverity) + " "
                + selected(deficiency, R.id.spnSubCategory) + " " + selected(deficiency, R.id.spnAreaOfInsp));

        ExpandableListView causes = page(detail, tabs, 1, RootCauseFragment.class).findViewById(R.id.rootCausesListView);
        assertEquals("[Inadequate procedures, Inadequate training]", groups(causes.getExpandableListAdapter()));
        // The child view at group 0, child 0 is built fresh with no parent, and its cause text is
        // read.
        assertEquals("Procedure not followed", text(causes.getExpandableListAdapter().getChildView(0, 0, true, null, causes), R.id.txtCause));

        View actions = page(detail, tabs, 2, ActionFragment.class);
        assertEquals("Correct charts 1875 and 1876 and enter them in the correction log.", text(actions, R.id.edtActionDesc));
        assertEquals("Second Officer Tom Reyes", selected(actions, R.id.spnRespPerson) + " " + selected(actions, R.id.spnPosCovBy));
        ListView steps = actions.findViewById(R.id.lstUsers);
        // Step row 2 reads step, date as dd-MM-yyyy, and person, joined by spaces.
        assertEquals("Due on 22-05-2024 Jens Hansen", step(steps, 2));
        ListView serials = actions.findViewById(R.id.lstSerialNum);
        // Clicking serial 1 switches the action form to the second action, so its description and
        // responsible person replace the first's.
        serials.performItemClick(serials.getChildAt(1), 1, 1);
        assertEquals("Add the chart correction check to the weekly bridge checklist.", text(actions, R.id.edtActionDesc));
        assertEquals("Master", selected(actions, R.id.spnRespPerson));
    }

    @Test
    public void aMarcatDeficiencyListsItsSerialNumbersAndCauses() throws Exception {
        ComplianceDetailActivity detail = openDeficiency(openCompliance(), 1, 0);
        View page = page(detail, detail.findViewById(R.id.sliding_tabs), 1, RootCauseFragment.class);
        // For this MARCAT deficiency the serial list sits on the root-cause page and has one
        // entry. Its cause groups use the immediate, basic and management headings, and each child
        // carries remarks.
        assertEquals(1, ((ListView) page.findViewById(R.id.lstSerialNum)).getAdapter().getCount());
        ExpandableListAdapter causes = ((ExpandableListView) page.findViewById(R.id.rootCausesListView)).getExpandableListAdapter();
        assertEquals("[Immediate cause, Basic cause, Management system]", groups(causes));
        View cause = causes.getChildView(0, 0, true, null, (ViewGroup) page);
        assertEquals("Failure to follow the permit system", text(cause, R.id.txtCause));
        assertEquals("Entry permit not issued before entry.", text(cause, R.id.txtRemarks));
    }

    @Test
    public void theSecondExtensionOpensAfterTheFirstIsCleared() throws Exception {
        ComplianceDetailActivity detail = openDeficiency(openCompliance(), 1, 0); // its first extension is approved
        ListView steps = page(detail, detail.findViewById(R.id.sliding_tabs), 2, ActionFragment.class).findViewById(R.id.lstUsers);
        // Extension 1 at row 3 is cleared through its dialog and the confirmation.
        openStep(steps, 3, "Extension 1 up to").findViewById(R.id.btnClear).performClick();
        confirm();
        assertEquals("Extension 1 up to  ", step(steps, 3));
        // openStep asserts that extension 2 at row 5 now opens a dialog with its title.
        openStep(steps, 5, "Extension 2 up to");
    }

    @Test
    public void anActionStepIsDatedThenClearedByButtonOrLongPress() throws Exception {
        ComplianceDetailActivity detail = openDeficiency(openCompliance(), 0, 0);
        ListView steps = page(detail, detail.findViewById(R.id.sliding_tabs), 2, ActionFragment.class).findViewById(R.id.lstUsers);
        // The click passes a null view. The check passes whether no dialog was ever shown or the
        // newest one is closed.
        steps.performItemClick(null, 2, 2); // "Due on" is not editable
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog popup = openStep(steps, 3, "Extension 1 up to");
        ((DatePicker) popup.findViewById(R.id.datePicker)).updateDate(2024, 5, 3);
        ((EditText) popup.findViewById(R.id.edtRemarks)).setText("Spare charts ordered");
        popup.findViewById(R.id.btnOk).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Extension 1 up to 03-06-2024 Jens Hansen", step(steps, 3));
        // Reopening the step shows the saved remarks. The dialog's fields are read from its
        // window's decor view.
        assertEquals("Spare charts ordered", text(openStep(steps, 3, "Extension 1 up to").getWindow().getDecorView(), R.id.edtRemarks));

        // Clear is pressed on the reopened dialog, and the AlertDialog that follows is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClear).performClick();
        confirm();
        assertEquals("Extension 1 up to  ", step(steps, 3));

        Dialog verified = openStep(steps, 8, "Verified and closed on");
        ((DatePicker) verified.findViewById(R.id.datePicker)).updateDate(2024, 4, 2);
        verified.findViewById(R.id.btnOk).performClick();
        assertEquals("Verified and closed on 02-05-2024 Jens Hansen", step(steps, 8));
        // The long-press listener is called directly with a null view. After confirmation, row 8
        // is cleared just as the Clear button clears a step.
        steps.getOnItemLongClickListener().onItemLongClick(steps, null, 8, 8);
        confirm();
        assertEquals("Verified and closed on  ", step(steps, 8));
    }

    @Test
    public void aRecreatedDetailScreenKeepsItsDeficiencyAfterAnotherWasOpened() throws Exception {
        HomeActivity home = openCompliance();
        ComplianceDetailActivity first = openDeficiency(home, 1, 0); // the INA deficiency, with MARCAT causes
        Bundle saved = new Bundle();
        // The first screen's state is saved before a second deficiency is opened. The screen
        // rebuilt from that state must still show the INA deficiency's sub-category and MARCAT
        // cause groups, not those of the SVI deficiency opened in between.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(first, saved);
        openDeficiency(home, 0, 0);

        // The system recreates the first screen from its saved state, as after a rotation.
        ComplianceDetailActivity again = Robolectric.buildActivity(ComplianceDetailActivity.class, first.getIntent()).setup(saved).get();
        App.settle();
        TabLayout tabs = again.findViewById(R.id.sliding_tabs);
        assertEquals("Enclosed space entry", selected(page(again, tabs, 0, DeficiencyFragment.class), R.id.spnSubCategory));
        ExpandableListView causes = page(again, tabs, 1, RootCauseFragment.class).findViewById(R.id.rootCausesListView);
        assertEquals("[Immediate cause, Basic cause, Management system]", groups(causes));
    }

    @Test
    public void aStepThatIsNotEditableCannotBeClearedByLongPress() throws Exception {
        ComplianceDetailActivity detail = openDeficiency(openCompliance(), 0, 0);
        ListView steps = page(detail, detail.findViewById(R.id.sliding_tabs), 2, ActionFragment.class).findViewById(R.id.lstUsers);
        // A long-press on the "Due on" row opens no dialog and leaves the row unchanged.
        steps.getOnItemLongClickListener().onItemLongClick(steps, null, 2, 2); // "Due on" is not editable
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Due on 22-05-2024 Jens Hansen", step(steps, 2));
    }

    private static HomeActivity openCompliance() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        ListView drawer = home.findViewById(R.id.navigation_drawer);
        // Drawer position 3 opens the compliance list; the row view comes from the adapter.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        App.settle();
        return home;
    }

    /** Taps report group {@code report} open, then section {@code section}, then its first deficiency. */
    private static ComplianceDetailActivity openDeficiency(HomeActivity home, int report, int section) {
        // Opens the report's sections list, opens section number section, then taps section + 1,
        // which is that section's first deficiency. This holds only while earlier sections are
        // closed.
        ExpandableListView sections = sectionsOf(home.findViewById(R.id.item_list), report);
        tap(sections, section);
        tap(sections, section + 1);
        ComplianceDetailActivity detail = App.next(home, ComplianceDetailActivity.class);
        App.settle();
        return detail;
    }

    /** Taps report group {@code report} open; its list of sections. */
    private static ExpandableListView sectionsOf(ExpandableListView reports, int report) {
        tap(reports, report);
        // The expanded group's child, a nested ExpandableListView, is the laid-out view right
        // after the group row.
        return (ExpandableListView) reports.getChildAt(report + 1);
    }

    /** Taps the row at flat position {@code position} (earlier groups closed). */
    private static void tap(ExpandableListView list, int position) {
        // getChildAt counts laid-out rows from the first visible one. It matches flat positions
        // only while the list is at its top and earlier groups are closed.
        list.performItemClick(list.getChildAt(position), position, position);
        App.settle();
    }

    /** Selects the tab; the view of the page's fragment. */
    private static View page(ComplianceDetailActivity detail, TabLayout tabs, int tab, Class<? extends Fragment> type) {
        tabs.getTabAt(tab).select();
        App.settle();
        // Returns the view of the first fragment of the requested class among the activity's
        // fragments. It throws AssertionError if the selected tab has produced none.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The click passes a null view, the looper settles, and the newest dialog must be showing with
     * the expected title.
     */
    private static Dialog openStep(ListView steps, int position, String title) {
        steps.performItemClick(null, position, position);
        App.settle();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(title, shadowOf(popup).getTitle().toString());
        return popup;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.settle();
    }

    /** Step row {@code position} (the header is 0) as the list shows it: step, date, who. */
    private static String step(ListView steps, int position) {
        View row = steps.getAdapter().getView(position, null, steps);
        // The three fields are joined by single spaces, so a cleared date and name leave the title
        // followed by two spaces.
        return text(row, R.id.txtStatus) + " " + text(row, R.id.txtDated) + " " + text(row, R.id.txtName);
    }

    private static String groups(ExpandableListAdapter adapter) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            View row = adapter.getGroupView(i, false, null, null);
            // Report and section group rows use txtListHeader and root-cause rows use
            // txtRootCause, so the helper reads whichever the row has. Each row is built with a
            // null convertView and no parent.
            TextView name = row.findViewById(row.findViewById(R.id.txtListHeader) != null ? R.id.txtListHeader : R.id.txtRootCause);
            names.append(names.length() == 0 ? "" : ", ").append(name.getText());
        }
        return "[" + names + "]";
    }

    private static String groups(ExpandableListView list) {
        return groups(list.getExpandableListAdapter());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String selected(View root, int id) {
        // The selected item's toString, which is the text the spinner shows for it.
        return ((Spinner) root.findViewById(id)).getSelectedItem().toString();
    }
}
