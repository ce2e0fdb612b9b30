/*
 * Shows the list of inspections that can be loaded onto the device and imports one inspection's
 * data into the local database tables. Tapping a row asks the server for a download URL and hands
 * it to DownloadFromUrl. The footer button either unzips a local export, receives a file over
 * Wi-Fi through ReceiveFile, or, when inspections are already stored, offers to clear all tables.
 * Each helper gets this fragment as its asyncResponse, and processFinish starts
 * ReadAndInsertJsonData when handed "Success"; that task parses Export.json, creates folders,
 * fills the tables and opens InspectionFragment. The session's inspection ID is the shared state:
 * it is set before a download, reset to 0 on failure, and compared with a tapped row to choose
 * between opening directly and downloading.
 */
package com.zalranor.inspectionreporttool;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import helperClass.AppConfig;
import helperClass.AsyncResponse;
import helperClass.CommonFunctions;
import helperClass.DownloadFromUrl;
import helperClass.FileUploadDownload;
import helperClass.ReceiveFile;
import helperClass.SessionManager;
import helperClass.Unzip;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;
import renviVik.DefectListDAO;
import renviVik.HistoryDAO;
import renviVik.InspectionListDAO;
import renviVik.SectionsListDAO;

/**
 * Fragment hosted by HomeActivity that also acts as the AsyncResponse target for the download,
 * receive and unzip helpers.
 */
public class InspectionListOld extends Fragment implements AsyncResponse {

    // Store instance variables
    private static final String ARG_POSITION = "position";
    ArrayList<SectionModel> inspSectionsList;
    private CommonFunctions commonFunc;
    AlertDialog.Builder builder1;
    private CommonDAO commonDAO;
    private HistoryDAO historyDAO;
    private DefectListDAO defectListDAO;
    private int mPosition;
    View view;
    String inspectionName;
    Long inspectionId;
    DownloadFromUrl downloadFromUrl;
    AlertDialog dialog;
    /**
     * Blocking dialog for the server list load and for JSON extraction; setCancelable(false) keeps
     * the user from dismissing it mid-import.
     */
    ProgressDialog pDialog;
    private ListView mInspList;
    JSONObject jObject;
    private InspectionListAdapter adapter;
    private ArrayList<InspectionModel> inspectionModel;
    /**
     * Points at this fragment so the anonymous listeners can hand it to helpers as their
     * asyncResponse callback.
     */
    private InspectionListOld context;
    /**
     * The row most recently tapped; the confirmation dialogs read its size, and their YES handlers
     * store inspectionId and inspectionName in the session.
     */
    InspectionModel objInsp;
    private SessionManager session;
    private static final String TEMP_IMAGE_NAME = "tempImage";
    private Button btnImportFromLaptop;
    /**
     * Rebuilt in getInspList, and used by fetchInspList and the import task to read and write the
     * inspection table.
     */
    InspectionListDAO inspectionListDAO;
    FileUploadDownload fileUploadDownload;
    private SectionsListDAO sectionsListDAO;
    /**
     * Parsed export object that onPostExecute passes to every DAO insert.
     */
    JSONObject jObj;
    /**
     * Passed to Unzip and dismissed in OpenInspectionfragment, separate from pDialog.
     */
    ProgressDialog progressDialog;
    String json;
    /**
     * Filled from the last InspectionListEntity row during import; createFolders builds its paths
     * from it, so it must be set first.
     */
    String downloadedInspId = "",downloadedInspName="";
    String zippedFileName;
    private SwipeRefreshLayout swipeContainer;

    /**
     * setHasOptionsMenu(true) is required, or onCreateOptionsMenu is never called for this
     * fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.inspection_list, container, false);

        // Arguments exist only when created through newInstance; the cast assumes the host
        // activity is HomeActivity.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            ((HomeActivity) getActivity()).onSectionAttached(
                    mPosition);
        }

        mInspList = view.findViewById(R.id.insplistview);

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
        // A separate inflater from the system service is used for the footer, which holds the
        // import button; adding it to the ListView makes it scroll with the rows.
        LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate a custom footer layout
        View footerView = inflater1.inflate(R.layout.inspection_list_footer_view, null, false);

// Add the footer view to the ListView
        mInspList.addFooterView(footerView);

// Find the button in the footerView
        btnImportFromLaptop = footerView.findViewById(R.id.btnImportFromLaptop);


        /**
         * GETTING INSPECTIONS LIST
         * */
        getInspList();

