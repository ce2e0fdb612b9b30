/*
 * Extracts a zip archive found at targetPath/fileName into the Images folder of the inspection
 * whose id the SessionManager currently holds, running the copy on a background thread. Each entry
 * is written only if its canonical path stays inside that Images folder. An entry named exactly
 * Introduction.pdf is also copied into the VesselInspection folder under the app's files
 * directory. onPreExecute shows a non-cancelable progress dialog. doInBackground returns "Success"
 * or "Failure", and onPostExecute shows a toast on failure, passes the result to asyncResponse and
 * hides the dialog.
 */
package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Task to unzip and store files
 *
 */

public class Unzip extends AsyncTask<String, Integer, String> {

    /**
     * The caller must assign this before the task finishes, because onPostExecute calls
     * processFinish on it with no null check.
     */
    public AsyncResponse asyncResponse = null;

    private String fileName;
    private String targetPath;

    Context mContext;
    ProgressDialog pDialog, progressDialog;
    String innerFileName;
    CommonFunctions commonFunctions;

    private String inspectionId;
    private SessionManager sessionManager;


    /**
     * This constructor takes the {@code Context} of creating activity,
     * path of zip file, name of zip file calling async task
     *
     *@param  fileName  name of zip file
     *@param targetPath target path of the zip file
     *@param mContext Context of the activity
     *@param progressDialog calling progress dialog
     */
    public Unzip(String fileName, String targetPath, Context mContext, ProgressDialog progressDialog) {
        this.fileName = fileName;
        this.targetPath = targetPath;
        this.mContext = mContext;

        // This dialog, not the progressDialog argument, is the one shown in onPreExecute and
        // hidden in onPostExecute.
        pDialog = new ProgressDialog(mContext);
        commonFunctions = new CommonFunctions(mContext);
        sessionManager = new SessionManager(mContext);

        pDialog.setCancelable(false);
        this.progressDialog = progressDialog;
        this.inspectionId = String.valueOf(sessionManager.getInspecID());
    }

    /**
     * Pre-execution task
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog.setMessage("Unzipping file...");

        commonFunctions.appendLog("Unzipping...");
        commonFunctions.appendLog("target path..." + targetPath);
        commonFunctions.appendLog("export file name..." + fileName);
        pDialog.show();
    }

    /**
     * Background task
     * This method unzips the files into the inspection images folder
     */

    @Override
    protected String doInBackground(String... f) {
        try {
            // A missing archive throws here, is logged by the catch below, and the task returns
            // "Failure".
            FileInputStream fis = new FileInputStream(targetPath + "/" + fileName);
            // Entries are read in archive order, and each copy loop below drains only the current
            // entry.
            ZipInputStream zis = new ZipInputStream(fis);
            commonFunctions.appendLog("ZipInputStream..." + zis.toString());
            ZipEntry entry = zis.getNextEntry();

            while (entry != null) {
                commonFunctions.appendLog("ZipInputStream 1");
                FileUploadDownload fileUploadDownload =new FileUploadDownload(mContext);
                commonFunctions.appendLog("ZipInputStream 2");
                String entryName = entry.getName();
                commonFunctions.appendLog("ZipInputStream 3");
                // The Introduction PDF is also stored outside the inspection folder
                String normalPdfPath;
                // The whole entry name must match exactly and with the same case, so an
                // Introduction.pdf inside a folder of the archive does not take this branch.
                if(entryName.equals("Introduction.pdf"))
                {
                    commonFunctions.appendLog("ZipInputStream 4");
                    normalPdfPath = mContext.getFilesDir().getAbsolutePath() + "/VesselInspection/" + File.separator + entryName;
                    FileOutputStream fos = new FileOutputStream(normalPdfPath);

                    BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
                    byte[] bytesIn = new byte[2048];
                    int read = 0;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so the loop stops at the entry boundary.
                    while ((read = zis.read(bytesIn, 0, 2048)) != -1) {
                        bos.write(bytesIn, 0, read);
                    }
                    bos.flush();
                    bos.close();
                }
                // Both paths are built from the same session inspection id, so the containment
                // check compares the entry against the folder it would be written into.
                String imagesPath = fileUploadDownload.getPath(mContext, "/VesselInspection/" + sessionManager.getInspecID() + "/Images");
                String filePath = fileUploadDownload.getPath(mContext, "/VesselInspection/" + sessionManager.getInspecID() + "/Images" + File.separator + entry.getName());
                File tempFile=new File(filePath);
                // For example, an entry named ../x resolves to a sibling of Images, fails the
                // prefix test and is skipped without any bytes being read.
                if (!isInsideFolder(tempFile, new File(imagesPath))) {
                    commonFunctions.appendLog("Skipping entry outside images folder: " + entryName);
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                    continue;
                }
                // A file entry whose parent folder has not been created yet makes FileOutputStream
                // throw, which ends the whole extraction as Failure.
                if (!entry.isDirectory()) {
                    Log.d("DEBUG", "The Entry is a file..");
                    // if the entry is a file, extract it
                    FileOutputStream fos = new FileOutputStream(filePath);

                    BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
                    byte[] bytesIn = new byte[2048];
                    int read = 0;
                    while ((read = zis.read(bytesIn, 0, 2048)) != -1) {
                        bos.write(bytesIn, 0, read);
                    }
                    bos.flush();
                    bos.close();
                    zis.closeEntry();
                } else {
                    // if the entry is a directory, make the directory
                    Log.d("DEBUG", "The Entry is a directory..");

                    // mkdirs also creates any missing parent folders, and its boolean result is
                    // ignored.
                    tempFile.mkdirs();
                }
                entry = zis.getNextEntry();
            }
            zis.close();
            Log.d("DEBUG", "--------------------------------");
            Log.d("DEBUG", "Unzipping completed..");

        } catch (Exception e) {
            commonFunctions.appendLog("Exception 1 " + e.getMessage());
            commonFunctions.appendLog("Exception 2 " + e.getLocalizedMessage());
            commonFunctions.appendLog("Exception 3 " + e.getStackTrace());
            System.out.println(e.getMessage());
            return "Failure";
        }
        return "Success";
    }

    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // Canonical paths resolve .. segments and symbolic links, so the prefix test is made on
        // real locations.
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as Images2/a from passing as if it were
        // inside Images.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Intermediate task
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

    }

    /**
     * Post-execution task
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        System.out.println("RRR unzip postexecute");
        // Only the literal "Failure" shows the toast. Every result is still forwarded to
        // asyncResponse.
        if (result.equals("Failure")) {
            Toast.makeText(mContext, "Unzipping failed", Toast.LENGTH_LONG).show();
        }
        asyncResponse.processFinish(result);
        pDialog.hide();
    }

}
