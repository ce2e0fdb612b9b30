/*
 * Checks that the log file exists and is not empty, and otherwise shows a toast and finishes. If
 * the log is there, it builds a FileProvider URI for it and puts that URI into a send intent with
 * a fixed recipient, a subject and a read grant. It then opens a chooser and finishes at once.
 */
package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.oblelin.qhse.BuildConfig;

import helperClass.CommonFunctions;

import java.io.File;

/**
 * Target of the "Share log" shortcut: offers the app's log file (written by TopExceptionHandler
 * and CommonFunctions.appendLog) to an app that sends it, then finishes.
 */
public class ShareActivity extends Activity {

    private static final String SUPPORT_ADDRESS = "support@company.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File logFile = CommonFunctions.getLogFile(this);
        if (!logFile.exists() || logFile.length() == 0) {
            Toast.makeText(this, "There is no log to share.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The file lies in the app's private files folder, so it is handed over as a content URI.
        // The authority must match a FileProvider registered for this application id.
        Uri uri = FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".provider", logFile);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{SUPPORT_ADDRESS});
        intent.putExtra(Intent.EXTRA_SUBJECT, "IRT Android log");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant, the receiving app could not open the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share log"));
        // The activity sets no layout of its own, so it ends as soon as the chooser is started.
        finish();
    }
}
