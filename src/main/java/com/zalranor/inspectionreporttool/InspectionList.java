/*
 * Shows the inspections assigned to the user and turns a chosen one into local working data. On
 * view creation it loads the cached list from the local database and, when online, merges it with
 * a list posted back by either the vessel or the office server, chosen by the session's login
 * type. Tapping an entry already marked downloaded stores its id, name and date in the session and
 * opens InspectionFragment. Tapping any other entry downloads its Export.zip with DownloadFile and
 * unzips it through Unzip, which reports back through processFinish. ReadAndInsertJsonData then
 * loads the extracted JSON into the DAOs and opens the inspection. The downloaded* fields carry
 * the chosen inspection through this chain, and when another entry is already marked downloaded, a
 * CustomDialog first asks for confirmation and its answer arrives in onOkClick.
 */
package com.zalranor.inspectionreporttool;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import helperClass.AppConfig;
import helperClass.AsyncResponse;
import helperClass.CommonFunctions;
import helperClass.CustomDialog;
import helperClass.DownloadFromUrl;
import helperClass.FileUploadDownload;
import helperClass.SessionManager;
import helperClass.Unzip;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;
import renviVik.DefectListDAO;
import renviVik.HistoryDAO;
import renviVik.InspectionListDAO;
import renviVik.SectionsListDAO;

public class InspectionList extends Fragment implements AsyncResponse, CustomDialog.DialogListener {
    private static final String ARG_POSITION = "position";
    /**
     * url and zippedFileName are set only by beginDownload and are passed on to DownloadService.
     * urlNum stays 0 in this class and is sent as the string "0".
     */
    private String url = "";
    private int urlNum = 0;
    private String type;

    private ListView mInspList;

    private SessionManager session;

    private SwipeRefreshLayout swipeContainer;

    /**
     * pDialog is the non-cancelable dialog shown while the list loads, while the archive downloads
     * and while JSON is read. progressDialog is a separate dialog that is handed to Unzip and
     * dismissed in OpenInspectionfragment and onResume.
     */
    ProgressDialog pDialog;
    View view;
    private int mPosition;
    private InspectionList context;
    /**
     * Set to this in onCreateView, so OK clicks on every CustomDialog shown here come back to
     * onOkClick.
     */
    private CustomDialog.DialogListener dialogListener;
    AlertDialog.Builder builder1;
    AlertDialog dialog;
    private CommonDAO commonDAO;

    private ArrayList<InspectionModel> inspectionModel;
    private InspectionListAdapter adapter;
    LinearLayout progressLayout;
    /**
     * downloadedInspId, downloadedInspName and downloadedInspDate carry the chosen inspection from
     * the tap or onOkClick through DownloadFile and ReadAndInsertJsonData. Both tasks build folder
     * paths from downloadedInspId, so it must be set before a download starts and must stay the
     * same until the JSON has been imported and cleaned up.
     */
    private String downloadedInspId;
    private String downloadedInspName;
    private String downloadedInspDate;
    Long inspectionId;
    List<DownloadFilesResponseModel.DownloadEntityList> downloadEntityLists = new ArrayList<>();
    DownloadFromUrl downloadFromUrl;
    /**
     * The most recently tapped list row. onOkClick reads it, so that method depends on at least
     * one tap having happened first.
     */
    InspectionListEntityModel objInspEntitymodel;
    ImageView noDataAvailable;
    InspectionModel objInsp;
    TextView noDataAvailableText;
    private Button btnImportFromLaptop;
    /**
     * jObject is the field that ReadAndInsertJsonData.doInBackground clears, fills and returns.
     * jObj keeps that result once onPostExecute starts importing it.
     */
    JSONObject jObj;
    JSONObject jObject;
    String json;
    ArrayList<SectionModel> inspSectionsList;
    TextView txtDownload;
    FileUploadDownload fileUploadDownload;
    ProgressBar donut_progress;

    private CommonFunctions commonFunc;
    private SectionsListDAO sectionsListDAO;
    String zippedFileName;
    ProgressDialog progressDialog;
    private InspectionListAdapterNew adapterNew;
    private DefectListDAO defectListDAO;
    private HistoryDAO historyDAO;
    InspectionListDAO inspectionListDAO;
    private static final String TEMP_IMAGE_NAME = "tempImage";
    private ArrayList<InspectionListEntityModel> inspectionListEntityModels;

