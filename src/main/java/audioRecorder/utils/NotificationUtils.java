package audioRecorder.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Simple user messages for the audio recorder.
 */
public class NotificationUtils {

    /**
     * Shows the message in a dialog with an OK button that closes it.
     */
    public static void showInfoDialog(Context context, String message) {
        // The androidx AlertDialog needs a context with an AppCompat theme, usually the showing
        // Activity.
        new AlertDialog.Builder(context)
                .setTitle("Info")
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
