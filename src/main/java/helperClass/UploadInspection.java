package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zalranor.inspectionreporttool.CreatePdfFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import renviVik.CommonDAO;

/**
 * Class to zip the inspection images
 */

public class UploadInspection extends AsyncTask<String, Integer, String> {

    public AsyncResponse asyncResponse = null;

    Context mContext;
    CreatePdfFragment createPdfFragment;
    ProgressDialog progressDialog;
    private String zipFileName;

    private String inspectionId;

    CommonDAO commonDAO;
    SessionManager sessionManager;

    boolean isConnected;

    /**
     * This constructor takes instance of creating fragment class, {@code Context} of the class
     * calling zip file, name of the zip file and connectivity parameters
     *
     *@param createPdfFragment  instance of the fragment
     *@param mContext context of the activity
     *@param isConnected connecting parameter to check the availability of network
     *@param zipFileName file name of zip file
     */

    public UploadInspection(CreatePdfFragment createPdfFragment, Context mContext, boolean isConnected, String zipFileName) {
        this.createPdfFragment = createPdfFragment;
        this.mContext = mContext;
        this.zipFileName = zipFileName;
        this.isConnected = isConnected;

        progressDialog = new ProgressDialog(mContext);
        commonDAO = new CommonDAO(mContext);
        sessionManager = new SessionManager(mContext);

        // The id is read once here, so a later change of inspection in the session does not
        // redirect this task.
        this.inspectionId = String.valueOf(sessionManager.getInspecID());
    }


    /**
     * Background task
     * This method zips the inspection images into the inspection folder
     */
    @Override
    protected String doInBackground(String... strings) {
        try {
            FileUploadDownload fileUploadDownload = new FileUploadDownload(mContext);
            // The zip is written beside the Images folder, not inside it, so it is never added to
            // itself.
            File outputFile = fileUploadDownload.getFile(mContext,  "/VesselInspection/" + inspectionId + "/" + zipFileName + ".zip");
            FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
            ZipOutputStream zipOutputStream = new ZipOutputStream(fileOutputStream);

            File dir = fileUploadDownload.getFile(mContext, "/VesselInspection/" + inspectionId + "/Images");
            // listFiles() returns null if Images does not exist; that fails the zip like an I/O
            // error.
            File[] files = dir.listFiles();
            if (files == null) throw new FileNotFoundException(dir.getPath());


            Log.d("", "Zip directory: " + dir.getName());
            System.out.println("RRR Zip directory" + dir.getName());

            for (int i = 0; i < files.length; i++) {
                Log.d("", "Adding file: " + files[i].getName());
                System.out.println("RRR Adding file:" + files[i].getName());
                int size;
                byte[] buffer = new byte[1024];

                FileInputStream fileInputStream = new FileInputStream(files[i]);
                // Entries are stored by bare name, so subfolders inside Images would fail to open
                // as streams and end the zip with an IOException.
                zipOutputStream.putNextEntry(new ZipEntry(files[i].getName()));

                // read() returns -1 at end of file; testing > 0 also ends the loop then.
                while ((size = fileInputStream.read(buffer)) > 0)
                {
                    zipOutputStream.write(buffer, 0, size);
                }
                zipOutputStream.closeEntry();
                fileInputStream.close();

            }
            zipOutputStream.close();
            return "Success";
        } catch (IOException ioe) {
            System.out.println(" IOException" + ioe.getMessage());
            Log.e("", String.valueOf(ioe.getMessage()));
        }

        return "Failure";
    }

    /**
     * Pre-execution task
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage("Creating zip...");
        progressDialog.show();
    }

    /**
     * Post-execution task
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The fragment is always the listener, so any asyncResponse set from outside is
        // overwritten here.
        asyncResponse = createPdfFragment;
        if (s.equals("Failure")) {
            Toast.makeText(mContext, "Creating zip failed", Toast.LENGTH_LONG).show();
        }
        asyncResponse.processFinish(s);
        progressDialog.dismiss();
    }


}
