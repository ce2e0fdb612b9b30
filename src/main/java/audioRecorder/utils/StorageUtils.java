package audioRecorder.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Storage checks and file names for the audio recorder.
 */
public class StorageUtils {

    /**
     * True when external storage is mounted and writable.
     */
    public static boolean checkExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A new, time-stamped path for an MPEG-4 audio clip in dir, e.g. dir/Audio_20240305_143000.m4a.
     * With createDir, the folder is made first when it does not exist.
     */
    public static String getFileName(boolean createDir, String dir) {
        File folder = new File(dir);
        if (createDir && !folder.exists()) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs();
        }
        // Locale.US keeps the stamp in ASCII digits whatever the device locale.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(folder, "Audio_" + stamp + ".m4a");
        // Two clips in the same second get distinct names
        int n = 1;
        // The name is only checked, not reserved: no file is created here. For example, the
        // suffixes run _1, _2, and so on.
        while (file.exists()) {
            file = new File(folder, "Audio_" + stamp + "_" + n + ".m4a");
            n++;
        }
        return file.getAbsolutePath();
    }
}
