/*
 * Robolectric tests of the inspection list shown in HomeActivity and of downloading an inspection
 * from it. Tests log in as an office or vessel user and open the list from MainActivity's tile.
 * They then tap rows by inspection id and check the rows, dialogs, toasts, the session's current
 * inspection and the downloaded flag stored through InspectionListDAO. The package-visible list,
 * rowOf and tap helpers are also used by other tests in this package. position maps an inspection
 * id to an adapter position and fails the test when no row matches.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.oblelin.qhse.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import helperClass.SessionManager;
import renviVik.InspectionListDAO;
import renviVik.RootCauseDAO;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class InspectionListTest {

    @Test
    public void officeUserSeesTheServersInspections() throws Exception {
        ListView list = openList(App.loginOffice());

        // The office user sees all three inspections; 4101 isn't downloaded yet, so its row offers
        // Download.
        assertEquals(3, list.getAdapter().getCount());
        View row = rowOf(list, "4101");
        assertEquals("MV Northern Star", text(row, R.id.txtVesselName));
        assertEquals("Annual Vessel Inspection 2025", text(row, R.id.txtInspName));
        assertEquals("10-Mar-2025", text(row, R.id.txtDate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtDownload).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txtDownloaded).getVisibility());
    }

    @Test
    public void vesselUserSeesItsVesselsInspections() throws Exception {
        ListView list = openList(App.loginVessel());

        // A vessel user gets only the two inspections of its own vessel.
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("MV Northern Star", text(list.getAdapter().getView(i, null, list), R.id.txtVesselName));
        }
    }

    @Test
    public void offlineTheListShowsTheLocalRowsAndADownloadAsksForInternet() throws Exception {
        ListView online = openList(App.loginOffice());
        HomeActivity home = (HomeActivity) online.getContext();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info makes the connectivity manager report no active network.
        shadowOf(cm).setActiveNetworkInfo(null);

        // Selecting the first drawer entry again rebuilds the list while offline, and it still
        // holds three rows.
        home.onNavigationDrawerItemSelected(0);
        App.waitFor("the local list", () -> list(home).getAdapter() != null);
        ListView list = list(home);
        assertEquals(3, list.getAdapter().getCount());
        // A download needs the network, so tapping 4102 only brings up a dialog.
        tap(list, "4102");
        App.waitFor("the dialog", () -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);

        assertEquals("No internet", dialogText(home, R.id.txtTitle));
    }

    @Test
    public void tappingARowDownloadsImportsAndOpensTheInspection() throws Exception {
        HomeActivity home = App.openDownloadedInspection();

        // The download makes 4101 the session's current inspection and stores its flag as Y.
        assertEquals(4101, new SessionManager(home).getInspecID());
        assertEquals("Y", downloadedFlag(home, "4101"));
        // MSCAT and MARCAT root causes come with the package as well
        assertFalse(new RootCauseDAO(home).fetchMSCATRootCauseChildList(701).isEmpty());
        assertEquals(1, new RootCauseDAO(home).fetchMarcatCausesList(703).size());
        home.onBackPressed();
        App.waitFor("the list", () -> list(home) != null && list(home).getAdapter() != null);
        View row = rowOf(list(home), "4101");
        // Back on the list, the row now shows Downloaded.
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtDownloaded).getVisibility());
    }

    @Test
    public void downloadingAnotherInspectionAsksAndThenReplacesTheCurrentOne() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        home.onBackPressed();
        App.waitFor("the list", () -> list(home) != null && list(home).getAdapter() != null);

        // With 4101 already downloaded, tapping 4102 asks before clearing it.
        tap(list(home), "4102");
        App.waitFor("the question", () -> home.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals("Clear data and download", dialogText(home, R.id.txtTitle));
        // Confirming downloads 4102, makes it current and stores 4101's flag back as N.
        dialog(home).findViewById(R.id.btnOk).performClick();
        App.waitFor("the new inspection", () -> new SessionManager(home).getInspecID() == 4102
                && "Y".equals(downloadedFlag(home, "4102")));

        assertEquals("N", downloadedFlag(home, "4101"));
        assertEquals("Safety Management Audit 2025", new SessionManager(home).getInspecName());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").isResumed());
    }

    @Test
    public void aRecycledRowOfTheOlderListShowsItsOwnInspectionAsNotDownloaded() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        // The two models are built directly, so the adapter is exercised without the list screen;
        // the setup above downloaded 4101 but not 4102.
        ArrayList<InspectionModel> inspections = new ArrayList<>();
        inspections.add(new InspectionModel(4101L, 7, "Annual Vessel Inspection 2025", "MV Northern Star", "Annual", "10-Mar-2025", "2 MB"));
        inspections.add(new InspectionModel(4102L, 7, "Safety Management Audit 2025", "MV Northern Star", "Audit", "12-Apr-2025", "3 MB"));
        ListView list = new ListView(home);
        InspectionListAdapter adapter = new InspectionListAdapter(home, inspections);
        View row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.imgSync).getVisibility());

        row = adapter.getView(1, row, list); // the row scrolled out, reused for the next inspection
        // Reusing the view has to reset what row 0 set: the size text, grey colour, sync icon and
        // background.
        assertEquals("3 MB", text(row, R.id.txtDownloaded));
        assertEquals(Color.parseColor("#555555"), ((TextView) row.findViewById(R.id.txtDownloaded)).getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgSync).getVisibility());
        assertEquals(Color.parseColor("#EEEEEE"), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void aFailedDownloadOrAPackageWithoutDataOpensNothing() throws Exception {
        ListView list = openList(App.loginOffice());
        HomeActivity home = (HomeActivity) list.getContext();
        InspectionListEntityModel first = (InspectionListEntityModel) list.getAdapter().getItem(position(list, "4101"));
        // Points 4101's download URL at 4999 instead, which the test expects to fail.
        first.setDownloadURL(first.getDownloadURL().replace("4101", "4999"));

        int toasts = ShadowToast.shownToastCount();
        tap(list, "4101");
        App.waitFor("the answer", () -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals("The download failed.", ShadowToast.getTextOfLatestToast());
        // No inspection was made current, so the session id stays 0.
        assertEquals(0, new SessionManager(home).getInspecID());

        InspectionListEntityModel second = (InspectionListEntityModel) list.getAdapter().getItem(position(list, "4102"));
        // Replacing Package with HistoryImages in the URL fetches a file without inspection data.
        second.setDownloadURL(second.getDownloadURL().replace("Package", "HistoryImages"));
        tap(list, "4102");
        // The wait also ends if the overview opens, so a wrong outcome fails the assertion below
        // instead of waiting for a toast that never comes.
        App.waitFor("the answer", () -> ShadowToast.shownToastCount() == toasts + 2
                || home.getSupportFragmentManager().findFragmentByTag("InspectionFragment") != null);
        assertEquals("The inspection data couldn't be read.", ShadowToast.getTextOfLatestToast());
        assertEquals("N", downloadedFlag(home, "4102"));
    }

    private static ListView openList(MainActivity main) {
        // The tile belongs to MainActivity's layout, so the id comes from that package's R.
        main.findViewById(com.oblelin.qhse.R.id.clInspectionReportTool).performClick();
        HomeActivity home = App.next(main, HomeActivity.class);
        // The list counts as ready once its adapter is set and holds at least one row.
        App.waitFor("the inspection list", () -> list(home).getAdapter() != null && list(home).getAdapter().getCount() > 0);
        return list(home);
    }

    static ListView list(HomeActivity home) {
        return home.findViewById(R.id.insplistview);
    }

    static View rowOf(ListView list, String inspectionId) {
        return list.getAdapter().getView(position(list, inspectionId), null, list);
    }

    static void tap(ListView list, String inspectionId) {
        int position = position(list, inspectionId);
        // The click carries the row's own item id, as a real tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /**
     * Returns the first adapter position whose model has this inspection id; a missing id fails
     * the test with an AssertionError.
     */
    private static int position(ListView list, String inspectionId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (inspectionId.equals(((InspectionListEntityModel) list.getAdapter().getItem(i)).getInspectionId())) {
                return i;
            }
        }
        throw new AssertionError("no row for inspection " + inspectionId);
    }

    /**
     * Reads the stored flag rather than the row's view; returns null when no stored row has this
     * id.
     */
    private static String downloadedFlag(HomeActivity home, String inspectionId) {
        for (InspectionListEntityModel model : new InspectionListDAO(home).getInspectionListEntityModel()) {
            if (model.getInspectionId().equals(inspectionId)) {
                return model.getIsDownloaded();
            }
        }
        return null;
    }

    private static Dialog dialog(HomeActivity home) {
        // Both dialogs are shown by a DialogFragment tagged dialog, and its Dialog holds the
        // views.
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static String dialogText(HomeActivity home, int id) {
        return ((TextView) dialog(home).findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
