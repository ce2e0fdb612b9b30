/*
 * Starts a stub server on port 8077 and resolves the manifest's launcher activity. It builds that
 * activity through its full lifecycle, draws its window into a PNG file and prints the file's
 * path. Native graphics mode lets the drawing produce real pixels. The server is stopped in
 * finally even when launch or drawing throws.
 */
package com.oblelin.qhse;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * The start command of the README (not part of the test run): starts the stub server, launches the
 * manifest's launcher activity under Robolectric and saves a screenshot of what it shows to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start(8077);
        try {
            // The intent matches what a home screen sends. Limiting it to the app's own package
            // keeps other packages out of the query, and the first match is taken.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0).get(0);
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> activityClass =
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            // setClassName makes the intent explicit, so the activity receives the intent it was
            // resolved from.
            Activity activity = Robolectric.buildActivity(activityClass,
                    main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name))
                    .setup().get();
            // Runs posted work so layout and deferred UI updates finish before drawing.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; createBitmap throws if either side
            // is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory, so a target directory must
            // exist there.
            File file = new File("target/screenshot.png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertNotNull(activity);
            System.out.println("Launched " + activityClass.getName() + "; screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
