/*
 * Robolectric tests of SectionActivity, which lists a section's questions as expandable rows.
 * Tests open Navigation and Bridge from the downloaded sample and answer questions through the
 * answer tabs, the risk score list, the severity spinner and the text boxes. They then read the
 * stored answers back through SectionsListDAO for section 102. They also cover the overview
 * refreshing after the section closes, default answers, two answer loads at once, the help menu,
 * and an agreed inspection that rejects edits.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import helperClass.SessionManager;
import renviVik.SectionsListDAO;
import renviVik.dbHelper;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class SectionActivityTest {

    @Test
    public void answersAreSavedAtOnceAndTheOverviewShowsScoreAndCompletion() throws Exception {
        ActivityController<HomeActivity> controller = App.openDownloadedInspection(App.loginOffice(), "4101");
        HomeActivity home = controller.get();
        View overview = home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").getView();
        // Before any answer the overview shows 7%; answering raises it to 13% below.
        assertEquals("7%", text(overview, R.id.txtPercentage));
        SectionActivity section = App.openSection(home, "Navigation and Bridge", SectionActivity.class);
        assertEquals("Navigation and Bridge", section.getSupportActionBar().getTitle());
        assertEquals(401, section.getIntent().getLongExtra("SecMainCommentId", 0)); // the section's comment row
        ExpandableListView questions = section.findViewById(R.id.questionList);
        assertEquals(3, questions.getExpandableListAdapter().getGroupCount());

        // Question 1 (yes/no): answer No, risk score 2, severity Major and a comment.
        View detail = App.expandQuestion(section, 0);
        TabLayout tabs = detail.findViewById(R.id.sliding_tabs);
        App.waitFor("the answer tabs", () -> tabs.getTabCount() == 3);
        assertEquals("No", tabs.getTabAt(1).getText().toString());
        // Tab 1 is No, which stores answer id 2.
        tabs.getTabAt(1).view.performClick();
        detail = App.questionDetail(section, 0);
        RecyclerView scores = detail.findViewById(R.id.riskScores);
        // Adapter position 2 of the risk scores stores risk score id 3.
        scores.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtRiskScore).performClick();
        detail = App.questionDetail(section, 0);
        Spinner severity = detail.findViewById(R.id.spnSeverity);
        assertEquals("Major", severity.getAdapter().getItem(2).toString());
        // Spinner position 2, Major, stores severity id 12.
        severity.setSelection(2);
        App.settle();
        detail = App.questionDetail(section, 0);
        ((EditText) detail.findViewById(R.id.customid).findViewById(R.id.comments)).setText("Two charts not corrected.");

        // Question 3 takes free text only.
        detail = App.expandQuestion(section, 2);
        View textEntry = detail.findViewById(R.id.linTextEntry);
        // The text box shows only after the question loads, and the answer tabs stay hidden for
        // this kind of question.
        App.waitFor("the free text box", () -> textEntry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.linViewPager).getVisibility());
        ((EditText) detail.findViewById(R.id.edtTextEntry)).setText("Checked 19 Apr, deviation 0.5 W.");

        QuestionModel first = question(section, 201);
        assertEquals(Integer.valueOf(2), first.getAnswerId());
        assertEquals(Integer.valueOf(3), first.getRiskScoreId());
        assertEquals(12, first.getSeverityId());
        assertEquals("Two charts not corrected.", first.getComment());
        assertEquals("Checked 19 Apr, deviation 0.5 W.", question(section, 203).getFreeText());
        // The section header shows the new score while the section is still open.
        assertEquals("2", text(section.findViewById(android.R.id.content), R.id.txtSectionScore));

        // Up closes the section; Android brings the overview back (pause, resume).
        shadowOf(section).clickMenuItem(android.R.id.home);
        assertTrue(section.isFinishing());
        // Pausing and resuming the home activity is what returning to it does; the overview
        // rereads completion and score on resume.
        controller.pause().resume();
        App.settle();
        assertEquals("13%", text(overview, R.id.txtPercentage));
        assertEquals("2", text(overview.findViewById(R.id.header1), R.id.txtScore));
        ListView sections = overview.findViewById(R.id.sectionlistview);
        // Position 2 of the section list is Navigation and Bridge, now scored 2.
        View row = sections.getAdapter().getView(2, null, sections);
        assertEquals("Navigation and Bridge", text(row, R.id.txtSection));
        assertEquals("2", text(row, R.id.txtScore));
    }

    @Test
    public void theDefaultAnswerBringsTheDefaultRiskScoreWhateverItsId() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        // A package whose default answer, Not applicable, has the id 203.
        SQLiteDatabase db = new dbHelper(home).getWritableDatabase();
        // Moves the Not applicable answer from id 3 to 203 in the tables these updates touch, so
        // the default answer no longer has id 3.
        db.execSQL("UPDATE AdminStructureEntity SET ID = 203 WHERE ID = 3");
        db.execSQL("UPDATE AnswerMappingEntity SET QUESTION_ANSWER_ID = 203 WHERE QUESTION_ANSWER_ID = 3");
        // With no WHERE clause, every question's default answer becomes 203.
        db.execSQL("UPDATE INSP_QuestionsEntity SET DEF_ANSWER_ID = 203");
        db.close();
        SectionActivity section = App.openSection(home, "Navigation and Bridge", SectionActivity.class);
        TabLayout tabs = App.expandQuestion(section, 0).findViewById(R.id.sliding_tabs);
        App.waitFor("the answer tabs", () -> tabs.getTabCount() == 3);
        assertEquals("Not applicable", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).view.performClick();
        App.settle();

        assertEquals(Integer.valueOf(203), question(section, 201).getAnswerId());
        // Choosing the default answer still stores risk score id 1, even though its id changed.
        assertEquals(Integer.valueOf(1), question(section, 201).getRiskScoreId());
    }

    @Test
    public void twoOpenQuestionsEachLoadTheirOwnAnswers() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        List<Runnable> loads = new ArrayList<>();
        // Queues each AsyncTask instead of running it, so both rows are bound before either load
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(loads::add); // the loads run once both rows are bound
        TabLayout first = App.expandQuestion(section, 0).findViewById(R.id.sliding_tabs);
        TabLayout second = App.expandQuestion(section, 1).findViewById(R.id.sliding_tabs);
        // Runs a copy, so tasks queued while these run don't change the list being iterated.
        new ArrayList<>(loads).forEach(Runnable::run);
        App.waitFor("the answer tabs", () -> first.getTabCount() == 3 && second.getTabCount() == 3);

        // Each row shows its own answer set: No for question 1 and Unsatisfactory for question 2.
        assertEquals("No", first.getTabAt(1).getText().toString());
        assertEquals("Unsatisfactory", second.getTabAt(1).getText().toString());
    }

    @Test
    public void infoInTheQuestionMenuShowsItsHelpText() throws Exception {
        SectionActivity section = App.openSection(App.openDownloadedInspection(), "Navigation and Bridge", SectionActivity.class);
        // The row's more icon opens a popup menu whose content is a ListView.
        App.questionRow(section, 1).findViewById(R.id.imgMore).performClick();

        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Info", menu.getAdapter().getItem(0).toString());
        // Info opens a dialog whose WebView is loaded with the question's help text as data.
        menu.performItemClick(menu.getChildAt(0), 0, 0);

        Dialog help = ShadowDialog.getLatestDialog();
        WebView page = help.findViewById(R.id.txtHelpText);
        assertEquals("Ask the officer of the watch to demonstrate each unit.", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void anAgreedInspectionCannotBeChanged() throws Exception {
        HomeActivity home = App.openDownloadedInspection();
        // The agreed flag in the session makes the section read-only.
        new SessionManager(home).setAgreedBy(true);
        SectionActivity section = App.openSection(home, "Navigation and Bridge", SectionActivity.class);
        assertFalse(((TextView) section.findViewById(R.id.sectionComments).findViewById(R.id.comments)).isEnabled());

        View detail = App.expandQuestion(section, 0);
        TabLayout tabs = detail.findViewById(R.id.sliding_tabs);
        App.waitFor("the answer tabs", () -> tabs.getTabCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertFalse(tabs.getTabAt(i).view.isEnabled());
        }
        assertFalse(detail.findViewById(R.id.spnSeverity).isEnabled());
        // Remembers the next started activity, so any start caused by the taps below would show up
        // as a different intent.
        Intent startedBefore = shadowOf(section).peekNextStartedActivity();
        RecyclerView scores = detail.findViewById(R.id.riskScores);
        scores.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txtRiskScore).performClick();
        // Tapping the comment's icon must not start the audio recorder.
        detail.findViewById(R.id.customid).findViewById(R.id.icon).performClick();

        assertSame("no audio recorder", startedBefore, shadowOf(section).peekNextStartedActivity());
        // The tapped risk score isn't stored, so the id stays 0 and the section score stays 0.
        assertEquals(Integer.valueOf(0), question(section, 201).getRiskScoreId());
        assertEquals("0", text(section.findViewById(android.R.id.content), R.id.txtSectionScore));
    }

    /** Section 102's stored question. */
    private static QuestionModel question(SectionActivity section, long questionId) {
        // Looks the question up among section 102's stored questions; an unknown id fails the
        // test.
        for (QuestionModel question : new SectionsListDAO(section).getSectionQuestionList("102", "NO")) {
            if (question.getQuestionId() == questionId) {
                return question;
            }
        }
        throw new AssertionError("no question " + questionId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
