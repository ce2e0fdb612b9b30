package com.oblelin.qhse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.edtUserName).isShown());
        assertTrue(activity.findViewById(R.id.edtPassword).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnContinue).getVisibility());
    }
}
