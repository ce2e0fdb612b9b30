/*
 * Uploads an inspection's zip file from app storage to an Azure blob, then registers the blob
 * address with the office server. doInBackground writes the file using shared-access-signature
 * credentials, reads the blob back over its signed URL and publishes percent progress.
 * onPostExecute hands the resulting address to uploadAzureUrl, which posts it with user and device
 * details through Volley. The progress dialog is shown in onPreExecute and again in
 * uploadAzureUrl, and the end paths of both dismiss it. asyncResponse must be assigned before
 * execute, because progress updates and the confirmed-success response call it. IRZipDetailsTask
 * is a separate call that posts the zip name and checksum.
 */
package helperClass;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalranor.inspectionreporttool.CreatePdfFragment;
import com.zalranor.inspectionreporttool.InspectionListEntityModel;
import com.zalranor.inspectionreporttool.R;
import com.microsoft.azure.storage.StorageCredentialsSharedAccessSignature;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;

public class AzureUploadTask extends AsyncTask<String, Integer, String> {
    ProgressDialog pDialog;
    private String sasToken;
    private String azurefileUrl;
    private String zippedFileName;
    private String zippedFilePath;
    private SessionManager session;
    private Context context;
    URL url;
    int count = 0;
    int currentProgress = 0;
    private String inspectionId;
    CommonDAO commonDAO;
    URL uploadedAzureUrl;
    String fromPage;
    private String checkSum;
    /**
     * Public so the caller can assign it after construction; it receives each progress percentage
     * and the "Finish" signal once the server confirms the upload.
     */
    public AsyncResponse asyncResponse;
    private CommonFunctions commonFunctions;
    private  CreatePdfFragment createPdf;

    public AzureUploadTask(String sasToken,String azurefileUrl,String zippedFileName,String checkSum,Context context,String fromPage) {
        this.sasToken =sasToken;
        this.azurefileUrl = azurefileUrl;
        this.zippedFileName = zippedFileName;
        this.checkSum = checkSum;
        this.context = context;
        commonFunctions = new CommonFunctions(context);
        createPdf = new CreatePdfFragment();
        session = new SessionManager(context);
        // Example: name "abc" and inspection 12 give <files dir>/VesselInspection/12/abc.zip. The
        // path and inspectionId are fixed from the session here, so a later change of inspection
        // in the session does not redirect this task.
        zippedFilePath = context.getFilesDir().getAbsolutePath() + "/VesselInspection/" + session.getInspecID() +
                "/"+zippedFileName+".zip";
        inspectionId= String.valueOf(session.getInspecID());
        commonDAO = new CommonDAO(context);
        pDialog = new ProgressDialog(context);
        this.fromPage=fromPage;
        // Not cancelable, so the user cannot dismiss the dialog while the upload or the server
        // call is running.
        pDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog.setMessage("Loading..");
        pDialog.show();
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // No URL means the upload failed: nothing is registered and the dialog goes.
        if (s == null) {
            pDialog.dismiss();
            Toast.makeText(context,"Upload Failure",Toast.LENGTH_SHORT).show();
            return;
        }
        uploadAzureUrl(uploadedAzureUrl.toString());
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        // Kept so getCurrentProgress can report the last published percentage.
        currentProgress=progress[0];
        asyncResponse.setProgressBar(progress[0]);
    }

