/*
 * Runs the last step of an inspection. It creates or opens the inspection PDF, and on a confirmed
 * upload asks the server to validate the inspection before sending it. After validation there are
 * two routes. A vessel login posts JSON built from the local tables to the vessel server, then
 * posts the returned attachments as multipart form data. An office login writes entities.json and
 * starts GenerateAndUploadZip. A "Success" result then fetches a SAS token and blob URL and starts
 * AzureUploadTask. The zip task and the upload task both take this fragment as their
 * AsyncResponse, so their results come back to processFinish. Every step reports through the one
 * shared pDialog and reads ids and URLs from the same SessionManager.
 */
package com.zalranor.inspectionreporttool;

import com.oblelin.qhse.LoginActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalranor.inspectionreporttool.commonmodels.AttachmentCommonEntity;

import helperClass.AppConfig;
import helperClass.AsyncResponse;
import helperClass.AzureUploadTask;
import helperClass.CommonFunctions;
import helperClass.CustomDialog;
import helperClass.FileUploadDownload;
import helperClass.GenerateAndUploadZip;
import helperClass.IRPdfWriter;
import helperClass.NetworkApis;
import helperClass.RetrofitClientInstance;
import helperClass.SessionManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import renviVik.CommonDAO;

public class GenerateAndUploadFragment extends Fragment implements AsyncResponse, CustomDialog.DialogListener {

    /**
     * Once the PDF file exists, btnGenerate stops creating it and opens it instead; its label
     * switches to "Open PDF" to show this. btnUpload is enabled again after each failed validation
     * or upload, so the user can retry.
     */
    Button btnGenerate, btnUpload;
    private String tag = "";
    /**
     * Replaced with a new writer each time CreatePdfFunction runs.
     */
    IRPdfWriter pdfwriter;
    View view;
    /**
     * sasToken and azureUrl are filled from the token response in getSASTokenAndAzureURL and then
     * read by runAzureTask.
     */
    String sasToken, azureUrl, checkSum;
    /**
     * Set once per view creation from the current date. The same string is passed to both
     * GenerateAndUploadZip and AzureUploadTask.
     */
    private String zipfileName;

    /**
     * Shared by every step in this fragment. getSASTokenAndAzureURL assigns a new dialog to this
     * field, so any later hide or dismiss acts on that newer dialog.
     */
    ProgressDialog pDialog;

    CommonFunctions commonFunc;
    SessionManager session;
    CommonDAO commonDAO;

    /**
     * Read from HomeActivity when the view is created and written back there in runAzureTask, so
     * the activity keeps a reference to the latest upload task.
     */
    AzureUploadTask azureUploadTask;

    /**
     * Points at this fragment and is passed to every CustomDialog shown here. An OK click on any
     * of those dialogs therefore lands in onOkClick.
     */
    private CustomDialog.DialogListener dialogListener;
    /**
     * String form of the session's inspection id, captured when the view is created. It is used in
     * the validation lookup and in the entities.json path.
     */
    private String inspectionId;

