package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalranor.inspectionreporttool.InspectionListOld;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Downloads a zip over a plain socket into internal storage, then hands it to Unzip. A result of
 * "Error" means failure; any other value is treated as success.
 */
public class ReceiveFile extends AsyncTask<String, Integer, String> {

    private InspectionListOld inspectionListOld;
    private String ipAddress;
    private int socketNum;
    private SessionManager sessionManager;
    private ProgressDialog progressDialog;
    private String zippedFileName;
    private Context mContext;

    String resp;

    //This is the response from an async task..
    public AsyncResponse asyncResponse=null;

    //This is the constructor that is access by other class to start this class
    public ReceiveFile(InspectionListOld inspectionListOld, Context mContext){
        this.inspectionListOld= inspectionListOld;
        this.mContext = mContext;
        this.progressDialog = new ProgressDialog(mContext);
        this.sessionManager = new SessionManager(mContext);
    }

    //This is where the task is executed.
    @Override
    protected String doInBackground(String... params) {
        Socket socket = null;
        File dir = null;
        try {
            // Failures while clearing the old zip are ignored here so that the download still
            // runs.
            try {
                //Gets file directory for storing downloaded files.
                dir = new File(mContext.getFilesDir().getAbsolutePath());

                //Deletes existing zip file
                String path = dir.getAbsolutePath() + "/VesselInspection/Import";
                File zipFile = new File(path, "Import.zip");
                zipFile.delete();
            } catch (Exception e) {

            }

                //Gets the ip address and port number.
                ipAddress = sessionManager.getIpAddress();
                // Both values come from SessionManager, which returns "" and 0 when they were
                // never set.
                socketNum = sessionManager.getSocketNum();

                //This creates new socket with the ip address and port number
                socket = new Socket(ipAddress, socketNum);
                InputStream inStream;
                int count;
                long total = 0;
                // Data is read in 1024-byte chunks. total counts the bytes so that an empty
                // transfer can be detected.
                byte[] buf = new byte[1024];

                //Gets an input stream to read any incoming data.
                inStream = socket.getInputStream();

                //An Output stream to write data to buffer in the output stream.
                FileOutputStream outStream = new FileOutputStream(dir.getAbsolutePath() + "/VesselInspection/Import/Import.zip");
                BufferedOutputStream bufOut = new BufferedOutputStream(outStream);

                //This loop reads the incoming data and writes it to our output stream.
                while ((count = inStream.read(buf)) != -1) {
                    bufOut.write(buf, 0, count);
                    total += count;
                }
                //If no data was received, it closes the socket and reports an error.
                if(total == 0){
                    socket.close();
                    return "Error";
                }else{
                    //If there is data, it stores the data
                    bufOut.flush();
                    bufOut.close();
                }
            } catch (Exception e) {
            //This triggers when running the task fails
            resp = "Error";
            e.printStackTrace();
        } finally {
            // This runs on both the success and the exception paths.
            if (socket != null) {
                try {
                    //Close the socket, any circumstance.
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // resp is set to "" in onPreExecute and is changed only to "Error" on an exception.
        return resp;
    }


    @Override
    protected void onPostExecute(String result) {
        // This runs on the UI thread, which is why Toast and dialog calls are allowed here.
        if (result.equals("Error")) {
            Toast.makeText(mContext, "There is no socket listening", Toast.LENGTH_LONG).show();
            progressDialog.hide();
        } else{
            //If completed, extract the zip file
            extractZip();
            progressDialog.hide();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Receiving file");
        progressDialog.show();
        resp = "";
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    /**
     * zippedFileName ends as the name of the last file listed, without its extension. For example,
     * "Import.zip" gives "Import", and pos > 0 keeps a name like ".hidden" whole. Unzip is still
     * given the fixed name "Import.zip".
     */
    public void extractZip() {
        //Gets the directory of internal storage for the zip or application database
        FileUploadDownload fileUploadDownload = new FileUploadDownload(mContext);
        File saveDir = fileUploadDownload.getFile(mContext, "/VesselInspection/Import");
        File[] files = saveDir.listFiles();
        for (File f : files) {
            zippedFileName = f.getName();
            //Remove the file extension of the zip
            int pos = zippedFileName.lastIndexOf(".");
            if (pos > 0) {
                zippedFileName = zippedFileName.substring(0, pos);
            }
        }
        //Starts the unzip asynctask.
        Unzip unzip = new Unzip("Import.zip", String.valueOf(saveDir), mContext, progressDialog);
        // inspectionListOld receives Unzip's completion callback.
        unzip.asyncResponse = inspectionListOld;
        unzip.execute();
    }
}
