/*
 * Generates the PDF report of a completed sample inspection from the Submit screen and checks both
 * the intent that opens it and the text inside it. A photo is added to a question before
 * generating. Every page is then read back with iText to check that headings, answers and
 * signatures appear and that each question section keeps its table header. A second press of the
 * button opens the same file again.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import renviVik.CommonDAO;

import support.App;

@RunWith(RobolectricTestRunner.class)
public class PdfReportTest {

    @Test
    public void generateWritesTheReportAndOpensIt() throws Exception {
        HomeActivity home = App.openDownloadedInspection(App.loginOffice(), "4101").get();
        App.completeSampleInspection(home);
        // A photo on the last question of Navigation and Bridge (question row 1003).
        new CommonDAO(home).insertImage(1003, 1, "cover.png", "Deviation card", "ATQ",
                new File(home.getFilesDir(), "VesselInspection/4101/Images/cover.png").getPath());
        Button generate = SubmitValidationTest.openSubmit(home).getView().findViewById(R.id.btnGenerate);

        generate.performClick();
        // The button's text changes to Open PDF once the report is written.
        App.waitFor("the report", () -> "Open PDF".contentEquals(generate.getText()));
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI corresponds to the same path under the app's files directory that is
        // read below.
        assertEquals("content://com.oblelin.inspectionreporttool.polembros.provider/files/VesselInspection/4101/Images/IRTMobile.pdf",
                view.getData().toString());

        PdfReader pdf = new PdfReader(new File(home.getFilesDir(), "VesselInspection/4101/Images/IRTMobile.pdf").getPath());
        StringBuilder pages = new StringBuilder();
        // iText numbers pages from 1, so the loop runs from 1 to the page count inclusive.
        for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
            pages.append(PdfTextExtractor.getTextFromPage(pdf, page)).append('\n');
        }
        // Table cells wrap long text onto several lines.
        String text = pages.toString().replaceAll("\\s+", " ");
        for (String expected : new String[]{"ANNUAL VESSEL INSPECTION 2025", "MV Northern Star", "Rotterdam", "Index",
                "Executive Summary", "Main findings: satisfactory.", "Score Summary", "Navigation and Bridge", "Engine Room",
                "Describe the condition of the emergency generator. Text entry", "Found in good order.", "Additional Photos",
                "Inspected by: Jens Hansen", "Agreed by:"}) {
            assertTrue(expected + " is missing from the report", text.contains(expected));
        }
        // Both question sections keep their table header, the one after the question photo too.
        assertEquals(2, text.split("No Question Answer", -1).length - 1);

        // Once the report exists, pressing again opens it with the same URI.
        generate.performClick();
        assertEquals(view.getData(), shadowOf(home).getNextStartedActivity().getData());
    }
}
