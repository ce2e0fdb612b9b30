package common;

import android.app.Application;

/**
 * The application class named in the manifest. TAG is the log tag of the sign-in flow.
 */
public class AppController extends Application {

    /**
     * getSimpleName gives "AppController", so the tag follows any rename.
     */
    public static final String TAG = AppController.class.getSimpleName();
}