    /**
     * Snapshot of the local inspection table. getInspListEntityModel refreshes it before each
     * server merge and on each tap, and server rows are matched against it by inspectionId.
     */
    private ArrayList<InspectionListEntityModel> inspectionListEnityDB;
    private String selectedInspId;
    public InspectionList() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(false);
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static InspectionList newInstance(int sectionNumber) {
        // The position goes into the argument bundle. onCreateView reads it back and reports it to
        // HomeActivity, so a fragment built this way must be hosted by HomeActivity.
        InspectionList fragment = new InspectionList();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's MenuInflater instead of the one passed in. This runs
        // only when the fragment reports an options menu.
        getActivity().getMenuInflater().inflate(R.menu.import_settings, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.inspection_list, container, false);
        // When there are no arguments (the plain constructor), mPosition stays 0 and HomeActivity
        // is not notified.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            ((HomeActivity) getActivity()).onSectionAttached(mPosition);
        }
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
        donut_progress = (ProgressBar) view.findViewById(R.id.donut_progress);
        txtDownload = (TextView) view.findViewById(R.id.txtDownload);
        dialogListener = this;
        mInspList = (ListView) view.findViewById(R.id.insplistview);
        // The session, dialogs and DAOs are all built before the fetch below, because the fetch
        // and its response callbacks use them.
        session = new SessionManager(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        context = this;
        progressDialog = new ProgressDialog(getActivity());
        builder1 = new AlertDialog.Builder(getActivity());
        commonFunc = new CommonFunctions(getActivity());
        sectionsListDAO = new SectionsListDAO(getActivity());
        inspectionListDAO = new InspectionListDAO(getActivity());
        commonDAO = new CommonDAO(getActivity());
        historyDAO = new HistoryDAO(getActivity());
        defectListDAO = new DefectListDAO(getActivity());
        noDataAvailable = (ImageView) view.findViewById(R.id.no_data_available);
        noDataAvailableText = (TextView) view.findViewById(R.id.no_data_available_text);
        // The login type picks the server. A vessel login posts to session.getVesselUrl(),
        // otherwise the request goes to session.getOfficeUrl(), and both paths merge into the same
        // local table.
        if(session.getIsVesselLogin()==true){
            fetchInspectionDetailsFromVessel();
        }else{
            fetchAzureInspectionDetails();
        }

        mInspList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from InspectionListAdapterNew, which is built from
                // InspectionListEntityModel lists in both fetch methods.
                objInspEntitymodel = (InspectionListEntityModel) parent.getAdapter().getItem(position);
                selectedInspId = objInspEntitymodel.getInspectionId();
                // downloadedInspId is set before createFolders because the folder names are built
                // from it.
                downloadedInspId = selectedInspId;
                createFolders();
                // "Y" means this inspection's export was already imported. The session is switched
                // to it and it opens without any network call.
                if(objInspEntitymodel.getIsDownloaded().equals("Y")){
                    session.setInspecID(Long.parseLong(selectedInspId));
                    session.setInspecName(objInspEntitymodel.getInspectionName());
                    session.setInspecDate(objInspEntitymodel.getInspectionDate());
                    OpenInspectionfragment();
                }else {
                        //  Download file
                        boolean isDownloaded = false;
                        // The tapped row is not "Y", so any "Y" row found here is a different
                        // inspection. When online, the IS_DOWNLOADED dialog is shown and the loop
                        // stops, and the user's OK then continues in onOkClick, which replaces the
                        // old download.
                        inspectionListEnityDB = getInspListEntityModel();
                        for (int i = 0; i <inspectionListEnityDB.size(); i++) {
                            if (inspectionListEnityDB.get(i).getIsDownloaded().equals("Y")) {
                                if (CommonFunctions.isNetworkAvailable(getActivity())) {
                                    CustomDialog.newInstance("IS_DOWNLOADED", dialogListener, "",null).show(getFragmentManager(), "dialog");
                                    isDownloaded = true;
                                    break;
                                } else {
                                    CustomDialog.newInstance("NO_INTERNET", dialogListener, "",null).show(getFragmentManager(), "dialog");
                                }
                            }
                        }
                        // isDownloaded becomes true only when the confirmation dialog was shown.
                        // Otherwise the download starts here directly, provided the network is
                        // available.
                        if (isDownloaded == false) {
                            if (CommonFunctions.isNetworkAvailable(getActivity())) {
                                downloadedInspId = objInspEntitymodel.getInspectionId();
                                downloadedInspName = objInspEntitymodel.getInspectionName();
                                downloadedInspDate = objInspEntitymodel.getInspectionDate();
                                // The URL comes from the tapped row. DownloadFile writes into the
                                // folder named by downloadedInspId, which was set just above.
                                DownloadFile obj = new DownloadFile(objInspEntitymodel.getDownloadURL());
                                obj.execute();
                            } else {
                                CustomDialog.newInstance("NO_INTERNET", dialogListener, "",null).show(getFragmentManager(), "dialog");
                            }
                        }
                    }
            }

        });
        return view;
    }

    public long freeMemory() {
        // StatFs reads the volume that holds the app's files directory. requireNonNull throws if
        // the fragment is detached and has no Context.
        StatFs stat = new StatFs(Objects.requireNonNull(getContext()).getFilesDir().getPath());
        long bytesAvailable;
        // From API 18 the long getters are used. Before that, the int block size is cast to long
        // before multiplying so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        }
        // Only used for the log line, while the method returns bytes. For example, 4096-byte
        // blocks × 1,000,000 free blocks = 4,096,000,000 bytes, which is logged as 3906 MB.
        long megAvailable = bytesAvailable / (1024 * 1024);
        Log.e("", "Available MB : " + megAvailable);
        return bytesAvailable;
    }

    /**
     * Stores the arguments in fields, then asks DownloadService to fetch url into zippedFileName
     * for the given inspection, passing every value as an Intent extra.
     */
    public void beginDownload(String url, String zippedFileName, String downloadedInspId,
                              String downloadedInspName, String downloadedInspDate) {
        this.url = url;
        this.zippedFileName = zippedFileName;
        this.downloadedInspId = downloadedInspId;
        this.downloadedInspName = downloadedInspName;
        this.downloadedInspDate = downloadedInspDate;
        Intent serviceIntent = new Intent(getContext(), DownloadService.class);
        Log.e("firsturl", url);
        serviceIntent.putExtra("url", url);
        serviceIntent.putExtra("filename", zippedFileName);
        serviceIntent.putExtra("urlNum", urlNum + "");
        serviceIntent.putExtra("inspectionId", downloadedInspId);
        serviceIntent.putExtra("inspectionName", downloadedInspName);

        // Both url and zippedFileName must be non-empty, otherwise the Intent is built but never
        // sent. If the service is already running, the new request is dropped and only logged.
        if (!url.equals("") && !zippedFileName.equals("")) {
            if (!isMyServiceRunning(DownloadService.class)) {
                // The session's URL counter is reset to "0" only when a fresh service instance is
                // started.
                session.seturlno("0");
                Log.e("service", "notrunning");
                // From API 26 a background start must use startForegroundService, and the service
                // then has to call startForeground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    Objects.requireNonNull(getActivity()).startForegroundService(serviceIntent);
                } else {
                    Objects.requireNonNull(getActivity()).startService(serviceIntent);
                }
            } else {
                Log.e("service", "isrunning");
            }
        }
        Log.e("downloadSize", freeMemory() + "");
    }


    @Override
    public void onResume() {
        super.onResume();


        // When DownloadService is not running, any download is treated as finished. The progress
        // dialog and layout are closed and the action bar is reset, and any exception thrown here,
        // such as a failed cast to HomeActivity, is ignored.
        if (!isMyServiceRunning(DownloadService.class)) {


            try{
                progressDialog.dismiss();
                progressLayout.setVisibility(View.GONE);
                Log.d("download complpeted", "");
                restoreActionBar();

            } catch (Exception e){

            }

        }


    }

    public void restoreActionBar() {
        // The cast means the host activity must be HomeActivity. The title is set to the
        // inspections string resource.
        ActionBar actionBar = ((HomeActivity) getActivity())
                .getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.inspections);
    }

    /**
     * registerReceiver with a null receiver registers nothing and only returns the last sticky
     * Intent for the USB state action, and "connected" is read from its extras.
     */
    public static boolean isConnected(Context context) {
        // Reads the sticky USB state broadcast
        Intent plugged = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return plugged.getExtras().getBoolean("connected");
    }

    /**
     * Compares the fully qualified class name with each running service that ActivityManager
     * reports. Integer.MAX_VALUE puts no cap on how many are listed.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) Objects.requireNonNull(getContext()).getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the VesselInspection tree for downloadedInspId: the inspection folder with Images,
     * Audio, HistoryImages and Import inside it. mkdirs also creates missing parents, and folders
     * that already exist are left alone.
     */
    private void createFolders() {
        fileUploadDownload = new FileUploadDownload(getActivity());
        File folder = fileUploadDownload.getFile(getActivity(), "/VesselInspection");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        folder = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + (downloadedInspId));
        if (!folder.exists()) {
            folder.mkdirs();
        }

        folder = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + (downloadedInspId) + "/Images");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        folder = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + (downloadedInspId) + "/Audio");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        folder = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + (downloadedInspId) + "/HistoryImages");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        folder = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + (downloadedInspId) + "/Import");
        if (!folder.exists()) {
            folder.mkdirs();
        }

    }

    private void fetchInspectionDetailsFromVessel() {



        // Collects server rows that have no local match, so they can be inserted in one batch
        // after the loop.
        ArrayList<InspectionListEntityModel> ObjectItemData = new ArrayList<InspectionListEntityModel>();
        // The local list is loaded first. It is shown as-is when offline, and when online it is
        // the set that server rows are matched against.
        inspectionListEnityDB = getInspListEntityModel();
        if (!CommonFunctions.isNetworkAvailable(getActivity())) {

            adapterNew = new InspectionListAdapterNew(getActivity(), inspectionListEnityDB);
            mInspList.setAdapter(adapterNew);
        }
        else {
            pDialog.setMessage("Loading..");
            CommonFunctions.showDialog(pDialog);
            // The request body carries the session's UserId and DeviceId, and APIToken is sent as
            // an empty string.
            JSONObject jsonPassingObject = new JSONObject();
            System.out.println("UserId " +  session.getUserID());
            try {
                jsonPassingObject.put("UserId",  session.getUserID());
                jsonPassingObject.put("DeviceId",  session.getDeviceID());
                jsonPassingObject.put("APIToken", "");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.d("url", session.getVesselUrl() + AppConfig.URL_VESSEL_FETCH_AZURE_INSPECTION_DETAILS);
            Log.d("params", jsonPassingObject.toString());

            RequestQueue queue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, session.getVesselUrl() + AppConfig.URL_VESSEL_FETCH_AZURE_INSPECTION_DETAILS, jsonPassingObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        // Parsing json object response
                        if(commonFunc.isAutenticateVesselUser(response)) {
                            noDataAvailable.setVisibility(View.GONE);
                            noDataAvailableText.setVisibility(View.GONE);

                            // A non-empty local table is merged row by row. An empty one is filled
                            // from the whole response by insertInspListEntity.
                            if (inspectionListEnityDB.size()>0) {
                                // get throws JSONException when the key is missing, and that
                                // exception lands in the catch below. equals(null) is true for
                                // JSONObject.NULL, so an explicit JSON null skips the merge and
                                // leaves the list unbound.
                                if (!response.get("inspectionListEntity").equals(null)) {
                                    JSONArray inspectionArray = response.getJSONArray("inspectionListEntity");
                                    //save data in local db

                                    for (int i = 0; i < inspectionArray.length(); i++) {
                                        Boolean isFinded=false;
                                        JSONObject inspdetail = inspectionArray.getJSONObject(i);

                                        // A matching local row is updated only when it is not "Y",
                                        // so an imported inspection keeps its local details. For
                                        // example, with server ids A and B and local rows A ("Y")
                                        // and C ("N"), A is left alone, B is added with "N", and C
                                        // stays as it is.
                                        for (int j = 0; j < inspectionListEnityDB.size(); j++) {

                                            if(inspdetail.getString("inspectionId").equals(inspectionListEnityDB.get(j).getInspectionId())){
                                                isFinded=true;
                                                if(!inspectionListEnityDB.get(j).getIsDownloaded().equals("Y")){
                                                    inspectionListDAO.updateInspectionDetailsList(inspdetail);
                                                }
                                            }
                                        }
                                        if(isFinded==false){
                                            ObjectItemData.add(new InspectionListEntityModel(inspdetail.getString("id"), inspdetail.getString("downloadURL"), inspdetail.getString("timeStamp")
                                                    , inspdetail.getString("inspectionId"), inspdetail.getString("inspectionName")
                                                    , inspdetail.getString("vesselName"), inspdetail.getString("inspectionDate")
                                                    , inspdetail.getString("inspectionCompletedDate"),  inspdetail.getString("inspectionPlace")
                                                    , inspdetail.getString("status"), "N"));
                                        }
                                    }
                                    if(ObjectItemData.size()>0) {
                                        inspectionListDAO.insertInspList(ObjectItemData, getActivity());
                                    }

                                    // The list is re-read from the database so that both the
                                    // inserted and the updated rows are shown.
                                    inspectionListEnityDB = getInspListEntityModel();
                                    adapterNew = new InspectionListAdapterNew(getActivity(), inspectionListEnityDB);
                                    mInspList.setAdapter(adapterNew);

                                }
                            } else {
                                // insertInspListEntity both stores the response and returns the
                                // rows to show. A null or empty result shows the no-data views
                                // instead.
                                inspectionListEntityModels = inspectionListDAO.insertInspListEntity(response, getActivity());
                                if (inspectionListEntityModels!=null && inspectionListEntityModels.size()>0){
                                    adapterNew = new InspectionListAdapterNew(getActivity(), inspectionListEntityModels);
                                    mInspList.setAdapter(adapterNew);
                                    noDataAvailable.setVisibility(View.GONE);
                                    noDataAvailableText.setVisibility(View.GONE);
                                }else{
                                    noDataAvailable.setVisibility(View.VISIBLE);
                                    noDataAvailableText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else{
                            noDataAvailable.setVisibility(View.VISIBLE);
                            noDataAvailableText.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        // pDialog is dismissed here, and hideDialog after the catch runs as well.
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                    CommonFunctions.hideDialog(pDialog);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The online branch binds an adapter only inside onResponse, so after a
                    // network or server error the list stays unbound.
                    CommonFunctions.hideDialog(pDialog);
                }
            });
            // Adding JsonObject request to request queue
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    250000,
                    1,
                    1.0f));

            queue.add(jsonObjectRequest);

        }

    }

    /**
     * Works the same way as fetchInspectionDetailsFromVessel, except that the base URL is
     * session.getOfficeUrl() and only the path is logged. A change to the merge rules has to be
     * made in both methods.
     */
    private void fetchAzureInspectionDetails() {

        ArrayList<InspectionListEntityModel> ObjectItemData = new ArrayList<InspectionListEntityModel>();
        inspectionListEnityDB = getInspListEntityModel();
        if (!CommonFunctions.isNetworkAvailable(getActivity())) {

            adapterNew = new InspectionListAdapterNew(getActivity(), inspectionListEnityDB);
            mInspList.setAdapter(adapterNew);
        }
        else {
            pDialog.setMessage("Loading..");
            CommonFunctions.showDialog(pDialog);
            JSONObject jsonPassingObject = new JSONObject();
            System.out.println("UserId "+session.getUserID());
            try {
                jsonPassingObject.put("UserId", session.getUserID());
                jsonPassingObject.put("DeviceId", session.getDeviceID());
                jsonPassingObject.put("APIToken", "");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            Log.d("url", AppConfig.URL_FETCH_AZURE_INSPECTION_DETAILS);

            RequestQueue queue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, session.getOfficeUrl() + AppConfig.URL_FETCH_AZURE_INSPECTION_DETAILS, jsonPassingObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Parsing json object response
                        if(commonFunc.isAutenticateVesselUser(response)) {
                            noDataAvailable.setVisibility(View.GONE);
                            noDataAvailableText.setVisibility(View.GONE);

                            if (inspectionListEnityDB.size()>0) {
                                if (!response.get("inspectionListEntity").equals(null)) {
                                    JSONArray inspectionArray = response.getJSONArray("inspectionListEntity");
                                    //save data in local db

                                    for (int i = 0; i < inspectionArray.length(); i++) {
                                        Boolean isFinded=false;
                                        JSONObject inspdetail = inspectionArray.getJSONObject(i);

                                        for (int j = 0; j < inspectionListEnityDB.size(); j++) {

                                            if(inspdetail.getString("inspectionId").equals(inspectionListEnityDB.get(j).getInspectionId())){
                                                isFinded=true;
                                                if(!inspectionListEnityDB.get(j).getIsDownloaded().equals("Y")){
                                                    inspectionListDAO.updateInspectionDetailsList(inspdetail);
                                                }
                                            }
                                        }
                                        if(isFinded==false){
                                            ObjectItemData.add(new InspectionListEntityModel(inspdetail.getString("id"), inspdetail.getString("downloadURL"), inspdetail.getString("timeStamp")
                                                    , inspdetail.getString("inspectionId"), inspdetail.getString("inspectionName")
                                                    , inspdetail.getString("vesselName"), inspdetail.getString("inspectionDate")
                                                    , inspdetail.getString("inspectionCompletedDate"),  inspdetail.getString("inspectionPlace")
                                                    , inspdetail.getString("status"), "N"));
                                        }
                                    }
                                    if(ObjectItemData.size()>0) {
                                        inspectionListDAO.insertInspList(ObjectItemData, getActivity());
                                    }

                                    inspectionListEnityDB = getInspListEntityModel();
                                    adapterNew = new InspectionListAdapterNew(getActivity(), inspectionListEnityDB);
                                    mInspList.setAdapter(adapterNew);

                                }
                            } else {
                                inspectionListEntityModels = inspectionListDAO.insertInspListEntity(response, getActivity());
                                if (inspectionListEntityModels!=null && inspectionListEntityModels.size()>0){
                                    adapterNew = new InspectionListAdapterNew(getActivity(), inspectionListEntityModels);
                                    mInspList.setAdapter(adapterNew);
                                    noDataAvailable.setVisibility(View.GONE);
                                    noDataAvailableText.setVisibility(View.GONE);
                                }else{
                                    noDataAvailable.setVisibility(View.VISIBLE);
                                    noDataAvailableText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        else{
                            noDataAvailable.setVisibility(View.VISIBLE);
                            noDataAvailableText.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                    CommonFunctions.hideDialog(pDialog);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonFunctions.hideDialog(pDialog);
                }
            });
            // Adding JsonObject request to request queue
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    250000,
                    1,
                    1.0f));

            queue.add(jsonObjectRequest);

        }

    }


    public void OpenInspectionfragment() {
        // Dismissing progressDialog is wrapped in try because this is called both after a tap and
        // after an import, and a failed dismiss is ignored.
        try {
            progressDialog.dismiss();
        } catch (Exception e){

        }
        // InspectionFragment replaces this list in R.id.container with index 2. The transaction is
        // added to the back stack, so Back returns to the list.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, InspectionFragment.newInstance(2), "InspectionFragment").addToBackStack(null).commit();

    }

    private ArrayList<InspectionListEntityModel> getInspListEntityModel() {
        ArrayList<InspectionListEntityModel> inspectionList = new ArrayList<InspectionListEntityModel>();

        try {

            // A new DAO is created on each call and replaces the field. If the query throws, the
            // empty list created above is returned.
            inspectionListDAO = new InspectionListDAO(getActivity());
            inspectionList = inspectionListDAO.getInspectionListEntityModel();
            System.out.println("list data : " + inspectionList.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inspectionList;
    }


    /**
     * Called by Unzip through asyncResponse. Only the exact string "Success" moves on to reading
     * the extracted JSON. Any other result (a failed unzip) closes the progress dialog.
     */
    @Override
    public void processFinish(String output) {
        if (output.equals("Success")) {
            ReadAndInsertJsonData insertDtae = new ReadAndInsertJsonData();
            insertDtae.execute();
        } else {
            pDialog.dismiss();
        }

    }

    @Override
    public void onOkClick(String command) {
        // "ERR_VALD" clears every table through clearAllTables(false) and then reloads a fresh
        // list fragment at position 1.
        if (command.equals("ERR_VALD")) {

            commonDAO.clearAllTables(false);
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, InspectionList.newInstance(1), "InspectionList").addToBackStack(null).commit();

        } else {

            if (CommonFunctions.isNetworkAvailable(getActivity())) {
                // For any other command, when online: every download flag is reset to "N", the
                // current inspection's tables are cleared, and the session's validate and agreed
                // flags are reset before the download. The previously imported inspection
                // therefore no longer opens from the "Y" branch.
                inspectionListDAO.updateIsDownloadedForAllInspections("N");
                commonDAO.clearAllTablesForCurrentInspection(false);
                session.setValidateFirst(false);
                session.setAgreedBy(false);
                // The inspection comes from objInspEntitymodel, the row saved by the last tap.
                downloadedInspId = objInspEntitymodel.getInspectionId();
                downloadedInspName = objInspEntitymodel.getInspectionName();
                downloadedInspDate = objInspEntitymodel.getInspectionDate();
                Log.d("clicked data url", objInspEntitymodel.getDownloadURL());
                System.out.println("current inspection id 1 "+objInspEntitymodel.getInspectionId());
                DownloadFile obj = new DownloadFile(objInspEntitymodel.getDownloadURL());
                obj.execute();


            } else {
                CustomDialog.newInstance("NO_INTERNET", dialogListener, "",null).show(getFragmentManager(), "dialog");
            }

        }
    }

    /**
     * Streams sURL into Images/Export.zip under the selected inspection's folder. It returns
     * "success" once the whole archive is written and null after an error, so that onPostExecute
     * then neither switches the session nor unzips.
     */
    public class DownloadFile extends AsyncTask<String, Integer, String> {

        String sURL;

        public DownloadFile(String sURL) {
            this.sURL = sURL;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is shown on the UI thread before the stream is opened in doInBackground.
            pDialog.setMessage("Downloading..Please wait");
            pDialog.show();

        }

        @Override
        protected String doInBackground(String... paths) {

            try {
                // The archive is copied in 1024-byte chunks. read returns -1 at the end of the
                // stream, which ends the loop.
                URL url = new URL(sURL); // Create Download URl
                //setup some temp streams
                InputStream in = url.openStream();
                DataInputStream dis = new DataInputStream(in);
                int length;
                byte[] buffer = new byte[1024];

                // FileOutputStream creates or truncates Export.zip but does not create folders, so
                // the Images folder must already exist. For example, id "1234" writes to
                // files/VesselInspection/1234/Images/Export.zip.
                FileOutputStream output = new FileOutputStream(new File(getActivity().getFilesDir().getAbsolutePath() + "/VesselInspection/" + downloadedInspId + "/Images/Export.zip"));
                while ((length = dis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                return "success";

            } catch (MalformedURLException mue) {
                pDialog.dismiss();
                Log.e("SYNC getUpdate", "malformed url error", mue);
            } catch (IOException ioe) {
                pDialog.dismiss();
                Log.e("SYNC getUpdate", "io error", ioe);
            } catch (SecurityException se) {
                pDialog.dismiss();
                Log.e("SYNC getUpdate", "security error", se);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the session is not changed and no unzip starts, because pDialog was
            // already dismissed in doInBackground.
            if (result == null) {
                Toast.makeText(getActivity(), "The download failed.", Toast.LENGTH_LONG).show();
                return;
            }

            // The session is switched before extractZip because extractZip builds its folder path
            // from session.getInspecID(). parseLong throws NumberFormatException for an id that is
            // not numeric.
            session.setInspecName(downloadedInspName);
            session.setInspecDate(downloadedInspDate);
            session.setInspecID(Long.parseLong(downloadedInspId));
            extractZip();

        }
    }

    public void extractZip(){
        // The folder is built from the session's inspection id, which DownloadFile.onPostExecute
        // has just set from downloadedInspId.
        File filename= new File(requireActivity().getFilesDir().getAbsolutePath() + "/VesselInspection/" + session.getInspecID() + "/Images/");
        // Any file in Images passes this check, not only Export.zip. An empty folder shows a toast
        // and does not start an unzip.
        if(filename.listFiles().length>0) {
            Unzip unzip = new Unzip("Export.zip", filename+"",getActivity(), progressDialog);
            // Setting this fragment as asyncResponse routes Unzip's result string to
            // processFinish.
            unzip.asyncResponse = this;
            unzip.execute();
        } else {
            Toast.makeText(getActivity(),"The file doesn't exists.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processSectionFinish(List<QuestionModel> questionList) {

    }


    /**
     * Runs after a successful unzip. It reads the extracted JSON off the UI thread, then
     * onPostExecute loads it into the DAOs, opens the inspection, marks it downloaded and deletes
     * the archive and JSON files.
     */
    public class ReadAndInsertJsonData extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The same pDialog that the download used is shown again here.
            pDialog.setMessage("Extracting files...");
            pDialog.show();

        }

        /**
         * Each Images file whose name contains "json" is appended to the same buffer. With more
         * than one such file, the second parse runs on concatenated text and fails. The result is
         * the fragment's jObject field, cleared first, so it is null when no JSON file was read
         * and parsed.
         */
        @Override
        protected JSONObject doInBackground(String... paths) {

            jObject = null;
            try {
                File f = new FileUploadDownload(getActivity()).getFile(getActivity(), "/VesselInspection/" + (downloadedInspId) + "/Images");
                String json = "";
                File[] filenames = f.listFiles();
                Log.d("Files", "Size: " + filenames.length);
                for (int i = 0; i < filenames.length; i++) {
                    if (filenames[i].getName().contains("json")) {
                        BufferedReader fileReader = new BufferedReader(new FileReader(filenames[i]));
                        String line = null;

                        while ((line = fileReader.readLine()) != null) {
                            json = json + line;
                        }
                        jObject = new JSONObject(json);
                        fileReader.close();

                    }

                }
            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jObject;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(JSONObject mainObj) {
            super.onPostExecute(mainObj);
            // A null result hides the dialog and shows a toast. In that case the DAOs are not
            // touched, the row stays "N" and the files stay in place.
            if (mainObj == null) {
                pDialog.hide();
                Toast.makeText(getActivity(), "The inspection data couldn't be read.", Toast.LENGTH_LONG).show();
                return;
            }
            jObj = mainObj;
            // Defect and action reference data are inserted first, each DAO call reading its own
            // part from the same parsed object.
            defectListDAO.insertActionDetailsList(jObj);
            defectListDAO.insertActionProcessList(jObj);
            defectListDAO.insertActionDetailProcessList(jObj);
            defectListDAO.insertPosition(jObj);
            defectListDAO.insertPositionCoveredBy(jObj);
            defectListDAO.insertReportTypeList(jObj);
            defectListDAO.insertReportSeverityList(jObj);
            defectListDAO.insertReportList(jObj);
            defectListDAO.insertDeficienyList(jObj);
            defectListDAO.insertSubCategoryList(jObj);
            defectListDAO.insertMSCATRootCausesList(jObj);
            defectListDAO.insertMSCATCausesList(jObj);
            defectListDAO.insertABSMARCATCauseTypeList(jObj);
            defectListDAO.insertABSMARCATCausesList(jObj);

            // The inspection's structure, questions, answers, sections, risk scores and comments
            // follow.
            sectionsListDAO.insertAdminStructure(jObj);
            sectionsListDAO.insertQuestionsList(jObj);
            sectionsListDAO.insertAnswers(jObj);
            sectionsListDAO.insertSubSections(jObj);
            sectionsListDAO.insertSectionsList(jObj);
            sectionsListDAO.insertRiskScores(jObj);
            sectionsListDAO.insertSectionComments(jObj);

            // History rows and history images for the inspection are inserted next.
            historyDAO.insertInspHistory(jObj);
            historyDAO.insertInspSubSecHistory(jObj);
            historyDAO.insertInspSecHistory(jObj);
            historyDAO.insertInspQuesHistory(jObj);
            historyDAO.insertSectionHistoryImages(jObj);


            // Image parameters and attachment records are the last part of the import.
            commonDAO.insertImageParameters(jObj);
            commonDAO.insertAttachmentEntity(jObj);


            if (pDialog.isShowing()) {
                pDialog.hide();
            }
            // The inspection opens before its row is flagged. After updateIsDownloaded, tapping
            // this row takes the "Y" branch and opens it without downloading.
            OpenInspectionfragment();


            //delete file
            System.out.println("downloadedInspId "+downloadedInspId);
            inspectionListDAO.updateIsDownloaded("Y", downloadedInspId);

            new FileUploadDownload(getActivity());
            // The cleanup path is built from getFilesDir, the same root that DownloadFile wrote
            // Export.zip under.
            String path = getActivity().getFilesDir().getAbsolutePath().toString() + "/VesselInspection/" + (downloadedInspId) + "/Images";
            File f = new File(path);
            File[] file = f.listFiles();
            for (int i=0; i < file.length; i++)
            {
                System.out.println("file name "+file[i].getName());
                System.out.println("file path "+file[i].getPath());
                // Names containing ".zip" or ".json" are deleted, such as Export.zip or a
                // data.json file, while other extracted files stay. doInBackground chose its files
                // by "json" without the dot.
                if(file[i].getName().contains(".zip") || file[i].getName().contains(".json")) {
                    file[i].delete();
                }
            }

        }
    }

    @Override
    public void setProgressBar(int val) {

    }


}
