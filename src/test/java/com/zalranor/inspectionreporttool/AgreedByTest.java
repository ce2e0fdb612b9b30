/*
 * Robolectric tests of the agreed-by step in submitting a vessel inspection. A correct login moves
 * the inspection to the report step and stores who agreed. Empty fields are flagged on the form,
 * and a wrong password leaves the step in place. atAgreedBy brings inspection 4101 to the step
 * through Submit and Export, and agree fills and submits the form. stepUntil runs main looper
 * tasks one at a time so a test can stop between two server answers.
 */
package com.zalranor.inspectionreporttool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import helperClass.SessionManager;
import support.App;

@RunWith(RobolectricTestRunner.class)
public class AgreedByTest {

    /** A vessel user's finished inspection 4101, moved by Export from validation to the agreed-by step. */
    static HomeActivity atAgreedBy() throws Exception {
        HomeActivity home = App.openDownloadedInspection(App.loginVessel(), "4101").get();
        App.completeSampleInspection(home);
        // Export on the submit step moves a completed inspection from validation to the agreed-by
        // step.
        SubmitValidationTest.openSubmit(home).getView().findViewById(R.id.btnExport).performClick();
        assertTrue(SubmitValidationTest.step(home) instanceof AgreedByFragment);
        return home;
    }

    /** Enters the agreeing user's name and password and presses Submit. */
    static void agree(HomeActivity home, String userName, String password) {
        View form = SubmitValidationTest.step(home).getView();
        ((EditText) form.findViewById(R.id.edtUserNameValidate)).setText(userName);
        ((EditText) form.findViewById(R.id.edtPasswordValidate)).setText(password);
        form.findViewById(R.id.llSubmit).performClick();
    }

    /** Runs the main looper's tasks one at a time until the condition holds, so no later answer is run with them. */
    private static void stepUntil(String what, BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Waiting is capped at 30 seconds, and the assertion names what was awaited.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // When idle, the next answer is still coming from another thread, so a short sleep
            // avoids spinning.
            if (main.isIdle()) {
                Thread.sleep(20);
            } else {
                // One task at a time, so the condition is checked right after the task that made
                // it true.
                main.runOneTask();
            }
        }
    }

    @Test
    public void theMasterAgreesAndTheInspectionMovesOnToTheReport() throws Exception {
        HomeActivity home = atAgreedBy();

        agree(home, "ipetrov", "Master#2025");
        SessionManager session = new SessionManager(home);
        // The user's answer starts the inspection's validation; the dialog stays up until that is answered too.
        stepUntil("the agreeing user's answer", session::getAgreedBy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Letting the remaining answers run reaches the report step, and the dialog is then gone.
        App.waitFor("the report step", () -> SubmitValidationTest.step(home) instanceof GenerateAndUploadFragment);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(session.getAgreedBy());
        assertEquals("Ivan Petrov", session.getAgreedByUserName());
        assertEquals("Master", session.getAgreedByUserDesignation());
        assertFalse(session.getAgreedByUserTime().isEmpty());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        HomeActivity home = atAgreedBy();
        Fragment step = SubmitValidationTest.step(home);
        TextInputLayout userName = step.getView().findViewById(R.id.textInputLaytUserName);
        TextInputLayout password = step.getView().findViewById(R.id.textInputLaytPassword);

        // With both fields empty, each layout shows its own error.
        agree(home, "", "");
        assertEquals(home.getString(R.string.enter_username), String.valueOf(userName.getError()));
        assertEquals(home.getString(R.string.enter_password), String.valueOf(password.getError()));
        // Filling in the user name clears its error on the next submit while the password error
        // stays.
        agree(home, "ipetrov", "");
        assertNull(userName.getError());
        assertEquals(home.getString(R.string.enter_password), String.valueOf(password.getError()));

        agree(home, "ipetrov", "Vessel#2025");
        // The wrong password is refused by the server and reported in a toast.
        App.waitFor("the server's answer", () -> "Invalid user name or password.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(SubmitValidationTest.step(home) instanceof AgreedByFragment);
        // The agreed flag stays false after the refusal.
        assertFalse(new SessionManager(home).getAgreedBy());
        // Validation was passed, so Submit opens again on the agreed-by step.
        assertTrue(SubmitValidationTest.openSubmit(home) instanceof AgreedByFragment);
    }
}