        /**
         * METHOD FOR IMPORT BUTTON FOR USB Connect
         * */
        btnImportFromLaptop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label, set by getInspList, picks the mode: "Cancel Download" when
                // inspections are stored locally, any other label starts an import.
                if(!((Button)v).getText().toString().equals("Cancel Download")) {

                    WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    File file = null;
                    try {
                        // Fixed location of the export archive; the try keeps a detached fragment
                        // (requireActivity throws) from aborting the click, leaving file null.
                        file=new File(requireActivity().getFilesDir().getAbsolutePath() + "/VesselInspection/Export/Export.zip");
                    }catch (Exception e){

                    }

                    // && binds tighter than ||, so this means USB connected, or the zip exists;
                    // for example, no USB but Export.zip present still goes to extractZip.
                    if (isConnected(getActivity()) || file!=null && file.exists()) {
                        extractZip();
                    } else {
                        // wifiNetworkInfo holds the TYPE_WIFI network info, so this branch runs
                        // when Wi-Fi is connected.
                        if (wifiNetworkInfo.isConnected()) {
                            // The target address and port come from the session; an empty IP
                            // address or a socket number of 0 is treated as not configured and
                            // only produces a toast.
                            String ipAdrress = session.getIpAddress();
                            int socketNum = session.getSocketNum();
                            if (!ipAdrress.equals("") && !ipAdrress.equals(null)) {
                                if (socketNum == 0) {
                                    Toast.makeText(getActivity(), "Please set the socket num", Toast.LENGTH_LONG).show();
                                } else {
                                    // ReceiveFile fetches the file over the network and reports
                                    // back to this fragment through asyncResponse, which leads to
                                    // processFinish.
                                    ReceiveFile mTask = new ReceiveFile(InspectionListOld.this, getActivity());
                                    mTask.asyncResponse = context;
                                    mTask.execute();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please set the IP Address", Toast.LENGTH_LONG).show();
                            }
                        } else if (wifiInfo.getSSID().equals("\"Hotspot\"")) {
                            String ipAdrress = session.getIpAddress();
                            int socketNum = session.getSocketNum();
                            if (!ipAdrress.equals("") && !ipAdrress.equals(null)) {
                                if (socketNum == 0) {
                                    Toast.makeText(getActivity(), "Please set the socket num", Toast.LENGTH_LONG).show();
                                } else {
                                    ReceiveFile mTask = new ReceiveFile(InspectionListOld.this, getActivity());
                                    mTask.asyncResponse = context;
                                    mTask.execute();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please set the IP Address", Toast.LENGTH_LONG).show();
                            }


                        } else {
                            Toast.makeText(getActivity(), "Please connect to wifi", Toast.LENGTH_LONG).show();
                        }
                    }
                }else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.cancel_download);
                    builder.setPositiveButton(R.string.YES,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Clearing all tables removes the loaded inspection;
                                    // getInspList then rebuilds the list from the emptied tables
                                    // and sets the label again.
                                    commonDAO.clearAllTables(false);
                                    btnImportFromLaptop.setText("Download");
                                    getInspList();
                                }
                            });
                    builder.setNegativeButton(R.string.NO,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }
            }
        });

        mInspList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter comes from parent because the footer makes the ListView wrap the
                // InspectionListAdapter.
                objInsp = (InspectionModel) parent.getAdapter().getItem(position);
                inspectionId = objInsp.getId();
                inspectionName = objInsp.getName();

                // The tapped inspection is the one already loaded in the session, so it opens
                // without any download.
                if (objInsp.getId() == session.getInspecID()) {
                    OpenInspectionfragment();
                }
                else {
                    // Every path that downloads needs a network, checked before any dialog is
                    // shown.
                    if (!commonFunc.isNetworkAvailable(getActivity()))
                        Toast.makeText(getActivity(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
                    else {

                        // Session ID 0 means no inspection is loaded, so nothing has to be cleared
                        // first.
                        if (session.getInspecID() == 0) {
                            // Wi-Fi, or an unknown size, downloads without asking; on mobile data
                            // with a known size the user confirms the size in MB first.
                            if(commonFunc.isConnectedViaWifi(getContext()) || objInsp.getSize()==null || objInsp.getSize().isEmpty()) {
                                session.setInspecID(inspectionId);
                                session.setInspecName(inspectionName);
                                fetchSectionsList();
                            }else {
                                showNoWifiAlert();
                            }

                        } else {
                            // Another inspection is loaded, so every path from here asks to clear
                            // the tables before downloading.
                            if(commonFunc.isConnectedViaWifi(getContext()) || objInsp.getSize()==null || objInsp.getSize().isEmpty()) {
                                showClearDataAlert();
                            }else {
                                showNoWifiAndClearDataAlert();
                            }

                        }

                    }
                }
            }
        });

        return view;
    }

    /**
     * registerReceiver with a null receiver returns the last sticky USB_STATE broadcast without
     * subscribing, and its "connected" extra tells whether a USB cable is attached.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return intent.getExtras().getBoolean("connected");
    }

    /**
     * Creates the inspection folder and its Images, Audio, HistoryImages and Import subfolders
     * under the path given by FileUploadDownload.getFile, skipping any that already exist.
     */
    private void createFolders() {
        fileUploadDownload = new FileUploadDownload(getActivity());
        File dir = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + downloadedInspId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dir2 = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + downloadedInspId + "/Images");
        if (!dir2.exists()) {
            dir2.mkdirs();
        }
        File dir3 = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + downloadedInspId + "/Audio");
        if (!dir3.exists()) {
            dir3.mkdirs();
        }
        File dir4 = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + downloadedInspId + "/HistoryImages");
        if (!dir4.exists()) {
            dir4.mkdirs();
        }
        File dir5 = fileUploadDownload.getFile(getActivity(), "/VesselInspection/" + downloadedInspId + "/Import");
        if (!dir5.exists()) {
            dir5.mkdirs();
        }
    }

    // Alert dialog for downloading new data
    private void showNoWifiAlert() {
        // builder1 is shared by all three alerts, so each one resets title, message, icon and both
        // buttons before creating its dialog.
        builder1.setTitle("Not connected to wifi.");
        builder1.setMessage("Do you want to download " + objInsp.getSize() + " MB ?");
        builder1.setCancelable(true);
        builder1.setPositiveButton(R.string.YES,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The session ID is set before the request so a failed download can reset
                        // it to 0.
                        session.setInspecID(inspectionId);
                        session.setInspecName(inspectionName);
                        fetchSectionsList();
                    }
                });
        builder1.setNegativeButton(R.string.NO,
                new DialogInterface.OnClickListener() {
                    // NO only closes the dialog; session and tables stay as they were.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder1.setIcon(android.R.drawable.ic_dialog_alert);
        dialog = builder1.create();
        dialog.show();
    }

    /**
     * Shown when another inspection is loaded and the device is on mobile data; YES wipes the
     * tables and then downloads.
     */
    private void showNoWifiAndClearDataAlert() {
        builder1.setTitle("Not connected to wifi.");
        // A null size falls back to the plain clear message rather than printing "null MB".
        if (objInsp.getSize()!=null) {
            builder1.setMessage(getString(R.string.clear_and_download_dialog) + objInsp.getSize() + " MB ?");
        } else {
            builder1.setMessage(R.string.clear_dialog);
        }
        builder1.setCancelable(true);
        builder1.setPositiveButton(R.string.YES,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Tables are cleared before the new ID is stored, and
                        // setIsFromLaptop(false) records that this data comes from the server.
                        commonDAO.clearAllTables(false);
                        session.setInspecID(inspectionId);
                        session.setInspecName(inspectionName);
                        fetchSectionsList();
                        session.setIsFromLaptop(false);

                    }
                });
        builder1.setNegativeButton(R.string.NO,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder1.setIcon(android.R.drawable.ic_dialog_alert);
        dialog = builder1.create();
        dialog.show();
    }


    // Alert dialog for clearing the existing data and downloading new data
    private void showClearDataAlert() {
        builder1.setTitle("Clear data and download");
        if (objInsp.getSize()!=null) {
            builder1.setMessage(getString(R.string.clear_and_download_dialog) + objInsp.getSize() + " MB ?");
        } else {
            builder1.setMessage(R.string.clear_dialog);
        }
        builder1.setCancelable(true);
        builder1.setPositiveButton(R.string.YES,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Same steps as the mobile-data variant; only the title differs.
                        commonDAO.clearAllTables(false);
                        session.setInspecID(inspectionId);
                        session.setInspecName(inspectionName);
                        fetchSectionsList();
                        session.setIsFromLaptop(false);

                    }
                });
        builder1.setNegativeButton(R.string.NO,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder1.setIcon(android.R.drawable.ic_dialog_alert);
        dialog = builder1.create();
        dialog.show();
    }

    // Requests the download url of the inspection data and starts the download
    private void fetchSectionsList() {
        // All IDs are sent as strings; a JSONException here is only logged and the request still
        // goes out with whatever was added.
        JSONObject parma = new JSONObject();
        try {
            parma.put("UserId", String.valueOf(session.getUserID()));
            parma.put("DeviceId", String.valueOf(session.getDeviceID()));
            parma.put("InspectionId", String.valueOf(inspectionId));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new Volley queue is created on each call instead of a shared one.
        RequestQueue rq = Volley.newRequestQueue(getActivity());

        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, AppConfig.URL_HISTORY_IMAGES, parma,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // org.json's JSONObject.NULL equals null, so a JSON null DownloadUrl
                            // takes the else branch; a missing key throws JSONException and resets
                            // the session ID.
                            if (!response.get("DownloadUrl").equals(null)) {
                                JSONArray urlJsonArray = response.getJSONArray("DownloadUrl");
                                // The loop runs once, so only element 0 is downloaded; an empty
                                // array makes getJSONObject throw JSONException, caught below.
                                for (int j = 0; j < 1; j++) {
                                    JSONObject jsonObj = urlJsonArray.getJSONObject(j);
                                    String filePath = jsonObj.getString("FILE_PATH");
                                    downloadFromUrl = new DownloadFromUrl(filePath, getActivity());
                                    downloadFromUrl.asyncResponse = context;
                                    // DownloadFromUrl reports back through processFinish, which
                                    // starts the import when it receives "Success".
                                    downloadFromUrl.execute();
                                }
                            } else {
                                // Nothing to download, so the session is cleared and the
                                // inspection screen opens directly.
                                session.setInspecID(0);
                                OpenInspectionfragment();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            session.setInspecID(0);
                        }

                        CommonFunctions.hideDialog(pDialog);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                // Resetting the ID means a later tap on the same row goes through the download
                // path again.
                session.setInspecID(0);
                Toast.makeText(getActivity(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt waits up to 250000 ms (250 seconds) before Volley's default retry count and
        // backoff apply.
        RetryPolicy mRetryPolicy = new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request_json.setRetryPolicy(mRetryPolicy);
        // Adding request to request queue
        rq.add(request_json);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the import_settings menu; its action_settings item is handled below.
        inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.import_settings, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens ImportSettingsActivity; other items go to the default handling.
        if (item.getItemId() == R.id.action_settings) {
            Intent i = new Intent(getActivity(), ImportSettingsActivity.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }


    /*
     * Fetch the inspection list from webservice
     * method name:fetchInspList
     */
    private void fetchInspList() {
        // pDialog stays up until the response or error listener hides it.
        pDialog.setMessage("Loading..");
        CommonFunctions.showDialog(pDialog);

        JSONObject parma = new JSONObject();
        try {
            parma.put("UserId", String.valueOf(session.getUserID()));
            parma.put("DeviceId", String.valueOf(session.getDeviceID()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e("parma", parma.toString());

        Log.e("url", "Inspection/FetchInspectionReports");
        RequestQueue rq = Volley.newRequestQueue(getActivity());

        JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, "Inspection/FetchInspectionReports", parma,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // insertInspList stores the server response and returns the models; an
                            // empty result only shows a toast and leaves the current adapter in
                            // place.
                            inspectionModel = inspectionListDAO.insertInspList(response, getActivity());
                            if (inspectionModel.size() == 0) {
                                Toast.makeText(getActivity(), "No pending inspections available.", Toast.LENGTH_SHORT).show();
                            } else {
                                adapter = new InspectionListAdapter(getActivity(), inspectionModel);
                                mInspList.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        CommonFunctions.hideDialog(pDialog);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
                CommonFunctions.hideDialog(pDialog);
                Toast.makeText(getActivity(), AppConfig.NO_INTERNET, Toast.LENGTH_LONG).show();
                // On a network error the list falls back to the inspections stored locally.
                getInspList();
            }
        });

        RetryPolicy mRetryPolicy = new DefaultRetryPolicy(250000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request_json.setRetryPolicy(mRetryPolicy);
        // Adding request to request queue
        rq.add(request_json);
    }

    /**
     * Stores the drawer position in the arguments; onCreateView reads it and reports it to
     * HomeActivity.
     */
    public static InspectionListOld newInstance(int position) {
        InspectionListOld f = new InspectionListOld();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Replaces the fragment in R.id.container with InspectionFragment and adds the transaction to
     * the back stack, so Back returns to this list.
     */
    public void OpenInspectionfragment() {
        try {
            // Any exception from dismissing progressDialog is ignored so the navigation below
            // still runs.
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        FragmentManager fragmentManager2 = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
        fragmentTransaction2.replace(R.id.container, InspectionFragment.newInstance(2), "InspectionFragment");
        fragmentTransaction2.addToBackStack(null);
        fragmentTransaction2.commit();
    }

    /**
     * Rebuilds the adapter from the local inspection table; a failure is only logged, and the
     * label check below uses whatever adapter is then set.
     */
    private void getInspList() {
        try {
            inspectionListDAO = new InspectionListDAO(getActivity());
            adapter = new InspectionListAdapter(getActivity(), inspectionListDAO.getInspectionList());
            mInspList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The label doubles as state: one or more stored inspections gives "Cancel Download", so
        // the next footer click offers to clear; zero gives "Download".
        if (adapter.getCount() > 0) {
            btnImportFromLaptop.setText("Cancel Download");
        } else {
            btnImportFromLaptop.setText("Download");
        }
    }


    @Override
    public void processFinish(String s) {

        // Any other result string from the helpers is ignored, so a failed transfer never touches
        // the database.
        if (s.equals("Success")) {
            new ReadAndInsertJsonData().execute();
        }
    }

    public void extractZip() {
        // The files-directory root is used only to print the expected location in the toast.
        File file = new File(requireActivity().getFilesDir().getAbsolutePath());
        File folder = new File(requireActivity().getFilesDir().getAbsolutePath() + "/VesselInspection/Export");
        File[] exportFiles = folder.listFiles();
        // listFiles returns null when the Export folder is missing, which falls through to the
        // toast like an empty folder.
        if (exportFiles != null && exportFiles.length > 0) {
            // Unzip extracts Export.zip inside the Export folder using progressDialog, then calls
            // back into processFinish with this as asyncResponse.
            Unzip unZip = new Unzip("Export.zip", String.valueOf(folder), getActivity(), progressDialog);
            unZip.asyncResponse = this;
            unZip.execute();
        } else {
            Toast.makeText(getActivity(), "Couldn't find the file to download ,Please copy the export file to the path " + file.getAbsolutePath() + "/VesselInspection/", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On Android 11 and above, opens the all-files access settings screen for this package,
     * falling back to the general all-files screen if the per-package intent fails to start.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", getActivity().getPackageName())));
                startActivityForResult(intent, 2296);
            } catch (Exception e) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        }
    }

    /**
     * Android 11 and above checks all-files access; older versions need both read and write
     * external storage permissions granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            int result = ContextCompat.checkSelfPermission(getActivity(), READ_EXTERNAL_STORAGE);
            int result1 = ContextCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE);
            return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Reads Export.json off the main thread, then on the main thread writes every section of it
     * into the database and opens the inspection.
     */
    public class ReadAndInsertJsonData extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Extracting files...");
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            // Cleared first so a previous import's object is never returned after a failed read.
            jObject = null;
            try {
                String buff = "";
                FileUploadDownload fileUploadDownload = new FileUploadDownload(getActivity());
                File file = fileUploadDownload.getFile(getActivity(), "/VesselInspection/Export/" + "Export" + ".json");
                BufferedReader reader = new BufferedReader(new FileReader(file));
                String line = "";
                // Lines are joined with no separator; JSON treats line breaks between tokens as
                // whitespace, so parsing is unaffected.
                while ((line = reader.readLine()) != null) {
                    buff += line;
                }

                jObject = new JSONObject(buff);

                reader.close();

            } catch (IOException e) {
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // jObject was cleared above, so a failed read or parse returns null, which
            // onPostExecute reports instead of importing.
            return jObject;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Forwards the first progress value to progressDialog's bar.
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(JSONObject object) {
            super.onPostExecute(object);
            if (object == null) {
                pDialog.hide();
                // Nothing was imported, so the session holds no inspection.
                session.setInspecID(0);
                Toast.makeText(getActivity(), "The export file couldn't be read.", Toast.LENGTH_LONG).show();
                return;
            }
            jObj = object;
            try {
                // When several entries are present each one overwrites the session, so the last
                // wins; with IDs 12 and 15, the session ends on 15.
                JSONArray jarrayInspList = jObj.getJSONArray("InspectionListEntity");

                for (int i = 0; i < jarrayInspList.length(); i++) {
                    JSONObject json_data = jarrayInspList.getJSONObject(i);
                    downloadedInspId = json_data.getString("ID").toString();
                    downloadedInspName = json_data.getString("INSPECTION_TITLE").toString();
                    session.setInspecID(Long.parseLong(downloadedInspId));
                    session.setInspecName(downloadedInspName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Must follow the loop, because the folder paths use the downloadedInspId it just set.
            createFolders();
            // Every table is filled from the same object.
            inspectionListDAO.insertInspFromLaptop(jObj);
            // The DAO inserts run in sequence on the main thread after the background read has
            // finished.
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
            sectionsListDAO.insertAdminStructure(jObj);
            sectionsListDAO.insertQuestionsList(jObj);
            sectionsListDAO.insertAnswers(jObj);
            sectionsListDAO.insertSubSections(jObj);
            sectionsListDAO.insertSectionsList(jObj);
            sectionsListDAO.insertRiskScores(jObj);
            sectionsListDAO.insertSectionComments(jObj);
            historyDAO.insertInspHistory(jObj);
            historyDAO.insertInspSubSecHistory(jObj);
            historyDAO.insertInspSecHistory(jObj);
            historyDAO.insertInspQuesHistory(jObj);
            historyDAO.insertSectionHistoryImages(jObj);
            commonDAO.insertImageParameters(jObj);
            commonDAO.insertAttachmentEntity(jObj);

            if (pDialog.isShowing()) {
                pDialog.hide();
            }
            // Refreshing the list updates the footer label before the inspection screen replaces
            // this fragment.
            getInspList();
            OpenInspectionfragment();
            FileUploadDownload importJsonToDB = new FileUploadDownload(getActivity());
            // The extracted JSON is deleted first, then the zip, so a later footer click does not
            // import the same file again.
            importJsonToDB.getFile(getActivity(), "/VesselInspection/Export/" + "Export" + ".json").delete();
            try {
                importJsonToDB.getFile(getActivity(), "/VesselInspection/Export/" + "Export.zip").delete();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Required by AsyncResponse; this screen takes no action on section results.
     */
    @Override
    public void processSectionFinish(List<QuestionModel> sectionForms) {

    }

    /**
     * Required by AsyncResponse; progress is shown by the helpers' own dialogs, so nothing happens
     * here.
     */
    @Override
    public void setProgressBar(int i) {

    }


}