    /**
     * Builds the view, wires up the shared helpers, and sets the generate button's label from
     * whether the PDF already exists on disk.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_generate_and_upload, container, false);
        btnGenerate = view.findViewById(R.id.btnGenerate);
        btnUpload = view.findViewById(R.id.btnUpload);

        session = new SessionManager(getActivity());
        commonFunc = new CommonFunctions(getActivity());
        commonDAO = new CommonDAO(getActivity());

        // The host must be a HomeActivity, or this cast throws.
        azureUploadTask = ((HomeActivity) getActivity()).azureUploadTask;

        pDialog = new ProgressDialog(getActivity());
        // The dialog cannot be cancelled, so it stays up until code hides or dismisses it.
        pDialog.setCancelable(false);

        // A new view means a new date-based zip name, even for the same inspection.
        zipfileName = commonFunc.getCurrentDate();
        inspectionId = String.valueOf(session.getInspecID());
        dialogListener = this;

        // The same path is rebuilt in the click handler and, as dir plus "/Images/IRTMobile.pdf",
        // in CreatePdfFunction. All three must stay in sync for "Open PDF" to find the file.
        File pdfFile =new File(requireActivity().getFilesDir().getAbsolutePath() + "/VesselInspection" + "/" + session.getInspecID() + "/Images/IRTMobile.pdf");
        if(pdfFile.exists())
            btnGenerate.setText("Open PDF");

        btnGenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The existence check is repeated on each click, so a PDF created after the view
                // was built is opened rather than generated again.
                File file =new File(requireActivity().getFilesDir().getAbsolutePath() + "/VesselInspection" + "/" + session.getInspecID() + "/Images/IRTMobile.pdf");
                if(file.exists()){
                    // The authority is the application id followed by ".provider". It must match
                    // the FileProvider declared for the app, or getUriForFile throws.
                    Uri path = FileProvider.getUriForFile(getActivity(),session.getCurrentApplicationId() + ".provider", file);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(path, "application/pdf");
                    // If no app can show a PDF, the exception is swallowed and the click does
                    // nothing.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                }
                else{
                    // The dialog is shown here, and onPreExecute shows it again with the
                    // generating message.
                    pDialog.setMessage("Loading..");
                    pDialog.show();
                    CreatePdfFunction pdfFunction = new CreatePdfFunction();
                    pdfFunction.execute();
                }
            }
        });

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upload only opens a confirmation dialog. The actual work starts from onOkClick.
                CustomDialog.newInstance("SUBMIT_INSPECTION", dialogListener, "", null).show(getFragmentManager(), "dialog");
            }
        });

        return view;
    }

    /**
     * Writes the PDF off the main thread, then opens it in a viewer and relabels the generate
     * button.
     */
    public class CreatePdfFunction extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Generating PDF...Please wait");
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only the inspection folder is created here. The path ends with a slash, and
            // File(dir, "/Images/IRTMobile.pdf") resolves under it, for example to
            // files/VesselInspection/12/Images/IRTMobile.pdf.
            String path = requireActivity().getFilesDir().getAbsolutePath() + "/VesselInspection" + "/" + session.getInspecID() + "/";
            File dir = new File(path);
            if(!dir.exists())
                dir.mkdirs();

            Log.d("PDFCreator", "PDF Path: " + path);
            File file = new File(dir, "/Images/IRTMobile.pdf");
            pdfwriter = new IRPdfWriter();
            // createPDF receives the activity as well as the target file.
            pdfwriter.createPDF(getActivity(), file);

