/*
 * Shows the sections that the validation list still reports and submits the current inspection to
 * a server. The submit button opens a confirmation dialog. Its OK click runs
 * validateInspectionByUser, which asks the server whether the inspection may be sent. For a vessel
 * login, BuildJsonForVessel then posts the inspection data and uploadAttachmentToVessel sends the
 * attached files. Otherwise BuildJson writes entities.json and starts UploadInspection, and
 * AzureUploadTask later uploads the zip using a SAS token fetched first. The steps share the
 * progressDialog field, the session's inspection id and zipfileName, and a successful upload
 * clears the local tables and shows InspectionList.
 */
package com.zalranor.inspectionreporttool;

import com.oblelin.qhse.LoginActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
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
import helperClass.CaptureSignature;
import helperClass.CommonFunctions;
import helperClass.CustomDialog;
import helperClass.FileUploadDownload;
import helperClass.IRPdfWriter;
import helperClass.NetworkApis;
import helperClass.RetrofitClientInstance;
import helperClass.SessionManager;
import helperClass.UploadInspection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
import renviVik.SectionsListDAO;

public class CreatePdfFragment extends Fragment implements AsyncResponse, CustomDialog.DialogListener {
    public AsyncResponse asyncResponse;

    ListView validatedList;

    SessionManager session;
    ProgressDialog progressDialog;
    AlertDialog.Builder builder1;


    LinearLayout syncToPal;

    TextView txtSyncedOn;

    ImageView imgPdfPreview;
    LinearLayout syncProgress;
    ArrayList<ValidationListModel> validatedSectionList;
    ValidatedSectionsAdapter validatedSectionsAdapter;
    /**
     * Copied from the hosting HomeActivity in onCreateView.
     */
    private boolean blnSynced;
    private String lastSyncDate;
    TextView heading;

    LinearLayout btnExport;

    /**
     * Bundle key written by newInstance and read back in onCreateView.
     */
    private static final String ARG_POSITION = "position";
    private int mPosition;
    IRPdfWriter pdfwriter;
    SectionsListDAO sectionsListDAO;
    CommonDAO commonDAO;
    /**
     * Text form of the session's inspection id, captured once per onCreateView; BuildJson and the
     * signature handler build file paths from it.
     */
    private String inspectionId;
    private boolean isDataCleared;
    private boolean isUserDelete;
    View view;
    View viewSeparator;
    CommonFunctions commonFunc;
    String zippedFileName;
    String zippedFilePath;
    ProgressBar progressBar;
    LinearLayout pdfPreviewLayout;
    TextView tvAllValidationComplete;
    TextView txtPercentage;
    /**
     * Current date string from CommonFunctions, recomputed each time the view is created; passed
     * as the name to both UploadInspection and AzureUploadTask.
     */
    private String zipfileName;
    /**
     * Filled by the SAS token response in getSASTokenAndAzureURL and read by runAzureTask, so that
     * request must succeed before the Azure task starts.
     */
    String sasToken;
    String azureUrl;
    /**
     * Passed as-is to the AzureUploadTask constructor.
     */
    String checkSum;
    AlertDialog dialog;
    /**
     * The same reference is also stored on HomeActivity, so a running upload outlives this
     * fragment instance and a new instance can pick it up.
     */
    AzureUploadTask azureUploadTask;
    /**
     * Set to this fragment in onCreateView; every CustomDialog here gets it, so their OK clicks
     * arrive in onOkClick.
     */
    private CustomDialog.DialogListener dialogListener;


    /**
     * Empty constructor, needed because the framework re-creates fragments; newInstance supplies
     * the arguments.
     */
    public CreatePdfFragment(){
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pdf_creation_fragment, container, false);
        progressDialog = new ProgressDialog(getActivity());

