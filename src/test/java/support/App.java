package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.giljulio.imagepicker.ui.ImagePickerActivity;
import com.oblelin.qhse.LoginActivity;
import com.oblelin.qhse.MainActivity;
import com.oblelin.qhse.R;
import com.zalranor.inspectionreporttool.HomeActivity;
import com.zalranor.inspectionreporttool.InspectionListEntityModel;
import com.zalranor.inspectionreporttool.QuestionModel;
import com.zalranor.inspectionreporttool.SectionActivity;
import com.zalranor.inspectionreporttool.SectionModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.lang.reflect.Field;
import java.util.Map;

import androidx.core.content.FileProvider;

import helperClass.SessionManager;
import renviVik.CommonDAO;
import renviVik.SectionsListDAO;
import renviVik.SubSectionListDAO;
import stubserver.StubServer;

/** What the tests share: the stub server, waiting for network answers, following started activities. */
public final class App {

    private static StubServer server;

    private App() {
    }

    /**
     * The stub server, started once for the test JVM on the port that R.string.office_url names.
     * Each test starts here, so it also drops the roots FileProvider keeps in a static cache:
     * every test has a data folder of its own.
     */
    public static synchronized StubServer server() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        if (server == null) {
            StubServer started = new StubServer();
            started.start(StubServer.DEFAULT_PORT);
            server = started;
        }
        return server;
    }

    /** Runs the main looper until the condition holds: answers arrive on background threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the stub server's office user (jhansen) in through LoginActivity's views; the MainActivity it opens. */
    public static MainActivity loginOffice() throws Exception {
        return logIn(startLogin(), "jhansen", "Office#2025");
    }

    /**
     * Chooses Vessel, tests the stub server's vessel URL in the settings sheet and logs its vessel
     * user (aberg, MV Northern Star) in through LoginActivity's views; the MainActivity it opens.
     */
    public static MainActivity loginVessel() throws Exception {
        return loginVessel(StubServer.DEFAULT_PORT);
    }

    /** As {@link #loginVessel()}, with the vessel server a stub server on the given port. */
    public static MainActivity loginVessel(int vesselPort) throws Exception {
        LoginActivity login = startLogin();
        waitFor("the Vessel/Office toggle", () -> login.findViewById(R.id.tglVessel).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.rdoVessel).performClick();
        testVesselUrl(login, "http://localhost:" + vesselPort);
        waitFor("the vessel URL test", () -> new SessionManager(login).getIsVesselLogin());
        return logIn(login, "aberg", "Vessel#2025");
    }

    /**
     * Logs the office user in, taps the Inspection Report Tool tile, waits for the server's list,
     * taps the row of inspection 4101 (MV Northern Star) and waits until its package is downloaded,
     * imported and opened; the HomeActivity showing the inspection (InspectionFragment, tag
     * "InspectionFragment").
     */
    public static HomeActivity openDownloadedInspection() throws Exception {
        MainActivity main = loginOffice();
        main.findViewById(R.id.clInspectionReportTool).performClick();
        HomeActivity home = next(main, HomeActivity.class);
        ListView list = home.findViewById(com.zalranor.inspectionreporttool.R.id.insplistview);
        waitFor("the inspection list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = 0;
        while (!"4101".equals(((InspectionListEntityModel) list.getAdapter().getItem(row)).getInspectionId())) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        waitFor("the downloaded inspection", () -> home.getSupportFragmentManager().findFragmentByTag("InspectionFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").isResumed());
        return home;
    }

    /**
     * Taps the Inspection Report Tool tile of a logged-in MainActivity, then the row of the given
     * inspection, and waits until its package is downloaded, imported and opened; the controller of
     * the HomeActivity showing it (InspectionFragment, tag "InspectionFragment"), so that a test can
     * also pause and resume it.
     */
    public static ActivityController<HomeActivity> openDownloadedInspection(MainActivity main, String inspectionId) {
        main.findViewById(R.id.clInspectionReportTool).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        ListView list = home.findViewById(com.zalranor.inspectionreporttool.R.id.insplistview);
        waitFor("the inspection list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = 0;
        while (!inspectionId.equals(((InspectionListEntityModel) list.getAdapter().getItem(row)).getInspectionId())) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        waitFor("the downloaded inspection", () -> home.getSupportFragmentManager().findFragmentByTag("InspectionFragment") != null
                && home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").isResumed());
        return controller;
    }

    /**
     * Leaves the downloaded sample inspection with nothing for validation to find, through the
     * app's own DAO methods: a described cover image, the executive summary's three sub-sections,
     * and for sections 102 and 103 (main comments 401 and 402, questions 201-203 and 301-303) a
     * comment, two described photos and every question answered with the risk score Good. The
     * photos are copies of the downloaded additional photo.
     */
    public static void completeSampleInspection(Context context) throws IOException {
        long inspectionId = new SessionManager(context).getInspecID();
        File images = new File(context.getFilesDir(), "VesselInspection/" + inspectionId + "/Images");
        CommonDAO commonDAO = new CommonDAO(context);
        SectionsListDAO sectionsDAO = new SectionsListDAO(context);
        commonDAO.insertImage(inspectionId, 1, "cover.png", "The vessel alongside", "CPG", copyPhoto(images, "cover.png"));
        String[] subSections = {"General condition of the vessel", "Main findings", "Recommendations"};
        for (int i = 0; i < subSections.length; i++) {
            new SubSectionListDAO(context).updateSubSectionDesc(subSections[i] + ": satisfactory.", inspectionId, 101, i + 1, subSections[i]);
        }
        for (int s = 0; s < 2; s++) {
            String sectionId = String.valueOf(102 + s);
            int commentId = 401 + s;
            int firstQuestion = 201 + 100 * s;
            sectionsDAO.updateQuestionAnsDetails("SEC_COMM", "Found in good order.", sectionId, String.valueOf(commentId), "");
            for (int n = 1; n <= 2; n++) {
                String name = "sec_" + commentId + "_" + n + ".png";
                commonDAO.insertImage(commentId, n, name, "Section photo " + n, "SEC", copyPhoto(images, name));
            }
            sectionsDAO.updateQuestionAnsDetails("ANS_ID", "1", sectionId, String.valueOf(firstQuestion), "1");
            sectionsDAO.updateQuestionAnsDetails("ANS_ID", "5", sectionId, String.valueOf(firstQuestion + 1), "2");
            // The free-text question is answered as its model answers it, with its own answer type.
            for (QuestionModel question : sectionsDAO.getSectionQuestionList(sectionId, "NO")) {
                if (question.getQuestionId() == firstQuestion + 2) {
                    question.setFreeText("Checked on the day.");
                }
            }
            for (int q = 0; q < 3; q++) {
                sectionsDAO.updateQuestionAnsDetails("RISK_SCORE", "2", sectionId, String.valueOf(firstQuestion + q), "");
            }
        }
    }

    /** A copy of the sample's downloaded additional photo under the given name; its path. */
    private static String copyPhoto(File images, String name) throws IOException {
        File copy = new File(images, name);
        Files.copy(new File(images, "aph_1401.png").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy.getAbsolutePath();
    }

    /**
     * Taps the row of the named section in the inspection overview of {@code home} and starts the
     * activity the tap opens, of {@code type} (by the section's tab type: SectionActivity,
     * ExecutiveSummary or AdditionalImages).
     */
    public static <T extends Activity> T openSection(HomeActivity home, String name, Class<T> type) {
        ListView sections = home.getSupportFragmentManager().findFragmentByTag("InspectionFragment").getView()
                .findViewById(com.zalranor.inspectionreporttool.R.id.sectionlistview);
        int row = 0;
        while (!(sections.getAdapter().getItem(row) instanceof SectionModel)
                || !name.equals(((SectionModel) sections.getAdapter().getItem(row)).getDesc())) {
            row++;
        }
        sections.performItemClick(sections.getAdapter().getView(row, null, sections), row, sections.getItemIdAtPosition(row));
        return next(home, type);
    }

    /** Runs what is due on the main looper, letting the screens lay out (a frame is due every few ms). */
    public static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Scrolls to question {@code group} (from 0) of the section, taps its row open and returns its detail row. */
    public static View expandQuestion(SectionActivity section, int group) {
        ExpandableListView questions = section.findViewById(com.zalranor.inspectionreporttool.R.id.questionList);
        int flat = questions.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        questions.performItemClick(questionRow(section, group), flat, questions.getItemIdAtPosition(flat));
        return questionDetail(section, group);
    }

    /** The laid-out row of question {@code group} (from 0) of the section, scrolled to. */
    public static View questionRow(SectionActivity section, int group) {
        return scrollTo(section, ExpandableListView.getPackedPositionForGroup(group));
    }

    /** The laid-out detail row of the open question {@code group}, scrolled to (the adapter builds it anew on each change). */
    public static View questionDetail(SectionActivity section, int group) {
        return scrollTo(section, ExpandableListView.getPackedPositionForChild(group, 0));
    }

    private static View scrollTo(SectionActivity section, long packedPosition) {
        ExpandableListView questions = section.findViewById(com.zalranor.inspectionreporttool.R.id.questionList);
        settle();
        int flat = questions.getFlatListPosition(packedPosition);
        questions.setSelection(flat);
        settle();
        return questions.getChildAt(flat - questions.getFirstVisiblePosition());
    }

    /** Writes a plain red PNG of the given size into the shared Pictures folder, where the image picker looks; the file. */
    public static File putPhoto(String name, int width, int height) throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * In the image picker that {@code from} started last, ticks the first {@code count} images and
     * presses Done; hands its answer back to {@code from} and starts the activity that then opens,
     * of {@code type}.
     */
    public static <T extends Activity> T pickImages(Activity from, int count, Class<T> type) {
        ImagePickerActivity picker = next(from, ImagePickerActivity.class);
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class, null);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        find(picker.getWindow().getDecorView(), Button.class, "Done").performClick();
        returnTo(from, picker);
        return next(from, type);
    }

    /** Hands the result {@code finished} set back to {@code from}, which started it for a result. */
    public static void returnTo(Activity from, Activity finished) {
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The first view of {@code type} under {@code root} (showing {@code text}, unless null). */
    public static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The launcher activity, started with the stub server running. */
    public static LoginActivity startLogin() throws Exception {
        server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Opens the vessel settings sheet of the login screen unless it is open, enters the base URL and presses Test. */
    public static void testVesselUrl(LoginActivity login, String baseUrl) {
        if (login.getSupportFragmentManager().findFragmentByTag("TAG") == null) {
            login.findViewById(R.id.imgsettings).performClick();
            ShadowLooper.idleMainLooper();
        }
        View sheet = login.getSupportFragmentManager().findFragmentByTag("TAG").getView();
        ((EditText) sheet.findViewById(R.id.baseUrlET)).setText(baseUrl);
        sheet.findViewById(R.id.btnTest).performClick();
    }

    /** Enters the user name and password, presses Continue and starts the MainActivity the answer opens. */
    public static MainActivity logIn(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnContinue).performClick();
        waitFor("the login answer", () -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    /** Starts, the way Android would, the activity that {@code from} started last; it must be of {@code type}. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
