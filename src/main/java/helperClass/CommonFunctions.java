package helperClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: network checks, progress dialogs, permissions, sizes, dates,
 * the checks of the servers' answers and the app's log file.
 */
public class CommonFunctions {

    private static final String TAG = "CommonFunctions";
    /** The log file under the app's files folder, shared with TopExceptionHandler and ShareActivity. */
    public static final String LOG_FILE_NAME = "IRTLog.txt";

    /**
     * Only the instance methods use this: the login toast and appendLog.
     */
    private Context context;

    public CommonFunctions(Context context) {
        this.context = context;
    }

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active.
        return info != null && info.isConnected();
    }

    /**
     * True when the connected network is Wi-Fi.
     */
    public boolean isConnectedViaWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void showDialog(ProgressDialog dialog) {
        // A null dialog is allowed, and showing twice is avoided.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideDialog(ProgressDialog dialog) {
        // Only a dialog that is showing is dismissed, so calling twice is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns true when the permission is already granted; otherwise asks for it with requestCode
     * (the answer comes to the activity's onRequestPermissionsResult) and returns false. A short
     * name such as "CAMERA" means android.permission.CAMERA.
     */
    public static boolean checkAndRequestPermissions(Activity activity, String permission, int requestCode) {
        // A name with a dot is used as given. "CAMERA" becomes "android.permission.CAMERA".
        String name = permission.contains(".") ? permission : "android.permission." + permission;
        if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The request is made on every call while the permission is not granted. The answer
        // arrives later.
        ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode);
        return false;
    }

    /**
     * Converts dp to pixels for the screen's density, rounded.
     */
    public static int getdipsToPixels(Context context, int dips) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel. For
        // example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
        return (int) (dips * density + 0.5f);
    }

    /**
     * Sets the list's height to the sum of its rows and dividers, so it shows whole inside a
     * scrolling parent.
     */
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is built and measured with no height limit, which costs one getView per
            // item.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        // Only the gaps between rows get a divider. For example, three rows of 100 px with a 2 px
        // divider give 304 px. Padding is not added.
        if (adapter.getCount() > 1) {
            height += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * The current date and time as digits only, e.g. 20240305143000; used as the upload zip's
     * name.
     */
    public String getCurrentDate() {
        // Locale.US keeps the name in ASCII digits. Two calls in the same second give the same
        // name.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Splits a server timestamp such as 2020-03-05T14:30:00 into its date (05-Mar-2020) at index 0
     * and its time (14:30) at index 1. A value that does not parse is returned as the date with an
     * empty time.
     */
    public ArrayList<String> getDateAndTime(String dateTime) {
        ArrayList<String> result = new ArrayList<>();
        // A null value still gives two entries, so indexes 0 and 1 can always be read.
        if (dateTime == null) {
            result.add("");
            result.add("");
            return result;
        }
        try {
            // The value is read in the device's time zone and shown unchanged. parse(String)
            // ignores text after the seconds, such as fractions.
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(dateTime);
            result.add(new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(date));
            result.add(new SimpleDateFormat("HH:mm", Locale.US).format(date));
        } catch (ParseException e) {
            result.add(dateTime);
            result.add("");
        }
        return result;
    }

    /**
     * Office answers carry CommonEntity.IsAuthourized; "Y" means the user's session is valid.
     */
    public Boolean isAutenticateUser(JSONObject response) {
        // optJSONObject returns null when the key is missing or is not an object.
        JSONObject commonEntity = response == null ? null : response.optJSONObject("CommonEntity");
        if (commonEntity == null) {
            Log.d(TAG, "No CommonEntity in the office answer");
            return false;
        }
        // optString gives "" for a missing key, which counts as not authorised. The match is
        // exact, so "y" fails.
        return "Y".equals(commonEntity.optString("IsAuthourized"));
    }

    /**
     * Vessel answers carry commonEntity.isAuthourized; "Y" means the user's session is valid.
     */
    public boolean isAutenticateVesselUser(JSONObject response) {
        // This reads the lowercase keys. JSONObject keys are case-sensitive, so an answer with
        // "CommonEntity" gives false here.
        JSONObject commonEntity = response == null ? null : response.optJSONObject("commonEntity");
        if (commonEntity == null) {
            Log.d(TAG, "No commonEntity in the vessel answer");
            return false;
        }
        return "Y".equals(commonEntity.optString("isAuthourized"));
    }

    /**
     * A login answer (office or vessel) succeeds when commonEntity has isAuthourized and
     * transactionStatus both "Y". Otherwise the server's message is shown and false is returned.
     */
    public boolean isAutenticateVesselUserLogin(JSONObject response) {
        JSONObject commonEntity = response == null ? null : response.optJSONObject("commonEntity");
        if (commonEntity != null
                && "Y".equals(commonEntity.optString("isAuthourized"))
                && "Y".equals(commonEntity.optString("transactionStatus"))) {
            return true;
        }
        String message = commonEntity == null ? "" : commonEntity.optString("message");
        // optString turns a JSON null into the text "null", so that counts as no message.
        if (message.isEmpty() || "null".equals(message)) {
            message = AppConfig.SOMETHING_WENT_WRONG;
        }
        // The toast uses the constructor's context and must be shown from a thread with a Looper,
        // such as the main thread.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * The app's log file; ShareActivity sends it.
     */
    public static File getLogFile(Context context) {
        // The file lives in app-private storage and is removed with the app. ShareActivity hands
        // it out through FileProvider.
        return new File(context.getFilesDir(), LOG_FILE_NAME);
    }

    /**
     * Appends one time-stamped line to the log file.
     */
    public void appendLog(String text) {
        Log.d(TAG, text);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // The file is opened in append mode, shared with TopExceptionHandler's crash reports.
            writer = new FileWriter(getLogFile(context), true);
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            // Write errors are only printed, so logging never throws to the caller.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