        // Arguments exist only when the fragment was made through newInstance; the position is
        // reported to the host, which must be a HomeActivity or the cast throws
        // ClassCastException.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            ((HomeActivity)getActivity()).onSectionAttached(mPosition);
        }


        dialogListener = this;
        validatedList = view.findViewById(R.id.validatedSectionlistview);
        tvAllValidationComplete = view.findViewById(R.id.tvAllValidationComplete);
        sectionsListDAO = new SectionsListDAO(getActivity());
        session = new SessionManager(getActivity());
        commonFunc = new CommonFunctions(getActivity());
        commonDAO = new CommonDAO(getActivity());
        builder1 = new AlertDialog.Builder(getActivity());

        // Picks up any upload task a previous instance left on the activity, so the running-task
        // check below can see it.
        azureUploadTask = ((HomeActivity) getActivity()).azureUploadTask;

        // The zip name is fixed here for the life of this view; both upload stages must see the
        // same value.
        zipfileName = commonFunc.getCurrentDate();
        inspectionId = String.valueOf(session.getInspecID());
        isUserDelete = false;
        isDataCleared =false;
        progressBar = view.findViewById(R.id.progressBar);
        txtPercentage = view.findViewById(R.id.txtPercentage);

        btnExport = view.findViewById(R.id.btnUploadInspection);

        // Sessions opened from a laptop cannot submit from here; getValidatedSectionsList also
        // shows them an empty list.
        if(session.getIsFromLaptop())
        {
            btnExport.setVisibility(View.GONE);
        }
        blnSynced = ((HomeActivity)getActivity()).blnSynced;
        lastSyncDate = ((HomeActivity)getActivity()).lastSyncDate;

        // A task still running from an earlier fragment instance would otherwise report its result
        // to the old fragment; this moves its callback to the current one.
        if(azureUploadTask != null && azureUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
            azureUploadTask.asyncResponse= this;
        }
        getValidatedSectionsList();

        // The confirmation dialog is tagged SUBMIT_INSPECTION; its OK click reaches onOkClick,
        // which starts validateInspectionByUser.
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CustomDialog cdd = CustomDialog.newInstance("SUBMIT_INSPECTION",dialogListener,"",null);
                cdd.show(getFragmentManager(),"dialog");

            }
        });


        return view;
    }

    /**
     * Posts the inspection's id, inspectionId and timeStamp with the user and device ids to the
     * validate endpoint. It goes on to the upload only when the server reports authorised,
     * transaction done and status Success.
     */
    public void validateInspectionByUser() {

        // Without a network a NO_INTERNET dialog is shown and no request is made.
        if(!CommonFunctions.isNetworkAvailable(getActivity()))
        {
            CustomDialog cdd=CustomDialog.newInstance("NO_INTERNET",dialogListener,"",null);
            cdd.show(getFragmentManager(),"dialog");
        }
        else
        {
            // The dialog stays up through a successful answer; the chosen build task then changes
            // its message and shows it again, and each failure branch hides it.
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            commonFunc.showDialog(progressDialog);

            JSONObject mainObj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject inspObj = new JSONObject();
            JSONObject userModel = new JSONObject();
            // Only the first matching inspection row is sent. Body shape:
            // {"UserModel":{UserId,DeviceId,ApiToken:""},"InspectionListEntity":[{id,inspectionId,timeStamp}]};
            // with no row found, mainObj stays {} and is still posted.
            ArrayList<InspectionListEntityModel> inspectionList = commonDAO.fetchRespectiveInspectionModelDetails(inspectionId);
            if(!inspectionList.isEmpty())
            {
                try {
                    inspObj.put("id", inspectionList.get(0).getId());
                    inspObj.put("inspectionId",inspectionList.get(0).getInspectionId());
                    inspObj.put("timeStamp",inspectionList.get(0).getTimeStamp());
                    jsonArray.put(inspObj);
                    userModel.put("UserId",session.getUserID());
                    userModel.put("DeviceId",session.getDeviceID());
                    userModel.put("ApiToken","");
                    mainObj.put("UserModel",userModel);
                    mainObj.put("InspectionListEntity",jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String url = "";
            // Vessel logins talk to the vessel server and office logins to the office server, each
            // with its own validate path.
            if(session.getIsVesselLogin())
            {
                url = session.getVesselUrl()+AppConfig.URL_VESSEL_VALIDATE_INSPECTION_USER;
            }
            else {
                url = session.getOfficeUrl()+AppConfig.URL_VALIDATE_INSPECTION_USER;
            }

            System.out.println("validate inspection params "+mainObj.toString());
            // A fresh Volley queue is created for each call rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest jsonRequest = new JsonObjectRequest
                    (Request.Method.POST, url, mainObj, new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject objComm = response.getJSONObject("commonEntity");
                                // String.matches is a full regular-expression match, so only the
                                // exact text "Y" passes; "y" or "YES" fall through to the error
                                // branches.
                                if (objComm.getString("isAuthourized").toString().matches("Y")) {

                                    if (objComm.getString("transactionStatus").toString().matches("Y")) {
                                       JSONArray configArr =
                                               response.getJSONArray("inspectionValidationEntity");

                                        // Only the first entry of inspectionValidationEntity is
                                        // read; an empty array throws JSONException, which the
                                        // outer catch handles by hiding the dialog.
                                        JSONObject configObj = configArr.getJSONObject(0);
                                        if(configObj.getString("status").toString().matches("Success"))
                                        {
                                            // Success branches by login type: the vessel path
                                            // posts JSON straight to the vessel server, and the
                                            // office path builds entities.json for the zip and
                                            // Azure upload.
                                            if(session.getIsVesselLogin())
                                            {
                                                uploadInspectionFromMobileToVessel();
                                            }
                                            else
                                            {
                                                new BuildJson().execute();
                                            }

                                        }
                                        else
                                        {

                                            commonFunc.hideDialog(progressDialog);
                                            CustomDialog cdd = CustomDialog.newInstance("ERROR",dialogListener,configObj.getString("message").toString(),null);
                                            cdd.show(getFragmentManager(),"dialog");

                                        }
                                    } else
                                    {
                                        commonFunc.hideDialog(progressDialog);
                                        CustomDialog cdd = CustomDialog.newInstance("ERROR",dialogListener,objComm.getString("message").toString(),null);
                                        cdd.show(getFragmentManager(),"dialog");
                                    }

                                } else {
                                    // An unauthorised answer ends the session: login flag cleared,
                                    // LoginActivity started and this activity finished.
                                    commonFunc.hideDialog(progressDialog);
                                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(loginIntent);
                                        session.setLogin(false);
                                        Toast.makeText(getActivity(), R.string.loggedOut, Toast.LENGTH_LONG).show();
                                        requireActivity().finish();

                                }
                            } catch (Exception e) {
                                commonFunc.hideDialog(progressDialog);
                                e.printStackTrace();
                            }

                        }
                    }, new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getActivity(), R.string.validate_api_error, Toast.LENGTH_LONG).show();
                            commonFunc.hideDialog(progressDialog);
                        }
                    });
            // 250000 ms gives a 250 s initial timeout, with Volley's default retry count and
            // backoff multiplier; the same policy is used for every Volley request in this class.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    250000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonRequest);

        }

    }

    /**
     * Checks the network again before the vessel upload, because validation and this step are
     * separate network calls.
     */
    public void uploadInspectionFromMobileToVessel() {

        if(!CommonFunctions.isNetworkAvailable(getActivity()))
        {
            CustomDialog cdd=CustomDialog.newInstance("NO_INTERNET",dialogListener,"",null);
            cdd.show(getFragmentManager(),"dialog");
        }
        else {
            System.out.println("buildJsonVessel");
            new BuildJsonForVessel().execute();
        }
    }


    /**
     * Builds the vessel upload payload from local tables on a worker thread. onPostExecute saves a
     * copy to disk, posts it and, on success, passes the server's attachment list to
     * uploadAttachmentToVessel.
     */
    public class BuildJsonForVessel extends AsyncTask<String, Integer, JSONObject> {

        public AsyncResponse asyncResponse;

        JSONObject obj;
        String dummyInspecId;
        JSONObject mainObj;
        String UserInspectionListId;
        /**
         * Read from the session when the task object is created, before execute runs.
         */
        String inspcId = String.valueOf(session.getInspecID());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Uploading inspection...Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            System.out.println("1233213");
            mainObj = new JSONObject();

            System.out.println("5675675675");
            obj = new JSONObject();

            System.out.println("uiyuiyuiuyi");
            JSONObject userModel = new JSONObject();
            System.out.println("1");
            // These DAO reads run in doInBackground, off the main thread.
            String UserInspectionListId = commonDAO.getUserInspectionListIdForVessel(inspcId);
            System.out.println("2");
            JSONArray arrSections = commonDAO.getSectionCommentsEntityJsonForVessel();
            System.out.println("3");
            JSONArray arrSubSections = commonDAO.getSubSectionEntityJsonForVessel();
            System.out.println("4");
            JSONArray arrQuestions = commonDAO.getQuestionsEntityJsonForVessel();
            System.out.println("5");
            JSONArray arrActions = commonDAO.getActionDetailsProcessJsonForVessel();
            System.out.println("6");
            JSONArray arrAttachment = commonDAO.getImageEntityJsonForVessel();
            System.out.println("7");

            try {
                System.out.println("8");
                // On this path UserId is always sent as "0"; the vessel ids identify the sender
                // instead.
                userModel.put("UserId", "0");
                System.out.println("9");
                userModel.put("DeviceId", session.getDeviceID());
                System.out.println("10");
                userModel.put("ApiToken", "");
                userModel.put("VesselId",session.getVesselId());
                userModel.put("VesselObjectId",session.getVesselObjectId());
                System.out.println("01");
                obj.put("InspectionId", inspcId);
                System.out.println("11");
                obj.put("id", UserInspectionListId);
                System.out.println("13");
                obj.put("InspSecMainComments", arrSections);
                System.out.println("14");
                obj.put("InspSubSectionsEntity", arrSubSections);
                System.out.println("15");
                obj.put("InspQuestionsEntity", arrQuestions);
                System.out.println("16");
                obj.put("ActionDetailProcessList", arrActions);
                System.out.println("17");
                obj.put("Attachment", arrAttachment);
                System.out.println("18");
                // Payload shape:
                // {"UserModel":{...},"InspectionListEntity":[{InspectionId,id,InspSecMainComments,InspSubSectionsEntity,InspQuestionsEntity,ActionDetailProcessList,Attachment}]},
                // a one-element array.
                JSONArray jsonArray = new JSONArray();
                System.out.println("19");
                jsonArray.put(obj);
                System.out.println("20");
                mainObj.put("UserModel", userModel);
                System.out.println("22");
                mainObj.put("InspectionListEntity", jsonArray);
                System.out.println("23");

            } catch (JSONException e) {
                // A JSONException stops filling the rest, and the partly built mainObj is still
                // returned and posted.
                e.printStackTrace();
            }

            return mainObj;
        }

        @Override
        protected void onPostExecute(JSONObject object) {

            //save as json
            try {
                // Saves the payload as uploadinspection.json before posting; an IOException is
                // only logged and the post still goes ahead.
                save(requireActivity(),object.toString());

            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
            try {

                RequestQueue requestQueue = Volley.newRequestQueue(requireContext());
                // Posts mainObj, the field that doInBackground filled and also returned, so it is
                // the same object saved above.
                JsonObjectRequest jsonRequest = new JsonObjectRequest
                        (Request.Method.POST, session.getVesselUrl()+
                                AppConfig.URL_VESSEL_UPLOAD_INSPECTION_FROM_MOBILE_TO_VESSEL, mainObj, new com.android.volley.Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    JSONObject objComm = response.getJSONObject("commonEntity");
                                    if (objComm.getString("isAuthourized").toString().matches("Y")) {

                                        if (objComm.getString("transactionStatus").toString().matches("Y")) {
                                            try {
                                                JSONArray configArr =
                                                        response.getJSONArray("uploadedVslInspectionListEntity");

                                                // The server answers with the uploaded inspection;
                                                // its "attachment" array carries the server id and
                                                // mobRefRowId of each attachment, which
                                                // uploadAttachmentToVessel needs.
                                                JSONObject uploadedVslInspEntity = configArr.getJSONObject(0);

                                                if(uploadedVslInspEntity != null && uploadedVslInspEntity.getJSONArray("attachment") != null){

                                                    JSONArray attachmentArray = uploadedVslInspEntity.getJSONArray("attachment");

                                                    uploadAttachmentToVessel(attachmentArray);

                                                }


                                            }catch(Exception e){

                                                commonFunc.hideDialog(progressDialog);
                                                Toast.makeText(getActivity(),"Something went wrong. " +
                                                        "Please try again later",Toast.LENGTH_LONG).show();
                                            }

                                        }
                                        else{
                                            commonFunc.hideDialog(progressDialog);
                                            CustomDialog cdd = CustomDialog.newInstance("ERR",dialogListener,objComm.getString("message").toString(),null);
                                            cdd.show(getFragmentManager(),"dialog");
                                        }

                                    }
                                    else
                                    {
                                        // Same logout sequence as in validateInspectionByUser when
                                        // the server reports the user unauthorised.
                                        commonFunc.hideDialog(progressDialog);
                                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(loginIntent);
                                        session.setLogin(false);
                                        Toast.makeText(getActivity(), R.string.loggedOut, Toast.LENGTH_LONG).show();
                                        requireActivity().finish();

                                    }
                                }catch (Exception e){
                                    commonFunc.hideDialog(progressDialog);
                                    e.printStackTrace();
                                }

                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(getActivity(), R.string.validate_api_error, Toast.LENGTH_LONG).show();
                                commonFunc.hideDialog(progressDialog);
                            }
                        });
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                        250000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                requestQueue.add(jsonRequest);
            }catch (Exception e){
                progressDialog.dismiss();
                e.printStackTrace();
            }

        }

    }

    /**
     * Writes the string to <filesDir>/VesselInspection/<inspection id>/uploadinspection.json,
     * replacing any earlier copy. The directory must already exist, since FileWriter does not
     * create it and throws FileNotFoundException, an IOException.
     */
    public void save(Context context, String mJsonResponse) throws IOException {
        File myDir = new File(context.getFilesDir().getAbsolutePath()+
                "/VesselInspection/"+session.getInspecID());
        File file = new File(myDir,"uploadinspection.json");
        FileWriter fw = new FileWriter(file);
        fw.write(mJsonResponse);
        fw.close();
    }

    /**
     * Turns the server's attachment list into one multipart request. Each entry's mobRefRowId
     * finds the local file name and path, and each file becomes a part. A JSON list pairs each
     * server id with its file name.
     */
    public void uploadAttachmentToVessel(JSONArray arrayList){
        JSONObject object = new JSONObject();
        List<AttachmentModel> attachmentList = new ArrayList<AttachmentModel>();
        JSONArray newAttachmentArray = new JSONArray();
        try {

            // attachmentList and newAttachmentArray grow in step, so index i in one matches index
            // i in the other and in the server array.
            for(int i = 0; i<arrayList.length(); i++) {
                String refRowId = arrayList.getJSONObject(i).getString("mobRefRowId");
                List<String> nameAndUrl = commonDAO.getAttachmentNameAndUrl(refRowId);
                // getAttachmentNameAndUrl returns the name at index 0 and the local path at index
                // 1.
                attachmentList.add(new AttachmentModel(nameAndUrl.get(0),nameAndUrl.get(1)));
                JSONObject object1 = new JSONObject();
                object1.put("Id",arrayList.getJSONObject(i).getString("id"));
                object1.put("FileName",attachmentList.get(i).getAttachmentName());
                // RefRowId is the inspection id, the same for every entry, not the row's own
                // reference.
                object1.put("RefRowId",String.valueOf(session.getInspecID()));
                newAttachmentArray.put(object1);
            }
            MultipartBody.Part filePart[] = new MultipartBody.Part[attachmentList.size()];
            // Parts are named by position: two attachments give parts "0" and "1", in the same
            // order as the two AttachmentEntity objects. An empty server array gives zero parts,
            // and the metadata is still sent with an empty list.
            for(int i =0;i<attachmentList.size();i++){
                RequestBody fileBody = RequestBody.create(MediaType.parse("*/*"),new File(attachmentList.get(i).getUrl()));
                filePart[i] =MultipartBody.Part.createFormData(String.valueOf(i),attachmentList.get(i).getAttachmentName(), fileBody);
            }

            // Metadata body: {"ModifiedById":<user
            // id>,"AttachmentEntity":[{Id,FileName,RefRowId},...]}, sent as a text/plain part.
            object.put("ModifiedById",String.valueOf(session.getUserID()));
            object.put("AttachmentEntity",newAttachmentArray);

            System.out.println("newAttachmentArray "+newAttachmentArray.toString());
            System.out.println("mainObj "+object.toString());
            System.out.println("imageParts "+filePart);
            System.out.println("url "+AppConfig.URL_SERVER);

            NetworkApis networkApis = RetrofitClientInstance.getRetrofitInstance().create(NetworkApis.class);
                // The network call runs on the RxJava io scheduler and its answer comes on the main
                // thread. The file parts and the JSON metadata go in one multipart request.
                networkApis.saveAttachments(filePart,RequestBody.create(MediaType.parse("text/plain"), object.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.from(ContextCompat.getMainExecutor(requireContext())))
                        .subscribe(new Subscriber<retrofit2.Response<AttachmentCommonEntity>>() {
                            @Override
                            public void onCompleted() {


                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onError(Throwable e) {
                                System.out.println("Throwable "+e.getMessage());
                                commonFunc.hideDialog(progressDialog);
                                Toast.makeText(getActivity(), AppConfig.SOMETHING_WENT_WRONG, Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onNext(retrofit2.Response<AttachmentCommonEntity> attachmentCommonEntityResponse) {

                                // Dismissed before the result is checked, so every answer that
                                // reaches onNext closes the dialog.
                                progressDialog.dismiss();
                                System.out.println("isautho "+attachmentCommonEntityResponse.body().getCommonEntity().getIsAuthourized());
                                System.out.println("message "+attachmentCommonEntityResponse.body().getCommonEntity().getMessage());
                                if(attachmentCommonEntityResponse.body().getCommonEntity().getIsAuthourized()
                                        .equals("Y")){
                                    System.out.println("authorized y");
                                    if(attachmentCommonEntityResponse.body().getCommonEntity().getTransactionStatus().equals("Y")){

                                        System.out.println("Transaction Status y");
                                        // Both flags "Y": local inspection data is cleared and the
                                        // inspection list replaces this screen, the same end state
                                        // as the "Finish" outcome in processFinish.
                                        commonDAO.clearAllTables(false);
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.container, InspectionList.newInstance(1),
                                                        "InspectionList").addToBackStack(null).commit();

                                    }else{
                                        System.out.println("Error in uploading attachment");
                                        Toast.makeText(getActivity(), attachmentCommonEntityResponse.body().getCommonEntity().getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }else{
                                    Toast.makeText(getActivity(), attachmentCommonEntityResponse.body().getCommonEntity().getMessage(), Toast.LENGTH_LONG).show();
                                }



                            }

                        });

            } catch (JSONException e) {
            System.out.println("JSONException "+e.getMessage());
            Toast.makeText(requireActivity(),e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Office path: gathers the entity arrays on a worker thread, writes them to entities.json in
     * the inspection's Images folder and then starts UploadInspection.
     */
    public class BuildJson extends AsyncTask<String, Integer, JSONObject> {

        public AsyncResponse asyncResponse;

        JSONObject obj;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown again here because validateInspectionByUser only set its message and never hid
            // it on success.
            progressDialog.setMessage("Building json...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            obj = new JSONObject();

            // Keys here (INSP_SEC_MainComments and others) differ from the vessel payload, and no
            // UserModel wraps them, because this object is written to a file rather than posted.
            JSONArray arrSectionsUser = commonDAO.getSectionCommentsEntityJson();
            JSONArray arrSubSectionsUser = commonDAO.getSubSectionEntityJson();
            JSONArray arrAttachment = commonDAO.getImageEntityJson();
            JSONArray arrQuestionsUser = commonDAO.getQuestionsEntityJson();
            JSONArray arrActions = commonDAO.geActionDetailsProcessJson();
            try {
                obj.put("INSP_SEC_MainComments", arrSectionsUser);
                obj.put("INSP_SubSectionsEntity", arrSubSectionsUser);
                obj.put("Attachment",arrAttachment);
                obj.put("INSP_QuestionsEntity", arrQuestionsUser);
                obj.put("ActionDetailProcessList",arrActions);


            } catch (JSONException e) {
                // A JSONException leaves obj partly filled, and it is still written out.
                e.printStackTrace();
            }

            return obj;
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            try {
                //Get the path of the entities json file
                FileUploadDownload fd = new FileUploadDownload(getActivity());
                // The file is written to the path FileUploadDownload gives for this inspection's
                // Images/entities.json.
                String path = fd.getPath(getActivity(),
                        "/VesselInspection/"+inspectionId+"/Images/entities.json");
                FileWriter filewriter =  new FileWriter(path);
                BufferedWriter bw = new BufferedWriter(filewriter);
                bw.write(object.toString());
                bw.close();
                //Make a new instance of UploadInspection passing parameters
                new UploadInspection(CreatePdfFragment.this,getContext(),isConnected
                        (getActivity()),zipfileName).execute();
            }catch (IOException e)
            {
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing a null receiver returns the last sticky USB_STATE broadcast without registering
     * anything; its "connected" extra gives the result, and Bundle.getBoolean returns false when
     * that key is absent.
     */
    public static boolean isConnected(Context context) {
     Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action" +
             ".USB_STATE"));
     return intent.getExtras().getBoolean("connected");
    }

    /**
     * taskName is ignored, so an OK click from any CustomDialog created with this listener runs
     * validation again.
     */
    @Override
    public void onOkClick(String taskName) {

            validateInspectionByUser();
    }

    /**
     * Asks the office server for Azure access. SASToken and BlobUri go into sasToken and azureUrl,
     * then runAzureTask starts the upload.
     */
    private void getSASTokenAndAzureURL() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("UserId", String.valueOf(session.getUserID()));
            obj.put("DeviceId", String.valueOf(session.getDeviceID()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Assigns a new dialog to the shared field; the earlier one was only hidden in
        // processFinish, and from here on progressDialog means this new one.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
        progressDialog.setCancelable(false);
        progressDialog.show();
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                session.getOfficeUrl()+AppConfig.URL_GENERATE_SAS_TOKEN, obj, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject objresponse) {
                // When authentication fails, or a JSONException occurs, runAzureTask is not called
                // and only the dialog is dismissed.
                if (commonFunc.isAutenticateUser(objresponse)) {

                    JSONObject obj = null;
                        try {
                            obj = objresponse.getJSONObject("AzureAccess");
                            sasToken = obj.getString("SASToken");
                            azureUrl = obj.getString("BlobUri");
                            System.out.println("RRRR sasToken received");
                            System.out.println("RRRR azureUrl : "+azureUrl);
                            runAzureTask();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Dismissed after every response, whether or not the upload was started.
                    progressDialog.dismiss();
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error the export button is enabled again and a no-internet
                    // toast is shown.
                    btnExport.setEnabled(true);
                    progressDialog.dismiss();
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    Toast.makeText(getActivity(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
                }
            });
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    250000,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);


        }

    /**
     * Stores the drawer position in the arguments so onCreateView can report it to HomeActivity.
     */
    public static CreatePdfFragment newInstance(int position) {

        CreatePdfFragment fragment = new CreatePdfFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Starts the Azure upload with the fetched token, URL, zip name and checksum in "UPLOAD" mode.
     * The callback is set before execute, so the result reaches processFinish here.
     */
    public void runAzureTask()
    {
        azureUploadTask = new AzureUploadTask(sasToken,azureUrl,zipfileName,
                checkSum, getActivity(),"UPLOAD");
        azureUploadTask.asyncResponse = this;


        // After the task starts it is also stored on HomeActivity, so a re-created fragment can
        // reattach to it in onCreateView.
        azureUploadTask.execute();

        ((HomeActivity)getActivity()).azureUploadTask = azureUploadTask;
    }

    /**
     * Reloads the sections still shown for validation and binds them to the list. Laptop sessions
     * always get an empty list. An empty list shows the "all validation complete" text instead.
     */
    private void getValidatedSectionsList() {
        validatedSectionList = new ArrayList<ValidationListModel>();

        if(session.getIsFromLaptop())
        {
            validatedSectionList = new ArrayList<ValidationListModel>();
        }
        else
        {
            validatedSectionList = commonDAO.getValidationList();
        }


        if (validatedSectionList.size()==0) {
            tvAllValidationComplete.setVisibility(View.VISIBLE);
        }
        else
        {
            tvAllValidationComplete.setVisibility(View.GONE);
        }
        validatedSectionsAdapter = new ValidatedSectionsAdapter(getActivity(), validatedSectionList);
        validatedList.setAdapter(validatedSectionsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
// Runs again on every resume, so on first display the list is loaded both here and in
// onCreateView.
getValidatedSectionsList();

    }

    @Override
    public void processFinish(String output) {


        // "Success", "Finish" and "Failure" are the outcomes acted on here. "Success" moves on to
        // the Azure upload; "Finish" clears local data and returns to the list; "Failure" (the zip
        // could not be written) closes the progress dialog. Any other output is ignored.
        if(output.equals("Success"))
        {

            // hide() keeps the old dialog object, and getSASTokenAndAzureURL then replaces the
            // field with a new dialog.
            progressDialog.hide();

            getSASTokenAndAzureURL();

        } else if (output.equals("Finish")) {

            // Passes false, the same call the vessel path makes after its attachment upload
            // succeeds.
            commonDAO.clearAllTables(false);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, InspectionList.newInstance(1),
                            "InspectionList").addToBackStack(null).commit();
        } else if (output.equals("Failure")) {
            progressDialog.dismiss();
        }

    }

    @Override
    public void processSectionFinish(List<QuestionModel> questionList) {

    }

    @Override
    public void setProgressBar(int i) {

    }
    private void buildJson() {
    }

    /**
     * Handles the signature screen's result. It saves the signature as a PNG, records it as a
     * DIG_SIG image, writes the PDF and then starts the BuildJson upload chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CaptureSignature.SET_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                // The signature arrives as a byte array under the "byteArray" extra.
                byte[] b = data.getExtras().getByteArray("byteArray");

                // The Base64 encode and decode give back the same bytes, so imageAsBytes equals b.
                String encoded = Base64.encodeToString(b, Base64.DEFAULT);

                byte[] imageAsBytes = Base64.decode(encoded, Base64.DEFAULT);

                try {

                    File mydir = new File(requireActivity().getFilesDir().getAbsolutePath()+"/VesselInspection/"
                            +inspectionId+"/");
                    // The inspection directory is created when missing, so the PNG write below has
                    // a parent folder.
                    if(!mydir.exists())
                    {
                        mydir.mkdirs();
                    }
                    //Create a new file

                    File imgFile = new  File(mydir.getAbsolutePath(), "digitalsignature"+".png" );
                    // createNewFile does nothing if the file already exists; FileOutputStream then
                    // overwrites it, so a new signature replaces the old one.
                    imgFile.createNewFile();

                    FileOutputStream fos = new FileOutputStream(imgFile);
                    fos.write(imageAsBytes);
                    fos.flush();
                    fos.close();

                    ArrayList<ImageModel> imgArrList = new ArrayList<ImageModel>();
                    // The stored name is the text after the last "/", here "digitalsignature.png",
                    // and the full path goes in the path field.
                    imgArrList.add(new ImageModel(session.getInspecID(),
                            imgFile.getPath().substring(imgFile.getPath().lastIndexOf("/")+1),"",
                            imgFile.getPath(),"DIG_SIG"));
                    // Recorded under the DIG_SIG type so the signature is stored with the
                    // inspection's other images.
                    commonDAO.insertMultipleImages(imgArrList,"DIG_SIG");

                    String filepath = requireActivity().getFilesDir().getAbsolutePath()+"/VesselInspection/"
                            +session.getInspecID()+"/";
                    File file = new File(filepath);
                    if(!file.exists())
                    {
                        file.mkdirs();
                    }
                    Log.d("PDFCreator", "PDF Path: " + filepath);
                    // Resolves to <filesDir>/VesselInspection/<inspection
                    // id>/Images/IRTMobile.pdf.
                    File filePath = new File(file, "/Images/" + "IRTMobile" + ".pdf");
                    pdfwriter = new IRPdfWriter();
                    pdfwriter.createPDF(getActivity(), filePath);
                    // BuildJson starts only after createPDF returns; any IOException above skips
                    // both the PDF and the upload.
                    new BuildJson().execute();


                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

            }
        }
        // Called for every request code, including ones this fragment does not handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
