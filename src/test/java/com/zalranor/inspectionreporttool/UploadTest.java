/*
 * Robolectric tests of the upload from the report step against StubServer, which records each
 * upload by kind and inspection id. Each test downloads an inspection, completes it with the
 * sample answers, walks through SubmitValidationTest's helpers to the report step and confirms the
 * submit dialog. Success shows as a toast, followed by a return to the inspection list with the
 * session id and section table cleared. Office uploads send one zip. Vessel uploads first need an
 * agreement through AgreedByTest, then send the inspection and its attachments as separate kinds.
 * Failures are checked through the toast, closed dialogs and no recorded upload.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import helperClass.AppConfig;
import helperClass.SessionManager;
import renviVik.InspectionListDAO;
import renviVik.SectionsListDAO;
import stubserver.StubServer;
import support.App;

/**
 * Each upload submits its own inspection (the stub server refuses to validate one it has
 * received): the office user's 4103, the vessel user's 4102, and 4101 to a vessel server of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /** Presses Upload on the report step and OK in the SUBMIT_INSPECTION dialog it asks. */
    private static void upload(HomeActivity home) {
        // The current step must already be GenerateAndUploadFragment, since btnUpload is looked up
        // in its view.
        SubmitValidationTest.step(home).getView().findViewById(R.id.btnUpload).performClick();
        ShadowLooper.idleMainLooper();
        // The newest dialog is taken as the confirmation. Its title is checked before OK is
        // pressed, so a different dialog fails the test instead of being confirmed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Submit inspection", ((TextView) confirm.findViewById(R.id.txtTitle)).getText().toString());
        confirm.findViewById(R.id.btnOk).performClick();
    }

    /** The uploads of this kind the stub server has recorded for the inspection. */
    private static List<StubServer.Upload> uploads(StubServer server, String kind, String inspectionId) {
        // Keeps only uploads whose kind and inspection id both match exactly; an empty list means
        // nothing was recorded.
        List<StubServer.Upload> found = new ArrayList<>();
        for (StubServer.Upload upload : server.uploads()) {
            if (upload.kind.equals(kind) && upload.inspectionId.equals(inspectionId)) {
                found.add(upload);
            }
        }
        return found;
    }

    /** The local tables are cleared and the inspection list is shown again. */
    private static void assertBackAtTheList(HomeActivity home) {
        // The upload finishes off the main thread, so the test waits for the list fragment. An
        // inspection id of 0 in the session and an empty section table then show that local data
        // was cleared.
        App.waitFor("the inspection list", () -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InspectionList);
        assertEquals(0, new SessionManager(home).getInspecID());
        assertTrue(new SectionsListDAO(home).getsectionListWithoutAdditionalPhotos().isEmpty());
    }

    @Test
    public void officeUploadSendsTheZipThroughAzureStorage() throws Exception {
        HomeActivity home = App.openDownloadedInspection(App.loginOffice(), "4103").get();
        StubServer server = App.server();
        App.completeSampleInspection(home);
        SubmitValidationTest.openSubmit(home);
        // The zip step reads whether a USB cable is attached from the system's sticky broadcast.
        home.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false));

        upload(home);
        // String.valueOf turns a missing toast into "null", so the check stays false rather than
        // throwing until the toast appears.
        App.waitFor("the upload", () -> "Uploaded successfully".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertBackAtTheList(home);
        List<StubServer.Upload> received = uploads(server, "office", "4103");
        assertEquals(1, received.size());
        List<String> names = new ArrayList<>();
        // The single office upload carries the zip as its first file. Entry names are collected so
        // that a failed check prints them.
        try (ZipFile zip = new ZipFile(received.get(0).files.get(0))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                names.add(entry.getName());
            }
        }
        assertTrue(names.toString(), names.contains("entities.json") && names.contains("cover.png"));
    }

    @Test
    public void officeUploadStopsWhenTheZipCannotBeWritten() throws Exception {
        HomeActivity home = App.openDownloadedInspection(App.loginOffice(), "4101").get();
        StubServer server = App.server();
        App.completeSampleInspection(home);
        // A folder among the images (as a package's folder entry unzips) cannot be read into the zip.
        assertTrue(new File(home.getFilesDir(), "VesselInspection/4101/Images/photos").mkdir());
        SubmitValidationTest.openSubmit(home);
        home.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", false));

        upload(home);
        App.waitFor("the zip failure", () -> "Creating zip failed".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Every dialog shown during the test must be closed once the failure toast appears.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // The failed zip sends nothing to the server for 4101.
        assertTrue(uploads(server, "office", "4101").isEmpty());
    }

    @Test
    public void vesselUploadSendsTheInspectionAndItsAttachments() throws Exception {
        HomeActivity home = App.openDownloadedInspection(App.loginVessel(), "4102").get();
        StubServer server = App.server();
        // The stored list also holds inspection 14102, whose id contains 4102.
        new InspectionListDAO(home).insertInspList(new ArrayList<>(List.of(new InspectionListEntityModel("9102", "", "",
                "14102", "Annual Vessel Inspection 2026", "MV Northern Star", "", "", "", "Open", "N"))), home);
        App.completeSampleInspection(home);
        SubmitValidationTest.openSubmit(home).getView().findViewById(R.id.btnExport).performClick();
        // The vessel export asks for agreement; these credentials sign it, and then the report
        // step replaces the validation step.
        AgreedByTest.agree(home, "ipetrov", "Master#2025");
        App.waitFor("the report step", () -> SubmitValidationTest.step(home) instanceof GenerateAndUploadFragment);

        upload(home);
        // The test waits until the attachment upload is recorded, then checks the return to the
        // list and the single inspection upload.
        App.waitFor("the attachments", () -> !uploads(server, "vessel-attachments", "4102").isEmpty());
        assertBackAtTheList(home);
        assertEquals(1, uploads(server, "vessel-inspection", "4102").size());
        // The additional photo, the cover and two photos of each section.
        assertEquals(6, uploads(server, "vessel-attachments", "4102").get(0).files.size());
    }

    @Test
    public void aVesselUploadWhosePhotoFileIsGoneSaysSoAndClosesTheDialog() throws Exception {
        StubServer vessel = new StubServer();
        vessel.start(StubServer.DEFAULT_PORT + 1);
        // The try block makes the finally stop this second server even when an assertion fails.
        try {
            HomeActivity home = App.openDownloadedInspection(App.loginVessel(StubServer.DEFAULT_PORT + 1), "4101").get();
            App.completeSampleInspection(home);
            // delete must return true, so the photo file existed; its database record now points
            // at a missing file.
            assertTrue(new File(home.getFilesDir(), "VesselInspection/4101/Images/sec_402_2.png").delete());
            SubmitValidationTest.openSubmit(home).getView().findViewById(R.id.btnExport).performClick();
            AgreedByTest.agree(home, "ipetrov", "Master#2025");
            App.waitFor("the report step", () -> SubmitValidationTest.step(home) instanceof GenerateAndUploadFragment);

            upload(home);
            App.waitFor("the failed attachment upload", () -> AppConfig.SOMETHING_WENT_WRONG.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            // After the failure toast, the newest dialog must no longer be showing.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(uploads(vessel, "vessel-attachments", "4101").isEmpty());
        } finally {
            vessel.stop();
        }
    }
}