    @Override
    protected String doInBackground(String... strings) {
        try{
            System.out.println("RRR AzureUpload postexecute");
            // With an empty token nothing is uploaded, uploadedAzureUrl stays null and the task
            // ends as a failure.
            if(!sasToken.isEmpty()){
                StorageCredentialsSharedAccessSignature credentials =
                        new StorageCredentialsSharedAccessSignature(sasToken);

                // This address has the token appended to the blob path so it can be opened as a
                // plain URL, whereas the blob client below gets the bare path and receives the
                // token as separate credentials.
                final URI containerUri = new URI(azurefileUrl+"/" +zippedFileName+".zip"+sasToken);
                final CloudBlockBlob containerBlob = new CloudBlockBlob(new URI(azurefileUrl+"/" +zippedFileName+".zip"), credentials);

                // Reads the whole zip from zippedFilePath; a missing file or a rejected token
                // throws and lands in the catch below.
                containerBlob.uploadFromFile(zippedFilePath);
                Boolean bolleanExits = containerBlob.exists();
                final URI uploadedAzureURI = new URI(azurefileUrl+"/" +zippedFileName+".zip"+sasToken);
                System.out.println("RRR uploadedAzureURI");
                url = containerUri.toURL();
                System.out.println("RRR url");
                // The progress loop reads the uploaded blob back through the signed URL, so it
                // measures that download, not the upload, which has already finished above.
                InputStream input = new BufferedInputStream(url.openStream());
                System.out.println("1");
                URLConnection connection = url.openConnection();
                System.out.println("2");
                // The byte count from the response header becomes the divisor for the percentage
                // below.
                int fileLength = connection.getContentLength();
                System.out.println("3");
                // uploadedAzureUrl is set only once every earlier step succeeds; if anything
                // before it throws, it stays null and the task reports the upload failed.
                uploadedAzureUrl=uploadedAzureURI.toURL();
                System.out.println("RRR uploadedAzureUrl");
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    // total is a long, so total*100 cannot overflow before the division. Example:
                    // a 1500-byte blob gives 1024*100/1500 = 68 after the first read and 100 after
                    // the second.
                    total += count;
                    // publishing the progress....
                    publishProgress(Integer.valueOf("" + (int) ((total * 100) / fileLength)));

                }
            }
        }catch (Exception e){
            pDialog.dismiss();
            System.out.println("Exception "+e);
            System.out.println("azure upload exception1 "+e.getCause());
            System.out.println("azure upload exception2 "+e.getLocalizedMessage());
            System.out.println("azure upload exception3 "+e.getMessage());
        }
        return uploadedAzureUrl == null ? null : uploadedAzureUrl.toString();
    }

    public int getCurrentProgress(){
        return currentProgress;
    }

    /**
     * Runs on the UI thread from onPostExecute and sends the blob address for this task's
     * inspection to the office server, with the dialog shown again.
     */
    public void uploadAzureUrl(String azureUrl){
        pDialog.setMessage("Loading..");
        pDialog.show();
        System.out.println("RRR azure url");
        JSONObject params = new JSONObject();
        final JSONArray jsonArrayAzureInspectionListEntity = new JSONArray();
        JSONObject AzureInspectionListEntity = new JSONObject();
        JSONObject UserModel = new JSONObject();
        // Only the first local record for the inspection is sent; with none, the dialog is closed
        // at the end and no request is made.
        ArrayList<InspectionListEntityModel> inspectionListEntityModelArrayList= commonDAO.fetchRespectiveInspectionModelDetails(inspectionId);
        if(!inspectionListEntityModelArrayList.isEmpty()) {
            try {
                AzureInspectionListEntity.put("Id", inspectionListEntityModelArrayList.get(0).getId());
                AzureInspectionListEntity.put("TimeStamp", inspectionListEntityModelArrayList.get(0).getTimeStamp());
                AzureInspectionListEntity.put("InspectionId", inspectionListEntityModelArrayList.get(0).getInspectionId());
                AzureInspectionListEntity.put("AzureURL", azureUrl);
                jsonArrayAzureInspectionListEntity.put(AzureInspectionListEntity);


                // The "UPLOAD" caller sends user id "0" instead of the session user; DeviceId
                // comes from the session and ApiToken is empty in both cases.
                if(fromPage.equals("UPLOAD")){
                    UserModel.put("UserId", "0");
                } else{
                    UserModel.put("UserId", session.getUserID());
                }
                UserModel.put("DeviceId", session.getDeviceID());
                UserModel.put("ApiToken","");


                // Resulting body: {"UserModel": {UserId, DeviceId, ApiToken},
                // "AzureInspectionListEntity": [{Id, TimeStamp, InspectionId, AzureURL}]}. A
                // JSONException is only printed, so the request is still sent with whatever was
                // put before it.
                params.put("UserModel", UserModel);
                params.put("AzureInspectionListEntity", jsonArrayAzureInspectionListEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("params");
            System.out.println("url " + AppConfig.URL_UPLOAD_INSPECTION_MOBILE_TO_AZURE);
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // The endpoint is the office base URL stored in the session plus a fixed path from
            // AppConfig.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, session.getOfficeUrl()+AppConfig.URL_UPLOAD_INSPECTION_MOBILE_TO_AZURE,
                    params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        System.out.println("asdsda");
                        // Only an authenticated response is inspected; the Message of its first
                        // UploadedInspectionListEntity item must contain "Success" for the caller
                        // to get processFinish("Finish").
                        if (commonFunctions.isAutenticateUser(response)) {
                            System.out.println("message 123 "+response.getJSONArray("UploadedInspectionListEntity"));
                            JSONArray uploadedInspectionListEntity = response.getJSONArray("UploadedInspectionListEntity");
                            String message = uploadedInspectionListEntity.getJSONObject(0).getString("Message");
                            if (message.contains("Success")) {
                                System.out.println("rwererwr");
                                Toast.makeText(context,"Uploaded successfully",Toast.LENGTH_SHORT).show();
                                asyncResponse.processFinish("Finish");
                            } else {
                                System.out.println("iyuiyuiuy");
                                Toast.makeText(context,"Upload Failure",Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Reached after either branch, including an unauthenticated response, so
                        // the dialog closes whenever parsing succeeds; the catch closes it when
                        // parsing throws.
                        pDialog.dismiss();

                    } catch (Exception e) {
                        System.out.println("Exception "+e.getMessage());
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context,R.string.validate_api_error,Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            });

            // Each attempt may wait 250000 ms before timing out, with Volley's default retry count
            // and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy
                    .DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding JsonObjectRequest to request queue
            requestQueue.add(request);
        } else {
            pDialog.dismiss();
        }
    }

    /**
     * Posts the zip name and checksum for the session's current inspection. The response is only
     * passed to isAutenticateUser and failures are only logged, so nothing here reports the
     * outcome to the caller.
     */
    public void IRZipDetailsTask() {
        session = new SessionManager(context);
        commonFunctions = new CommonFunctions(context);
        final JSONObject params = new JSONObject();
        try {
            // Ids are sent as strings, and InspectionId is read from the session at call time
            // rather than taken from the inspectionId fixed at construction.
            params.put("UserId", String.valueOf(session.getUserID()));
            params.put("DeviceId", String.valueOf(session.getDeviceID()));
            params.put("InspectionId", String.valueOf(session.getInspecID()));
            params.put("FileName", zippedFileName);
            params.put("CheckSum", checkSum);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(context);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,session.getOfficeUrl()+AppConfig.URL_IRZIP_DETAILS,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    commonFunctions.isAutenticateUser(response).booleanValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());


            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy
                .DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding JsonObjectRequest to request queue
        requestQueue.add(request);
    }
}