            btnUpload.setEnabled(true);
            return file.toString();
        }

        /**
         * Runs on the main thread with the path returned by doInBackground. It opens the file
         * through the same FileProvider authority as the click handler.
         */
        @Override
        protected void onPostExecute(String filePath) {
            pDialog.dismiss();
            Uri path = FileProvider.getUriForFile(getActivity(),session.getCurrentApplicationId() + ".provider", new File(filePath));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(path, "application/pdf");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
            btnGenerate.setText("Open PDF");
        }
    }

    /**
     * Every dialog in this fragment shares this listener, so OK on any of them starts validation
     * again, whatever the tag.
     */
    @Override
    public void onOkClick(String tag) {
        validateInspectionByUser();
    }



    /*---Validate inspection by user-----*/

    public void validateInspectionByUser() {
        // Asks the server whether this user may submit the current inspection. Only on a "Success"
        // status does it go on to the vessel or office upload. With no network, it shows the
        // NO_INTERNET dialog and makes no request.
        if(CommonFunctions.isNetworkAvailable(getActivity())) {
            pDialog.setMessage("Loading..");
            CommonFunctions.showDialog(pDialog);
            JSONObject obj = new JSONObject();
            JSONArray newInspectionList = new JSONArray();
            JSONObject inspectionListObj = new JSONObject();
            JSONObject userModel = new JSONObject();

            // Looks up the stored row for the captured inspectionId.
            ArrayList<InspectionListEntityModel> inspectionListEntityModelArrayList = commonDAO.fetchRespectiveInspectionModelDetails(inspectionId);

            // When no row is found, obj stays an empty JSON object and is still posted.
            if (!inspectionListEntityModelArrayList.isEmpty()) {

                try {
                    // Only the first matching row is sent, wrapped as a single entry of
                    // InspectionListEntity.
                    inspectionListObj.put("id", inspectionListEntityModelArrayList.get(0).getId());
                    inspectionListObj.put("inspectionId", inspectionListEntityModelArrayList.get(0).getInspectionId());
                    inspectionListObj.put("timeStamp", inspectionListEntityModelArrayList.get(0).getTimeStamp());
                    newInspectionList.put(inspectionListObj);

                    userModel.put("UserId", session.getUserID());
                    userModel.put("DeviceId", session.getDeviceID());
                    // ApiToken is always sent as an empty string.
                    userModel.put("ApiToken", "");

                    obj.put("UserModel", userModel);
                    obj.put("InspectionListEntity", newInspectionList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // A vessel login validates against the vessel server and an office login against the
            // office server; each uses its own endpoint constant.
            String url=null;
            if(session.getIsVesselLogin()){
                url = session.getVesselUrl()+ AppConfig.URL_VESSEL_VALIDATE_INSPECTION_USER;
            }else {
                url = session.getOfficeUrl() + AppConfig.URL_VALIDATE_INSPECTION_USER;
            }
            System.out.println("validate inspection params "+obj.toString());
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        JSONObject commonEntity = response.getJSONObject("commonEntity");
                        String isAuthourized = commonEntity.getString("isAuthourized").toString();
                        // String.matches needs the whole string to match the pattern, so this is
                        // true only for exactly "Y".
                        if (isAuthourized.matches("Y")) {
                            String transactionStatus = commonEntity.getString("transactionStatus").toString();
                            if (transactionStatus.matches("Y")) {
                                JSONArray inspectionvalidationEntityArray = response.getJSONArray("inspectionValidationEntity");
                                // Only the first validation entry is read. An empty array throws
                                // and is handled by the catch below.
                                JSONObject inspectionvalidateObj = inspectionvalidationEntityArray.getJSONObject(0);
                                String status = inspectionvalidateObj.getString("status").toString();
                                // On success the dialog stays open: the vessel route and BuildJson
                                // each set their own progress message.
                                if (status.matches("Success")) {
                                    if(session.getIsVesselLogin())
                                        uploadInspectionFromMobileToVessel();
                                        else
                                    new BuildJson().execute();
                                }
                                else {
                                    commonFunc.hideDialog(pDialog);
                                    btnUpload.setEnabled(true);
                                    String message = inspectionvalidateObj.getString("message").toString();
                                    CustomDialog.newInstance("VALIDATE_ERROR", dialogListener, message, null).show(getFragmentManager(), "dialog");
                                }
                            }  else {
                                commonFunc.hideDialog(pDialog);
                                btnUpload.setEnabled(true);
                                String message = commonEntity.getString("message").toString();
                                CustomDialog.newInstance("VALIDATE_ERROR", dialogListener, message, null).show(getFragmentManager(), "dialog");
                            }
                        }
                       else {
                            commonFunc.hideDialog(pDialog);
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            session.setLogin(false);
                            Toast.makeText(getActivity(), R.string.loggedOut, Toast.LENGTH_LONG).show();
                            requireActivity().finish();
                        }
                    } catch (Exception e) {
                        commonFunc.hideDialog(pDialog);
                        e.printStackTrace();
                        btnUpload.setEnabled(true);
                    }
                }
            };

            Response.ErrorListener errListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.validate_api_error, Toast.LENGTH_LONG).show();
                    btnUpload.setEnabled(true);
                    commonFunc.hideDialog(pDialog);
                }
            };

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, obj, successListener, errListener);
            // Volley's DefaultRetryPolicy takes a timeout in ms, a retry count and a backoff
            // multiplier. The first try gets 250000 ms and the one retry gets 250000 + 250000*1 =
            // 500000 ms.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(250 * 1000, 1, 1.0f));
            requestQueue.add(jsonObjReq);

        } else {
            CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null).show(getFragmentManager(), "dialog");
            btnUpload.setEnabled(true);
        }

    }
    /**
     * Office route: gathers the local tables into one JSON object, writes it to entities.json, and
     * starts the zip task.
     */
    public class BuildJson extends AsyncTask<String, Integer, JSONObject> {

        public AsyncResponse asyncResponse;

        JSONObject obj;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Building json...");
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Each DAO call returns a ready JSON array for one table. They become the five
            // top-level keys that the zip's entities.json will contain.
            obj = new JSONObject();
            JSONArray secList = commonDAO.getSectionCommentsEntityJson();
            JSONArray subSecList = commonDAO.getSubSectionEntityJson();
            JSONArray imageSecList = commonDAO.getImageEntityJson();
            JSONArray quesSecList = commonDAO.getQuestionsEntityJson();
            JSONArray actionList = commonDAO.geActionDetailsProcessJson();

            try {
                obj.put("INSP_SEC_MainComments", secList);
                obj.put("INSP_SubSectionsEntity", subSecList);
                obj.put("Attachment", imageSecList);
                obj.put("INSP_QuestionsEntity", quesSecList);
                obj.put("ActionDetailProcessList", actionList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The file is written on the main thread, after the background collection finishes.
            super.onPostExecute(jsonObject);
            try {
                FileUploadDownload fileUploadDownload = new FileUploadDownload(getActivity());
                // getPath turns the inspection-relative path into the file location used for
                // entities.json.
                String jsonPath = fileUploadDownload.getPath(getActivity(), "/VesselInspection" + "/" + inspectionId + "/Images/entities.json");
                FileWriter file = new FileWriter(jsonPath);
                BufferedWriter bw = new BufferedWriter(file);
                bw.write(jsonObject.toString());
                bw.close();
                // This fragment is the zip task's callback. isConnected reports the sticky
                // USB-state broadcast, and zipfileName fixes the archive name.
                GenerateAndUploadZip generateAndUploadZip = new GenerateAndUploadZip(GenerateAndUploadFragment.this, getContext(), isConnected(getActivity()), zipfileName);
                generateAndUploadZip.execute();
            } catch (IOException e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a SAS token and blob URL from the office server, always the office URL, and on
     * success starts the Azure upload.
     */
    private void getSASTokenAndAzureURL() {
        JSONObject params = new JSONObject();
        try {
            // Here the user and device ids are sent as strings, while the validation request sends
            // them as stored in the session.
            params.put("UserId", String.valueOf(session.getUserID()));
            params.put("DeviceId", String.valueOf(session.getDeviceID()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The hidden earlier dialog is replaced by this new one, and later steps use it through
        // the field.
        pDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        pDialog.show();
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the user is not authenticated, only the dialog is closed.
                boolean isAuthenticate = commonFunc.isAutenticateUser(response);
                if (isAuthenticate) {
                    try {
                        JSONObject azureObj = response.getJSONObject("AzureAccess");
                        sasToken = azureObj.getString("SASToken");
                        azureUrl = azureObj.getString("BlobUri");
                        System.out.println("RRRR azureUrl : "+azureUrl);
                        // The upload starts only after both values have been parsed. A
                        // JSONException leaves the upload unstarted.
                        runAzureTask();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Closed on every success callback, whether or not authentication passed.
                pDialog.dismiss();
            }
        };

        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the user can press upload again.
                btnUpload.setEnabled(true);
                pDialog.dismiss();
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                Toast.makeText(getActivity(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        };

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, session.getOfficeUrl() + AppConfig.URL_GENERATE_SAS_TOKEN, params, successListener, errListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(250 * 1000, 1, 1.0f));
        requestQueue.add(jsonObjReq);

    }

    /**
     * Starts the "SUBMIT" upload with the current token, blob URL, zip name and checkSum. Its
     * asyncResponse is this fragment, so its result comes back through processFinish.
     */
    public void runAzureTask() {
        azureUploadTask = new AzureUploadTask(sasToken, azureUrl, zipfileName, checkSum, getActivity(),"SUBMIT");
        azureUploadTask.asyncResponse = this;
        azureUploadTask.execute();
        ((HomeActivity) getActivity()).azureUploadTask = azureUploadTask;
    }

    /**
     * "Success" leads to fetching a SAS token and blob URL and then the Azure upload. "Finish"
     * wipes the local tables and returns to the inspection list. "Failure" (the zip could not be
     * written) closes the progress dialog. Any other output value is ignored.
     */
    @Override
    public void processFinish(String output) {
        // The values compared here are case-sensitive.
        if (output.equals("Success")) {
            // Hidden rather than dismissed, because getSASTokenAndAzureURL assigns a new dialog to
            // the field straight after.
            pDialog.hide();
            getSASTokenAndAzureURL();
        } else if (output.equals("Finish")) {
            // Local tables are wiped with the false option, and the agreement flag in the session
            // is reset for the next inspection.
            commonDAO.clearAllTables(false);
            session.setAgreedBy(false);
            // InspectionList.newInstance(1) replaces the container. The transaction goes onto the
            // back stack, so back returns to this fragment.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, InspectionList.newInstance(1), "InspectionList")
                    .addToBackStack(null)
                    .commit();
        } else if (output.equals("Failure")) {
            pDialog.dismiss();
        }
    }

    /**
     * Required by AsyncResponse and has no effect here, like setProgressBar below.
     */
    @Override
    public void processSectionFinish(List<QuestionModel> quesEntity) {

    }

    @Override
    public void setProgressBar(int i) {

    }



    /*---------------------------------------------------Vessel data transfer--------------------------------------------------*/

    public void uploadInspectionFromMobileToVessel() {
        // Vessel route: the network is checked again before building the payload. With no
        // connection, upload is re-enabled and the NO_INTERNET dialog is shown.
        if (CommonFunctions.isNetworkAvailable(getActivity())) {
            System.out.println("buildJsonVessel");
            BuildJsonForVessel buildJson = new BuildJsonForVessel();
            buildJson.execute();
        } else {
            CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null).show(getFragmentManager(), "dialog");
            btnUpload.setEnabled(true);
        }
    }
    /**
     * Writes text to uploadinspection.json in the inspection folder, replacing any earlier copy.
     * FileWriter throws an IOException if that folder does not exist.
     */
    public void save(Context context, String text) throws IOException {
        String path = context.getFilesDir().getAbsolutePath() + "/VesselInspection" + "/"+session.getInspecID();
        File dir = new File(path);
        File inspectionFile = new File(dir, "uploadinspection.json");

        FileWriter writer = new FileWriter(inspectionFile);
        writer.write(text);
        writer.close();
    }
    /**
     * Builds the vessel upload payload in the background, then posts it to the vessel server and
     * hands any returned attachments to uploadAttachmentToVessel.
     */
    public class BuildJsonForVessel extends AsyncTask<String, Integer, JSONObject> {

        public AsyncResponse asyncResponse;
        JSONObject obj, mainObj;
        /**
         * inspcId is read from the session when the task object is created, not when it runs.
         */
        String UserInspectionListId, inspcId = String.valueOf(session.getInspecID()), dummyInspecId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Uploading inspection...Please wait");
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            System.out.println("1233213");
            mainObj = new JSONObject();
            System.out.println("5675675675");
            obj = new JSONObject();
            System.out.println("uiyuiyuiuyi");
            JSONObject userModelObj = new JSONObject();
            System.out.println("1");
            // The id that the vessel side uses for this inspection, sent as "id" next to
            // InspectionId.
            String userInspectionListId = commonDAO.getUserInspectionListIdForVessel(inspcId);
            System.out.println("2");
            JSONArray secList = commonDAO.getSectionCommentsEntityJsonForVessel();
            System.out.println("3");
            JSONArray subSecList = commonDAO.getSubSectionEntityJsonForVessel();
            System.out.println("4");
            JSONArray quesSecList = commonDAO.getQuestionsEntityJsonForVessel();
            System.out.println("5");
            JSONArray actionList = commonDAO.getActionDetailsProcessJsonForVessel();
            System.out.println("6");
            // All five arrays come from the ForVessel DAO methods, and their keys differ from the
            // office BuildJson keys, for example InspSecMainComments instead of
            // INSP_SEC_MainComments.
            JSONArray imageSecList = commonDAO.getImageEntityJsonForVessel();
            System.out.println("7");

            try {
                System.out.println("8");

                userModelObj.put("UserId", session.getUserID());
                System.out.println("9");

                userModelObj.put("DeviceId", session.getDeviceID());
                System.out.println("10");

                userModelObj.put("ApiToken", "");
                // Besides the validation fields, the vessel payload carries the vessel id and
                // vessel object id from the session.
                userModelObj.put("VesselId", session.getVesselId());
                userModelObj.put("VesselObjectId", session.getVesselObjectId());
                System.out.println("01");

                obj.put("InspectionId", inspcId);
                System.out.println("11");

                obj.put("id", userInspectionListId);
                System.out.println("13");

                obj.put("InspSecMainComments", secList);
                System.out.println("14");

                obj.put("InspSubSectionsEntity", subSecList);
                System.out.println("15");

                obj.put("InspQuestionsEntity", quesSecList);
                System.out.println("16");

                obj.put("ActionDetailProcessList", actionList);
                System.out.println("17");

                obj.put("Attachment", imageSecList);
                System.out.println("18");

                JSONArray newInspectionListEntityArray = new JSONArray();
                System.out.println("19");

                // The inspection is sent as the single element of InspectionListEntity.
                newInspectionListEntityArray.put(obj);
                System.out.println("20");

                mainObj.put("UserModel", userModelObj);
                System.out.println("22");

                mainObj.put("InspectionListEntity", newInspectionListEntityArray);
                System.out.println("23");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mainObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // A copy of the payload is written to disk before posting. A write failure is only
                // logged and the post still goes ahead.
                save(requireActivity(), jsonObject.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onPostExecute(jsonObject);
            try {
                RequestQueue requestQueue = Volley.newRequestQueue(requireContext());
                // Always the vessel URL, because this task only runs for vessel logins.
                final String url = session.getVesselUrl()+ AppConfig.URL_VESSEL_UPLOAD_INSPECTION_FROM_MOBILE_TO_VESSEL;
                Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject commonEntity = response.getJSONObject("commonEntity");
                            String isAuthourized = commonEntity.getString("isAuthourized").toString();
                            if (isAuthourized.matches("Y")) {
                                String transactionStatus = commonEntity.getString("transactionStatus").toString();
                                if (transactionStatus.matches("Y")) {
                                    try {
                                        // Only the first uploaded entry is read. In org.json,
                                        // getJSONArray throws when the key is missing, so a
                                        // missing array lands in the catch and shows a toast.
                                        JSONObject uploadedVslInspectionListEntity = response.getJSONArray("uploadedVslInspectionListEntity").getJSONObject(0);
                                        if (uploadedVslInspectionListEntity != null && uploadedVslInspectionListEntity.getJSONArray("attachment") != null) {
                                            JSONArray attachmentArray = uploadedVslInspectionListEntity.getJSONArray("attachment");
                                            uploadAttachmentToVessel(attachmentArray);
                                        }
                                    } catch (Exception e) {
                                        commonFunc.hideDialog(pDialog);
                                        Toast.makeText(getActivity(), "Something went wrong. Please try again later", Toast.LENGTH_LONG).show();
                                    }
                                    // The agreement flag is reset once the transaction succeeds,
                                    // whatever happens with the attachments.
                                    session.setAgreedBy(false);
                                } else {
                                    commonFunc.hideDialog(pDialog);
                                    btnUpload.setEnabled(true);
                                    String message = commonEntity.getString("message").toString();
                                    CustomDialog.newInstance("ERR", dialogListener, message, null).show(getFragmentManager(), "dialog");
                                }
                            } else {
                                commonFunc.hideDialog(pDialog);
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                session.setLogin(false);
                                Toast.makeText(getActivity(), R.string.loggedOut, Toast.LENGTH_LONG).show();
                                requireActivity().finish();
                            }
                        } catch (Exception e) {
                            commonFunc.hideDialog(pDialog);
                            e.printStackTrace();
                            btnUpload.setEnabled(true);
                        }
                    }

                };
                Response.ErrorListener errListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), R.string.validate_api_error, Toast.LENGTH_LONG).show();
                        btnUpload.setEnabled(true);
                        commonFunc.hideDialog(pDialog);
                    }
                };
                // mainObj is the same object that doInBackground returned and that was saved
                // above.
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, mainObj, successListener, errListener);
                jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(250 * 1000, 1, 1.0f));
                requestQueue.add(jsonObjReq);

            }
            catch (Exception e) {
            pDialog.dismiss();
            e.printStackTrace();
            }
        }
    }
    /**
     * Passing a null receiver returns the last sticky USB_STATE intent without registering
     * anything. The result is its boolean "connected" extra.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return intent.getExtras().getBoolean("connected");
    }





    //attachment upload function start
    public void uploadAttachmentToVessel(JSONArray attachmentArrayEntity){
        // For each attachment the vessel returned, looks up the local file name and path by
        // mobRefRowId. It builds a metadata array and one multipart part per file, posts both
        // through Retrofit, and on a fully successful response clears the local tables and returns
        // to the list.
        JSONObject attachObj=new JSONObject();
        JSONObject mainObj = new JSONObject();
        List<AttachmentModel> attachmentModels=new ArrayList<>();
        JSONArray newAttachmentArray=new JSONArray();
        try {
            //attachment entity arraylist
            for(int i=0;i<attachmentArrayEntity.length();i++){
                String mobRefRowId = attachmentArrayEntity.getJSONObject(i).getString("mobRefRowId");
                // The list is read by position: index 0 is the file name and index 1 is the local
                // file path.
                List<String> attachmentDetails = commonDAO.getAttachmentNameAndUrl(mobRefRowId);
                AttachmentModel attachmentModel = new AttachmentModel(attachmentDetails.get(0), attachmentDetails.get(1));
                attachmentModels.add(attachmentModel);
                JSONObject newAttachmentObj=new JSONObject();
                newAttachmentObj.put("Id",attachmentArrayEntity.getJSONObject(i).getString("id"));
                // One model is added per pass, so attachmentModels.get(i) is the entry made in
                // this same pass.
                newAttachmentObj.put("FileName",attachmentModels.get(i).getAttachmentName());
                // Id and RefRowId are copied from the vessel's response, and FileName comes from
                // the local record.
                newAttachmentObj.put("RefRowId",attachmentArrayEntity.getJSONObject(i).getString("refRowId"));
                newAttachmentArray.put(newAttachmentObj);
            }
            //image parts
            MultipartBody.Part[] imageParts = new MultipartBody.Part[attachmentModels.size()];
            for (int i = 0; i < attachmentModels.size(); i++) {

                RequestBody fileBody = RequestBody.create(MediaType.parse("*/*"), new File(attachmentModels.get(i).getUrl()));
                // The part name is the index as a string. With two attachments the parts are "0"
                // and "1", in the same order as the AttachmentEntity entries.
                imageParts[i] = MultipartBody.Part.createFormData(String.valueOf(i), attachmentModels.get(i).getAttachmentName(), fileBody);
            }
            //form attachObj
            attachObj.put("ModifiedById", String.valueOf(session.getUserID()));
            attachObj.put("AttachmentEntity", newAttachmentArray);
            System.out.println("newAttachmentArray "+newAttachmentArray.toString());
            System.out.println("mainObj "+attachObj.toString());
            System.out.println("imageParts "+imageParts);
            System.out.println("url "+session.getVesselUrl());
            //Network call
            NetworkApis networkApis = RetrofitClientInstance.getRetrofitInstance().create(NetworkApis.class);
            rx.Observable<retrofit2.Response<AttachmentCommonEntity>> attachmentCommonEntityObservable = networkApis.saveAttachments(imageParts, RequestBody.create(MediaType.parse("text/plain"), attachObj.toString()));
            // The call runs on an IO scheduler thread; onNext and onError run on the main thread,
            // where the dialog and the messages are.
            attachmentCommonEntityObservable.subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.from(ContextCompat.getMainExecutor(requireContext())))
                    .subscribe(new Subscriber<retrofit2.Response<AttachmentCommonEntity>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable t) {
                            System.out.println("Throwable "+t.getMessage());
                            commonFunc.hideDialog(pDialog);
                            Toast.makeText(getActivity(), AppConfig.SOMETHING_WENT_WRONG, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onNext(retrofit2.Response<AttachmentCommonEntity> attachmentCommonEntityResponse) {
                            // The dialog is closed as soon as a response arrives. A refused or
                            // failed save shows the server's message and leaves the local tables
                            // in place.
                            pDialog.dismiss();
                            System.out.println("isautho " + attachmentCommonEntityResponse.body().getCommonEntity().getIsAuthourized());
                            System.out.println("message "+attachmentCommonEntityResponse.body().getCommonEntity().getMessage());
                            if (attachmentCommonEntityResponse.body().getCommonEntity().getIsAuthourized().equals("Y")) {
                                System.out.println("authorized y");
                                if (attachmentCommonEntityResponse.body().getCommonEntity().getTransactionStatus().equals("Y")) {
                                    System.out.println("Transaction Status y");
                                    // Only when the response is both authorised and successful are
                                    // the local tables wiped and the inspection list shown, with
                                    // this fragment kept on the back stack.
                                    commonDAO.clearAllTables(false);
                                    //Successfully Uploaded Inspection to Vessel and attachments
                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, InspectionList.newInstance(1), "InspectionList").addToBackStack(null).commit();

                                } else {
                                    System.out.println("Error in uploading attachment");
                                    Toast.makeText(getActivity(), attachmentCommonEntityResponse.body().getCommonEntity().getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), attachmentCommonEntityResponse.body().getCommonEntity().getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    });
        } catch (JSONException e) {
            // A JSON error while building the request is shown as a toast, and no request is sent.
            System.out.println("JSONException "+e.getMessage());
            Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
