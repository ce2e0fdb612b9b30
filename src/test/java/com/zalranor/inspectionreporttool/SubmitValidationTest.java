/*
 * Robolectric tests of the submit flow. The drawer's third entry shows the SubmitInspectionNew
 * fragment, whose child frame holds one step at a time. While anything is missing that step is a
 * ValidationFragment listing the gaps, and once export is allowed it becomes a
 * GenerateAndUploadFragment. openSubmit and step are package-visible, so UploadTest reaches the
 * same steps through them. step idles the main looper first so that pending fragment transactions
 * are committed before the lookup.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import renviVik.CommonDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class SubmitValidationTest {

    /** Taps Submit in the drawer; the step fragment SubmitInspectionNew shows. */
    static Fragment openSubmit(HomeActivity home) {
        ListView drawer = home.findViewById(R.id.navigation_drawer);
        // Position and id are both 2. The row view comes from the adapter, so the click does not
        // need a child the drawer has laid out.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        return step(home);
    }

    /** The step fragment in SubmitInspectionNew's frame. */
    static Fragment step(HomeActivity home) {
        ShadowLooper.idleMainLooper();
        Fragment submit = home.getSupportFragmentManager().findFragmentByTag("SubmitInspectionNew");
        // The step lives in SubmitInspectionNew's child fragment manager, not the activity's, so
        // it is looked up there by the frame's id.
        return submit.getChildFragmentManager().findFragmentById(R.id.inspection_frameLayout);
    }

    /** Taps the validation list's row at the position (made by its adapter, as the list makes it). */
    private static void tapRow(ListView list, int position) {
        // The click goes to the llValidator view inside the row rather than through
        // performItemClick, so it reaches the listener set on that view.
        list.getAdapter().getView(position, null, list).findViewById(R.id.llValidator).performClick();
    }

    @Test
    public void listsWhatIsMissingAndEachRowOpensThePlaceToFixIt() throws Exception {
        HomeActivity home = App.openDownloadedInspection(App.loginOffice(), "4101").get();
        // A second additional photo, without a description.
        File images = new File(home.getFilesDir(), "VesselInspection/4101/Images");
        // Registers a second APH image for inspection 4101 in the local database, pointing at a
        // file in the inspection's Images folder.
        new CommonDAO(home).insertImage(4101, 2, "aph_1401.png", "", "APH", new File(images, "aph_1401.png").getPath());

        Fragment step = openSubmit(home);
        assertTrue(step instanceof ValidationFragment);
        ListView list = step.getView().findViewById(R.id.validatedSectionlistview);
        String[] expected = {"Cover Page Image", "Executive Summary", "Navigation and Bridge", "Engine Room", "Additional Images"};
        // Only items with something still missing get a row, in this order: cover, summary, each
        // section, additional images.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((ValidationListModel) list.getAdapter().getItem(i)).getDesc());
        }
        // No comment, three open questions and not two described photos.
        TextView errors = list.getAdapter().getView(2, null, list).findViewById(R.id.txtError);
        // The Navigation and Bridge errors add up as 1 missing comment + 3 open questions + 1 for
        // the photos = 5.
        assertEquals("5", errors.getText().toString());

        // Each row leads to the place where its fault is fixed. The summary and section rows start
        // activities that carry SectionID 101 and 102. The section and additional-images rows also
        // pass IsValidation "YES".
        tapRow(list, 1);
        Intent summary = shadowOf(home).getNextStartedActivity();
        assertEquals(ExecutiveSummary.class.getName(), summary.getComponent().getClassName());
        assertEquals(101, summary.getIntExtra("SectionID", 0));
        tapRow(list, 2);
        Intent section = shadowOf(home).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), section.getComponent().getClassName());
        assertEquals(102, section.getIntExtra("SectionID", 0));
        assertEquals("YES", section.getStringExtra("IsValidation"));
        tapRow(list, 4);
        Intent additional = shadowOf(home).getNextStartedActivity();
        assertEquals(AdditionalImages.class.getName(), additional.getComponent().getClassName());
        assertEquals("YES", additional.getStringExtra("IsValidation"));
        // The cover row starts no activity; it swaps InspectionFragment into home's container, and
        // the looper is idled so that the swap is committed before the check.
        tapRow(list, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InspectionFragment);
    }

    @Test
    public void exportWaitsUntilNothingIsLeftThenMovesOfficeToTheReport() throws Exception {
        ActivityController<HomeActivity> controller = App.openDownloadedInspection(App.loginOffice(), "4101");
        HomeActivity home = controller.get();
        Fragment step = openSubmit(home);
        View export = step.getView().findViewById(R.id.btnExport);

        // With faults left, Export only shows the please_resolve_all toast, and the validation
        // step stays in the frame.
        export.performClick();
        assertEquals(home.getString(R.string.please_resolve_all), ShadowToast.getTextOfLatestToast());
        assertTrue(step(home) instanceof ValidationFragment);

        // The user fixes the faults elsewhere and comes back to the list.
        App.completeSampleInspection(home);
        // Pausing and resuming the activity makes the step rebuild its list from the now complete
        // data. The list then has no rows, and the all-complete label is visible.
        controller.pause().resume();
        assertEquals(0, ((ListView) step.getView().findViewById(R.id.validatedSectionlistview)).getAdapter().getCount());
        assertEquals(View.VISIBLE, step.getView().findViewById(R.id.tvAllValidationComplete).getVisibility());
        // The same Export view pressed again now moves the frame on to the report step.
        export.performClick();
        assertTrue(step(home) instanceof GenerateAndUploadFragment);
    }
}
