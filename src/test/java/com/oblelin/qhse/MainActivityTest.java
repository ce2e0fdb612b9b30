/*
 * Robolectric tests of the launcher screen reached after login. They check that it passes the
 * session to Flutter over a method channel, and that its tiles open either the native home screen
 * or Flutter routes. They also check that vessel and office logouts clear the session in different
 * ways, that a second launcher destroys the engine the first one cached, and that the share-log
 * shortcut sends the log file. Each test logs in through the App support helper, then reads
 * results from shadows, the shared log and a SessionManager.
 */
package com.oblelin.qhse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.zalranor.inspectionreporttool.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import common.ShareActivity;
import helperClass.CommonFunctions;
import helperClass.SessionManager;
import io.flutter.embedding.android.FlutterActivity;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherHandsTheSessionToFlutterAndItsTilesOpenTheModules() throws Exception {
        MainActivity main = App.loginVessel();
        // The session reaches Flutter as a logged method call. The log line is matched by its
        // channel and method prefix and by the user id 201 and vessel id 27 that the vessel login
        // is expected to carry.
        assertTrue(ShadowLog.getLogsForTag("MethodChannel").stream().anyMatch(log ->
                log.msg.startsWith("com.irt.ra_module_back getSessionVariables") && log.msg.contains("userId=201")
                        && log.msg.contains("vesselId=27")));

        // The inspection tile starts a native activity, while the next two tiles start a
        // FlutterActivity whose initial route selects the module.
        main.findViewById(R.id.clInspectionReportTool).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.clRiskAssesment).performClick();
        assertEquals("/riskassesment", App.next(main, FlutterActivity.class).getInitialRoute());
        main.findViewById(R.id.clWorkPermit).performClick();
        assertEquals("/workpermit", App.next(main, FlutterActivity.class).getInitialRoute());

        // Clearing the queue first means the null check below proves the toolbox tile started
        // nothing at once, rather than seeing an earlier start still queued.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.clToolBox).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Advancing the main looper by two seconds runs the delayed start, after which the toolbox
        // route is found.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("/toolbox-talks", App.next(main, FlutterActivity.class).getInitialRoute());
    }

    @Test
    public void vesselLogoutClearsTheSessionLocally() throws Exception {
        MainActivity main = App.loginVessel();

        main.findViewById(R.id.ivLogout).performClick();
        // Logout goes through a confirmation dialog, and only its OK button acts.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();

        // A new SessionManager reads the stored values, so the checks see what was saved.
        SessionManager session = new SessionManager(main);
        assertFalse(session.isLoggedIn());
        assertFalse(session.getIsVesselLogin());
        assertEquals(0, session.getUserID());
        assertEquals("", session.getVesselName());
        // A vessel logout is local: the session is cleared at once, the activity finishes and the
        // login screen comes next.
        assertTrue(main.isFinishing());
        App.next(main, LoginActivity.class);
    }

    @Test
    public void officeLogoutAsksTheServerFirst() throws Exception {
        MainActivity main = App.loginOffice();

        main.findViewById(R.id.ivLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnOk).performClick();
        SessionManager session = new SessionManager(main);
        // Right after OK the office session is still logged in, so clearing it waits for the
        // server.
        assertTrue(session.isLoggedIn());

        // Polls until the server's answer has cleared the session.
        App.waitFor("the logout answer", () -> !session.isLoggedIn());
        assertEquals(0, session.getUserID());
        App.next(main, LoginActivity.class);
    }

    @Test
    public void aLauncherStartedAgainDestroysTheEngineTheFormerOneCached() throws Exception {
        MainActivity main = App.loginOffice();
        App.next(App.startLogin(), MainActivity.class);

        // The log line is compared with the first activity's own engine field, so the check passes
        // only if that exact engine was destroyed.
        assertTrue(ShadowLog.getLogsForTag("FlutterEngine").stream().anyMatch(log -> log.msg.equals("destroyed " + main.flutterEngine)));
    }

    @Test
    public void shareLogShortcutSendsTheLogFile() throws Exception {
        MainActivity main = App.loginOffice();
        new CommonFunctions(main).appendLog("Inspection list loaded");
        // An ordinary entry and an uncaught exception passed to the default handler; the file is
        // later checked for both, so crashes land in the same log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("a crash"));

        ShortcutInfo shortcut = main.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
        assertEquals("Share log", shortcut.getShortLabel());
        // Building ShareActivity from the shortcut's intent runs it as the launcher would.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shortcut.getIntent()).setup().get();

        // The send intent travels inside EXTRA_INTENT of the started activity, the shape a chooser
        // intent has.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri log = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must use the application id plus ".provider" as authority and end with
        // the log file's name.
        assertEquals(BuildConfig.APPLICATION_ID + ".provider", log.getAuthority());
        assertEquals(CommonFunctions.LOG_FILE_NAME, log.getLastPathSegment());
        String text = new String(Files.readAllBytes(CommonFunctions.getLogFile(main).toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("Inspection list loaded"));
        assertTrue(text.contains("java.lang.IllegalStateException: a crash"));
        assertTrue(share.isFinishing());
    }
}
