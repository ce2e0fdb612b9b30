/*
 * Drives the login screen against a local stub server. It covers the launcher layout, the
 * Vessel/Office toggle that follows the server's feature list, and office and vessel logins with
 * what they store in SessionManager. It also covers the vessel URL test and its dialog messages,
 * recreation with the settings sheet open, the llloginMicrosoft sign-in row and logout, and the
 * support mail intent. Most tests use the shared server from the App helpers.
 * vesselToggleStaysHiddenWithoutTheFeature stops it, runs a second server with its own data on the
 * same port, and restarts the shared one in finally so later tests still find it. Results that
 * arrive later are polled with App.waitFor before the assertions.
 */
package com.oblelin.qhse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import helperClass.SessionManager;
import renviVik.CommonDAO;
import stubserver.StubServer;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Holds the replacement server data for one test and is removed after it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void launcherShowsTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.edtUserName).isShown());
        assertTrue(activity.findViewById(R.id.edtPassword).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnContinue).getVisibility());
    }

    @Test
    public void vesselToggleShowsWhenTheServerOffersVesselLogin() throws Exception {
        LoginActivity login = App.startLogin();

        // The toggle appears after the features load, and IRT_VESSEL_LOGIN is then also stored
        // locally.
        App.waitFor("the features", () -> login.findViewById(R.id.tglVessel).getVisibility() == View.VISIBLE);
        assertTrue(new CommonDAO(login).fetchFeature("IRT_VESSEL_LOGIN"));
    }

    @Test
    public void vesselToggleStaysHiddenWithoutTheFeature() throws Exception {
        File data = temp.newFolder("data");
        // Users and inspections are copied from the shared stub data, so only the feature list
        // differs.
        for (String name : new String[]{"users.json", "inspections.json"}) {
            Files.copy(Paths.get("stubs/server/data", name), data.toPath().resolve(name));
        }
        // A single feature whose code is not IRT_VESSEL_LOGIN.
        Files.write(data.toPath().resolve("features.json"),
                "[{\"Id\": 2, \"Code\": \"IRT_OTHER\"}]".getBytes(StandardCharsets.UTF_8));
        StubServer shared = App.server();
        shared.stop();
        // The data folder is set only around the constructor and cleared at once, so servers built
        // by later tests use the default data.
        System.setProperty("stubserver.data", data.getPath());
        StubServer other = new StubServer();
        System.clearProperty("stubserver.data");
        // Takes the port the shared server freed.
        other.start(StubServer.DEFAULT_PORT);
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

            // Waiting for IRT_OTHER to be stored proves the features arrived, so a hidden toggle
            // does not just mean a list that has not loaded yet.
            App.waitFor("the features", () -> new CommonDAO(login).fetchFeature("IRT_OTHER"));
            assertEquals(View.GONE, login.findViewById(R.id.tglVessel).getVisibility());
        } finally {
            // Restores the shared server for the tests that follow, whether or not the assertions
            // passed.
            other.stop();
            shared.start(StubServer.DEFAULT_PORT);
        }
    }

    @Test
    public void officeLoginFillsTheSessionAndOpensTheLauncher() throws Exception {
        MainActivity main = App.loginOffice();

        SessionManager session = new SessionManager(main);
        assertTrue(session.isLoggedIn());
        assertFalse(session.getIsVesselLogin());
        assertEquals(101, session.getUserID());
        assertEquals("Jens Hansen", session.getUserName());
        assertEquals("jhansen", session.getUserLoginName());
        // Office users do not get the risk assessment card.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cvRiskAssesment).getVisibility());
    }

    @Test
    public void officeLoginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = App.startLogin();
        // Empty fields are refused at once, so the toast is read without waiting.
        login.findViewById(R.id.btnContinue).performClick();
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edtUserName)).setText("jhansen");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("wrong");
        login.findViewById(R.id.btnContinue).performClick();
        App.waitFor("the login answer", () -> "Invalid user name or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open and no session.
        assertFalse(login.isFinishing());
        assertFalse(new SessionManager(login).isLoggedIn());
    }

    @Test
    public void aNewUserReplacesTheUserStoredBefore() throws Exception {
        // A user id stored before the login, which the login must overwrite.
        new SessionManager(RuntimeEnvironment.getApplication()).setUserID(202);
        SessionManager session = new SessionManager(App.loginOffice());
        assertEquals(101, session.getUserID());
        assertEquals("Jens Hansen", session.getUserName());

        // The session ends without a logout, as the app ends it when the server no longer authorises it.
        session.setLogin(false);
        App.loginVessel();
        // The SessionManager made before this login sees the vessel user, so its getters read the
        // stored values on each call.
        assertEquals(201, session.getUserID());
        assertEquals("Anna Berg", session.getUserName());
        assertEquals("MV Northern Star", session.getVesselName());
    }

    @Test
    public void vesselLoginFillsTheVesselSessionAndShowsTheModules() throws Exception {
        MainActivity main = App.loginVessel();

        SessionManager session = new SessionManager(main);
        assertTrue(session.isLoggedIn());
        assertTrue(session.getIsVesselLogin());
        assertEquals(201, session.getUserID());
        assertEquals("Chief Officer", session.getRank());
        assertEquals("MV Northern Star", session.getVesselName());
        assertEquals("27", session.getVesselId());
        assertEquals("3301", session.getVesselObjectId());
        // The three vessel modules show for a vessel login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvRiskAssesment).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvWorkPermit).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvToolBox).getVisibility());
    }

    @Test
    public void vesselUrlTestSavesAReachableUrlAndRejectsOthers() throws Exception {
        LoginActivity login = App.startLogin();
        App.waitFor("the Vessel/Office toggle", () -> login.findViewById(R.id.tglVessel).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.rdoVessel).performClick();

        // Each test call is followed by a wait for the CustomDialog message of its outcome: empty,
        // unreachable, then reachable.
        App.testVesselUrl(login, "");
        App.waitFor("TEST_URL_EMPTY", () -> "Please enter the vessel URL.".equals(dialogMessage()));

        // Nothing listens on port 1, so the test fails and vessel login stays off.
        App.testVesselUrl(login, "http://localhost:1");
        App.waitFor("TEST_URL_ERROR", () -> dialogMessage().startsWith("Could not connect to this URL."));
        assertFalse(new SessionManager(login).getIsVesselLogin());

        App.testVesselUrl(login, "http://localhost:" + StubServer.DEFAULT_PORT);
        App.waitFor("TEST_URL", () -> dialogMessage().startsWith("Connection successful."));
        SessionManager session = new SessionManager(login);
        assertTrue(session.getIsVesselLogin());
        // The saved URL is the entered base with the API path added.
        assertEquals("http://localhost:8077/LPSQAPIPALAPP/api/", session.getVesselUrl());
    }

    @Test
    public void settingsSheetRecreatedWithTheScreenTestsOnTheNewScreen() throws Exception {
        App.server();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.imgsettings).performClick();
        // Idles so the settings sheet is shown before the activity is recreated.
        ShadowLooper.idleMainLooper();

        // The URL test runs on the new instance and must still save the URL; afterwards no
        // fragment tagged TAG may be left.
        LoginActivity login = controller.recreate().get();
        App.testVesselUrl(login, "http://localhost:" + StubServer.DEFAULT_PORT);
        App.waitFor("the vessel URL test", () -> new SessionManager(login).getIsVesselLogin());
        ShadowLooper.idleMainLooper();
        assertEquals("http://localhost:8077/LPSQAPIPALAPP/api/", new SessionManager(login).getVesselUrl());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("TAG"));
    }

    @Test
    public void officeAfterVesselGetsBackItsMicrosoftButtonAndItsLogin() throws Exception {
        // Started here because this test builds the activity itself rather than through
        // App.startLogin.
        App.server();
        // Resumed before the Microsoft sign-in client it asked for is created.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        login.findViewById(R.id.llloginMicrosoft).performClick();
        // Clicking before the client exists opens no sign-in dialog yet.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        App.waitFor("the Vessel/Office toggle", () -> login.findViewById(R.id.tglVessel).getVisibility() == View.VISIBLE);
        login.findViewById(R.id.rdoVessel).performClick();
        // The sign-in row is hidden in vessel mode and shown again in office mode. The next login
        // then goes to the office user even though a vessel URL is saved.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.llloginMicrosoft).getVisibility());
        App.testVesselUrl(login, "http://localhost:" + StubServer.DEFAULT_PORT);
        App.waitFor("the vessel URL test", () -> new SessionManager(login).getIsVesselLogin());
        login.findViewById(R.id.rdoOffice).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llloginMicrosoft).getVisibility());

        SessionManager session = new SessionManager(App.logIn(login, "jhansen", "Office#2025"));
        assertEquals(101, session.getUserID());
        assertFalse(session.getIsVesselLogin());
    }

    @Test
    public void microsoftSignInLogsInWithTheIdToken() throws Exception {
        LoginActivity login = App.startLogin();
        // Idles so the sign-in client exists before the row is clicked.
        ShadowLooper.idleMainLooper();

        login.findViewById(R.id.llloginMicrosoft).performClick();
        // The latest dialog is the sign-in dialog, whose whole view is the account field.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText("jens.hansen@example.com");
        signIn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The login screen finishing marks the login as accepted.
        App.waitFor("the login answer", login::isFinishing);
        MainActivity main = App.next(login, MainActivity.class);
        SessionManager session = new SessionManager(main);
        assertEquals(101, session.getUserID());

        main.findViewById(R.id.ivLogout).performClick();
        // Logout asks through the custom_alert_dialog layout, and its OK confirms.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        App.waitFor("the logout answer", () -> !session.isLoggedIn());
        // Logout clears the stored sign-in token to "" and closes the launcher.
        assertEquals("", session.getApiTokenMicrosoftLogin());
        assertTrue(main.isFinishing());
    }

    @Test
    public void supportLinkOpensAnEmailChooser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.txtAppSupport).performClick();

        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // No one is logged in, so the subject carries user id 0.
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("[UserID: 0]"));
    }

    /** The message of the dialog shown last, "" when none. */
    private static String dialogMessage() {
        // Reads txtMessage of custom_alert_dialog, so a latest dialog built from another layout
        // also gives "".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.txtMessage);
        return message == null ? "" : message.getText().toString();
    }
}
