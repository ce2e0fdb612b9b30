/*
 * Sends a zip from app storage to the address and port saved in SessionManager over a plain
 * socket, off the UI thread. The file path is /VesselInspection/<inspection id>/<fileName>.zip,
 * and the inspection id is read once in the constructor. onPreExecute shows a dialog and clears
 * the result, doInBackground writes every byte, and onPostExecute either shows a toast or reports
 * "Success" through asyncResponse.
 */
package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.Socket;

import renviVik.CommonDAO;

public class SendFile extends AsyncTask<String, String, String> {

    public AsyncResponse asyncResponse=null;

    Context mContext;
    SessionManager sessionManager;
    CommonDAO commonDAO;
    ProgressDialog progressDialog;
    private String inspectionId;
    private String ipAddress;
    private int socketNum;
    private String fileName;
    private String resp;

    /**
     * Reads the inspection id here, so changing it in SessionManager after construction does not
     * change which folder is sent. An unset id reads as 0, giving the folder "0".
     */
    public SendFile(Context mContext, String fileName){
        this.mContext = mContext;
        this.fileName = fileName;
        sessionManager = new SessionManager(mContext);
        progressDialog = new ProgressDialog(mContext);
        inspectionId = String.valueOf(sessionManager.getInspecID());
    }

    @Override
    protected String doInBackground(String... voids) {
        Socket socket = null;
        try {
            ipAddress = sessionManager.getIpAddress();
            socketNum = sessionManager.getSocketNum();
            socket = new Socket(ipAddress, socketNum);
            FileUploadDownload fileUploadDownload = new FileUploadDownload(mContext);
            File file = fileUploadDownload.getFile(mContext, "/VesselInspection/" + inspectionId + "/" + fileName + ".zip");
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);

            OutputStream os = socket.getOutputStream();
            // The whole file is held in memory in a single array sized from its length, which is
            // cast to int.
            int len=(int) file.length();
            byte[] byteArray  = new byte[len];
            bis.read(byteArray, 0, byteArray.length);
            os.write(byteArray,0,byteArray.length);
            os.flush();
            socket.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a refused connection or a missing file, makes the result
            // "Error" instead of the empty string.
            resp = "Error";
        }
        return resp;
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals("Error")) {
            Toast.makeText(mContext, "There is no socket connected", Toast.LENGTH_LONG).show();
        } else {
            // asyncResponse must be assigned before execute(), because the success path calls it.
            asyncResponse.processFinish("Success");
        }
        // The dialog is dismissed on both the error and the success path.
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setMessage("Sending zip file...");
        progressDialog.show();
        // Resetting resp to the empty string means success returns "" rather than null, so
        // result.equals in onPostExecute does not throw.
        resp = "";
    }

}
