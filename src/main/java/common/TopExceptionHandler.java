/*
 * The constructor captures the default handler that is in place when it runs, and the application
 * context. Create this object before installing it as the default, so that it hands on to the
 * earlier handler and not to itself. On a crash it builds a report from the time, the thread name,
 * the device and Android release, and the stack trace. It appends that report to the log file and
 * then calls the captured handler.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import helperClass.CommonFunctions;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to the app's log file (the one ShareActivity sends), then hands it
 * on to the handler that was installed before, which ends the process as usual.
 */
public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;
    private final Context context;

    public TopExceptionHandler(Activity activity) {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The application context outlives the activity, so the handler holds no reference to the
        // activity that created it.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));

        StringBuilder report = new StringBuilder();
        report.append("----- Crash ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .append(" -----\n");
        report.append("Thread: ").append(thread.getName()).append('\n');
        report.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        report.append(trace).append('\n');

        FileWriter writer = null;
        try {
            // Append mode (true) keeps the earlier crash reports and appendLog lines.
            writer = new FileWriter(CommonFunctions.getLogFile(context), true);
            writer.write(report.toString());
        } catch (IOException ioe) {
            // A failed write is only printed. Handing on to the previous handler below still
            // happens.
            ioe.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        // When no handler was installed before, the method just returns after logging.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
