/*
 * Shows the current inspection's home screen: a header with the cover image, date, vessel name,
 * average risk score and completion percentage, above a list of sections that open their own
 * editor screens. onCreateView builds the views, adds a spacer header and a footer to the list,
 * and wires the click and scroll listeners. onResume then refreshes the score, percentage and
 * adapter each time the screen comes back. The scroll listener moves the sticky header with the
 * list and swaps the arrow and edit icons, and the tag on imgEdit carries that state to its click
 * handler. Cover images go from the picker to the image editor and are reloaded in
 * onActivityResult. validateInspectionByUser posts the inspection to the server and either shows
 * an error dialog, whose OK clears local tables and returns to the inspection list, or logs the
 * user out.
 */
package com.zalranor.inspectionreporttool;

import com.oblelin.qhse.LoginActivity;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.giljulio.imagepicker.ui.ImagePickerActivity;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.CustomDialog;
import helperClass.FileUploadDownload;
import helperClass.SessionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;
import renviVik.InspectionListDAO;

/**
 * Implements the dialog listener so that OK buttons in dialogs shown from here call back into
 * onOkClick.
 */
public class InspectionFragment extends Fragment implements CustomDialog.DialogListener {
    /**
     * The fragment argument holding the position of this fragment.
     */

    private static final String ARG_POSITION = "position";
    /**
     * Recreated on every onResume with the latest completion percentage.
     */
    SectionsListAdapter adapter;
    CommonDAO commonDAO;
    /**
     * Cover image of the inspection, null until fetchDateNameAndImage runs; a tap on the cover
     * area opens the editor only when this has a non-empty file path.
     */
    ImageModel imgModel = null;
    View view;
    TextView score, txtDate, vesselName, percentage;
    RelativeLayout relLayout;
    ProgressBar progressBar;
    ImageView imgVessel, imgEdit;
    View mListBackgroundView;
    View mOverlayView;
    SessionManager session;
    InspectionListDAO objInsp;
    DisplayMetrics metrics;
    boolean blnClicked = false;
    /**
     * Stays true until the first scroll state change, so the snap-back in onScroll cannot fire
     * while the list is first laid out.
     */
    boolean firstLoading = true;
    private String inspectionId;
    private int mPosition;
    private CustomDialog.DialogListener dialogListener;
    private ListView mSectionsList;
    private CommonFunctions commonFunc;
    private ProgressDialog pDialog;
    private RelativeLayout stickyView;
    private View stickyViewSpacer;
    private View spacer;
    private RelativeLayout relListLayout;
    String riskScoreAvg;
    /**
     * Offsets read in onScroll: the top of the first list child and the top of the placeholder
     * inside the spacer header.
     */
    int topY, heroTopY;
    InspectionListEntityModel inspModel;
    FileUploadDownload fileUpload;
    RelativeLayout vesselDetailsLayout;
    /**
     * Request code passed along with the camera permission request.
     */
    private static final int PICK_IMAGE = 234;
    /**
     * Request code of the multi-image picker; onActivityResult turns its result into an editor
     * launch.
     */
    private static final int RESULT_IMAGE_PICKER = 9000;
    /** Request code of the cover image editor. */
    private static final int EDIT_COVER_IMAGE = 1;
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    /**
     * Introduction PDF in the app's private files; whether it exists decides if the open-PDF menu
     * item is shown.
     */
    File pdfFile;
    Boolean hasFlash;
    boolean isFlashClicked = false;
    /**
     * Used only by turnOffFlash.
     */
    Camera camera = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Inspection");
        // Resolved once here because onCreateOptionsMenu checks it each time the menu is built.
        pdfFile = new File(requireActivity().getFilesDir().getAbsolutePath(), "/VesselInspection/" + "Introduction.pdf");


        // With this flag false the fragment contributes no menu, so onCreateOptionsMenu and
        // onOptionsItemSelected take effect only once it is set true.
        setHasOptionsMenu(false);

        objInsp = new InspectionListDAO(getActivity());
        fileUpload = new FileUploadDownload(getActivity());

    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(R.menu.open_pdf, menu);
        MenuItem openPdf = menu.findItem(R.id.open_pdf);

        // The item is visible only when the introduction PDF is already stored on the device.
        if (pdfFile.exists()) {
            openPdf.setVisible(true);
        } else {
            openPdf.setVisible(false);
        }

    }

    /**
     * Returns a new instance of this fragment for the given position.
     */
    public static InspectionFragment newInstance(int position) {
        // The position goes into the arguments bundle so it survives re-creation; onCreateView
        // reads it back into mPosition.
        InspectionFragment fragment = new InspectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.inspection_frag_layout, container, false);
        // If the fragment was made without newInstance, getArguments() is null and this line
        // throws.
        mPosition = getArguments().getInt(ARG_POSITION);
        ((HomeActivity) getActivity()).setTitle();

        commonFunc = new CommonFunctions(getActivity());

        mSectionsList = (ListView) view.findViewById(R.id.sectionlistview);
        mOverlayView = view.findViewById(R.id.overlay);
        mListBackgroundView = view.findViewById(R.id.list_background);
        imgVessel = (ImageView) view.findViewById(R.id.imgVessel);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        session = new SessionManager(getActivity());
        commonDAO = new CommonDAO(getActivity());

        txtDate = (TextView) view.findViewById(R.id.txtDate);
        vesselName = (TextView) view.findViewById(R.id.txtVesselName);
        score = (TextView) view.findViewById(R.id.txtScore);
        relLayout = (RelativeLayout) view.findViewById(R.id.layout1);
        imgEdit = (ImageView) view.findViewById(R.id.imgEdit);

        RelativeLayout header = (RelativeLayout) view.findViewById(R.id.header1);
        relListLayout = (RelativeLayout) view.findViewById(R.id.relListLayout);

        progressBar = (ProgressBar) header.findViewById(R.id.progressBar);
        percentage = (TextView) header.findViewById(R.id.txtPercentage);
        // The tag mirrors the icon shown, starting with the arrow, so the click handler can tell
        // which action to run.
        imgEdit.setTag(R.drawable.downarrow);

        commonDAO.fetchAllAttachments();

        dialogListener = this;
        inspectionId = String.valueOf(session.getInspecID());

        riskScoreAvg = commonDAO.getRiskScoreAverage();

        stickyView = (RelativeLayout) view.findViewById(R.id.header1);
        vesselDetailsLayout = (RelativeLayout) stickyView.findViewById(R.id.vesselDetailsLayout);
        // The inflated spacer header becomes list position 0, so item clicks at 0 mean the cover
        // area and real sections start at position 1.
        View headerView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.inspection_fragment_space_header, null);
        stickyViewSpacer = headerView.findViewById(R.id.stickyViewPlaceholder);
        spacer = headerView.findViewById(R.id.spacer);
        mSectionsList.addHeaderView(headerView);


        headerView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inspection_fragment_footer, null,false);
        // The footer takes the last list position, which the item-click range check leaves out.
        mSectionsList.addFooterView(headerView);

        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Changing the image view height to 30% of the screen height
        int imgHeight = (metrics.heightPixels * 30) / 100;
        imgVessel.getLayoutParams().height = imgHeight;


        // The second assignment wins, so the spacer starts collapsed at zero height; the arrow
        // click, the vessel details click and the scroll snap later open it to imgHeight.
        spacer.getLayoutParams().height = imgHeight;
        spacer.getLayoutParams().height = 0;
        spacer.requestLayout();

        fetchDateNameAndImage();

        score.setText(riskScoreAvg);

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag, kept in step with the icon by onScroll, picks the action: with the
                // arrow the spacer reopens to 30% of the screen and the list scrolls to the top;
                // with the edit icon the picker opens, but only when the agreed-by flag is false
                // and the permission check returns true.
                if ((int) view.getTag() == R.drawable.downarrow) {

                    DisplayMetrics metrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // Changing the image view height to 30% of the screen height
                    int imgHeight = (metrics.heightPixels * 30) / 100;
                    spacer.getLayoutParams().height = imgHeight;
                    spacer.requestLayout();
                    mSectionsList.smoothScrollToPosition(0);
                } else {
                    if (!session.getAgreedBy()) {
                        if (CommonFunctions.checkAndRequestPermissions(getActivity(), "CAMERA", PICK_IMAGE)) {
                            Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                            startActivityForResult(intent, RESULT_IMAGE_PICKER);
                        }
                    }
                }
            }
        });

        mSectionsList.setItemsCanFocus(false);
        mSectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // For header and footer positions the list's wrapping adapter returns the header
                // or footer data, which is null here, so sectionModel is only used in the middle
                // branch.
                SectionModel sectionModel = (SectionModel) parent.getAdapter().getItem(position);
                // A tap on the cover area opens the editor for an existing cover, or the picker
                // when no cover file is stored and the agreed-by flag is false.
                if (position == 0) {

                    if (CommonFunctions.checkAndRequestPermissions(getActivity(), "CAMERA", PICK_IMAGE)) {
                        if (imgModel != null && imgModel.getFile_path() != null && !imgModel.getFile_path().equals("")) {
                            Intent intent = new Intent(getActivity(), EditImage.class);
                            intent.putExtra("Id", session.getInspecID());
                            intent.putExtra("PageName", "Cover");
                            intent.putExtra("Position", 0);
                            startActivityForResult(intent, EDIT_COVER_IMAGE);
                        } else {
                            if (!session.getAgreedBy()) {
                                Intent intent = new Intent(getActivity(), ImagePickerActivity.class);
                                startActivityForResult(intent, RESULT_IMAGE_PICKER);
                            }
                        }

                    }
                } else if (position <= (mSectionsList.getCount() - 2)) {
                    // Tab type "T" opens the executive summary, "A" opens the additional images
                    // screen, and any other type opens the section screen with its ids and image
                    // totals.
                    if (sectionModel.getTabType().equals("T")) {
                        Intent exeSum = new Intent(getActivity(), ExecutiveSummary.class);
                        exeSum.putExtra("SectionName", sectionModel.getDesc().toString());
                        exeSum.putExtra("CommentsError", 0);
                        exeSum.putExtra("SectionID", sectionModel.getId());
                        getActivity().startActivity(exeSum);
                    } else if (sectionModel.getTabType().equals("A")) {
                        Intent exeSum = new Intent(getActivity(), AdditionalImages.class);
                        getActivity().startActivity(exeSum);
                    } else {
                        Intent sectionActivity = new Intent(getActivity(), SectionActivity.class);
                        sectionActivity.putExtra("SectionID", sectionModel.getId());
                        sectionActivity.putExtra("SecMainCommentId", sectionModel.getSec_Main_Comm_Id());
                        sectionActivity.putExtra("IsValidation", "NO");
                        sectionActivity.putExtra("NoSecComm", 0);
                        sectionActivity.putExtra("QuesCount", 0);
                        sectionActivity.putExtra("SecImgCount", 0);
                        sectionActivity.putExtra("NoSecCImgComm", 0);
                        sectionActivity.putExtra("ImgTotal", sectionModel.getImgTotal());
                        sectionActivity.putExtra("ImgDescTotal", sectionModel.getImgDescTotal());
                        getActivity().startActivity(sectionActivity);
                    }
                }

            }
        });


        // Tapping the vessel details reopens the spacer and scrolls to the top, the same as the
        // arrow.
        vesselDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Changing the image view height to 30% of the screen height
                int imgHeight = (metrics.heightPixels * 30) / 100;
                spacer.getLayoutParams().height = imgHeight;
                spacer.requestLayout();
                mSectionsList.smoothScrollToPosition(0);
            }
        });

        mSectionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any scroll state change marks the initial layout as over, enabling the snap-back
                // below.
                firstLoading = false;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The offsets can only be measured while the spacer header is the first visible
                // row; once it scrolls off, the sticky view keeps its last position.
                if (mSectionsList.getFirstVisiblePosition() == 0) {
                    View view = mSectionsList.getChildAt(0);
                    topY = 0;
                    if (view != null) {
                        topY = view.getTop();
                    }
                    heroTopY = stickyViewSpacer.getTop();
                    // The sticky header follows the placeholder but never goes above the top.
                    // Example: placeholder top 300 and list scrolled by 120 (topY -120) put it at
                    // 180; scrolled by 400 it pins at 0.
                    stickyView.setY(Math.max(0, heroTopY + topY));
                    // The spacer moves by half the list's offset, so it scrolls at half speed.
                    spacer.setY(topY * 0.5f);

                    // When the header reaches the top after the user has scrolled, the spacer
                    // reopens to 30% of the screen and the list scrolls back to the top.
                    if (heroTopY + topY == 0 && firstLoading == false) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int imgHeight = (metrics.heightPixels * 30) / 100;
                        spacer.getLayoutParams().height = imgHeight;
                        spacer.requestLayout();
                        mSectionsList.smoothScrollToPosition(0);
                    }
                }

                // A header pinned at y 0 shows the down arrow and any other position the edit
                // icon; the tag is updated with it for the click handler.
                if (stickyView.getY() == 0) {
                    imgEdit.setImageDrawable(getResources().getDrawable(R.drawable.downarrow));
                    imgEdit.setTag(R.drawable.downarrow);
                } else {
                    imgEdit.setImageDrawable(getResources().getDrawable(R.drawable.edit2));
                    imgEdit.setTag(R.drawable.edit2);
                }
            }
        });

        // An empty listener makes the header clickable, so taps on it are consumed instead of
        // reaching the list behind it.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.open_pdf) {

            File file = new File(requireActivity().getFilesDir().getAbsolutePath(), "/VesselInspection/" + "Introduction.pdf");

            // The file is shared through a FileProvider whose authority is the application id plus
            // ".provider", which has to match a provider declared in the manifest.
            Uri selectedUri = FileProvider.getUriForFile(getActivity(), session.getCurrentApplicationId() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(selectedUri, "application/pdf");
            // If no installed app can view PDFs, the exception is caught and nothing happens.
            try {
                startActivity(intent);
            }catch (ActivityNotFoundException e){
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns the flash off, stops the preview and releases the camera; any error, including a
     * camera field that is still null, is caught and ignored.
     */
    private void turnOffFlash() {
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);

            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
        }
    }

    // Shows the inspection date, vessel name and cover image
    private void fetchDateNameAndImage() {
        // Loads the inspection for the session id; any failure, such as a missing record or an
        // unreadable image file, leaves the no-vessel placeholder in the image view.
        try{
        System.out.println("Inspection Id" + session.getInspecID());
        inspModel = objInsp.getInspection(session.getInspecID());
        // Built here so the cover-area click can check for a stored cover file.
        imgModel = new ImageModel(inspModel.getImageId(), inspModel.getFilePath());

        if(inspModel.getFilePath() != null && !inspModel.getFilePath().isEmpty()) {
            File imgFile = new File(imgModel.getFile_path());
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            // Scaling to the bitmap's own width and height keeps its size.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
            imgVessel.setImageDrawable(new BitmapDrawable(resizedBitmap));
        }else{
            imgVessel.setImageResource(R.drawable.no_vessel);
        }
    }catch (Exception e){
            imgVessel.setImageResource(R.drawable.no_vessel);
        }

            // If getInspection failed above, inspModel is null and date and name stay empty.
            if (inspModel != null) {
                txtDate.setText(commonFunc.getDateAndTime(inspModel.getInspectionDate()).get(0) + " " + commonFunc.getDateAndTime(inspModel.getInspectionDate()).get(1));
                vesselName.setText(inspModel.getVesselName());
            }
        }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result that is not cancelled goes to the superclass unless it is from the picker, and
        // only a picker RESULT_OK starts the editor. The cover is reloaded only when a result
        // comes back as RESULT_CANCELED with the editor's request code.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode != RESULT_IMAGE_PICKER) {
                super.onActivityResult(requestCode, resultCode, data);
            } else if (resultCode == Activity.RESULT_OK) {
                // The picker returns its chosen images under TAG_IMAGE_URI; an empty array starts
                // nothing.
                Parcelable[] arrImagePicker = data.getParcelableArrayExtra("TAG_IMAGE_URI");

                if (arrImagePicker.length > 0) {
                    Intent intent = new Intent(getActivity(), EditImage.class);
                    intent.putExtra("ParcelableURI", arrImagePicker);
                    intent.putExtra("Id", session.getInspecID());
                    intent.putExtra("PageName", "Cover");
                    intent.putExtra("Position", 0);
                    // With EDIT_COVER_IMAGE, the cover is reloaded when the editor comes back.
                    startActivityForResult(intent, EDIT_COVER_IMAGE);
                }
            }


        } else if (requestCode == EDIT_COVER_IMAGE) {
            // Reloads the cover from the database; without a stored cover the placeholder is
            // shown.
            imgModel = commonDAO.fetchCoverImage();
            if (imgModel != null) {
                Bitmap photoImage = fileUpload.decodeBitmapFromPath(imgModel.getFile_path());
                imgVessel.setImageDrawable(new BitmapDrawable(photoImage));
            } else {
                imgVessel.setImageResource(R.drawable.no_vessel);
            }
        }
    }

    public void restoreActionBar() {

        // Assumes the host is HomeActivity; any other host makes this cast throw.
        ActionBar actionBar = ((HomeActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setTitle(session.getInspecName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Score, percentage and section list are rebuilt on every resume, so changes made in the
        // section screens show when the user comes back.
        riskScoreAvg = commonDAO.getRiskScoreAverage();
        score.setText(riskScoreAvg);

        adapter = new SectionsListAdapter(getActivity(), setPerComplete());
        mSectionsList.setAdapter(adapter);

        restoreActionBar();
    }

    /**
     * Reads the completion percentage, writes it to the progress bar and its label, and returns it
     * for the adapter. Example: 45 shows as "45%".
     */
    private Integer setPerComplete() {
        Integer per = objInsp.getCompletePercentage();
        progressBar.setProgress(per);
        percentage.setText(per + "%");
        return per;
    }

    // Validates the current inspection with the server
    private void validateinspectionList() {
        String id = String.valueOf(session.getInspecID());

        System.out.println("RRR inspection id" + id);
        // An id of "0" is taken as no current inspection, so no request is sent.
        if (!id.equals("0")) {
            validateInspectionByUser(id);
        }
    }

    /**
     * Without network a NO_INTERNET dialog is shown and nothing is sent. Otherwise the first local
     * record matching the id, plus the session's user and device ids, is posted; if no record
     * matches, the body stays an empty JSON object.
     */
    public void validateInspectionByUser(String id) {
        String Url;
        if (!CommonFunctions.isNetworkAvailable(getActivity())) {
            CustomDialog cdd = CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null);
            cdd.show(getFragmentManager(), "dialog");
        } else {
            JSONObject jObjectUserModel = new JSONObject();
            JSONArray jArrModel = new JSONArray();
            JSONObject jObject = new JSONObject();
            JSONObject userObject = new JSONObject();

            ArrayList<InspectionListEntityModel> inspectionEntityModel = commonDAO.fetchRespectiveInspectionModelDetails(id);
            if (!inspectionEntityModel.isEmpty()) {
                try {
                    jObject.put("id", inspectionEntityModel.get(0).getId());
                    jObject.put("inspectionId", inspectionEntityModel.get(0).getInspectionId());
                    jObject.put("timeStamp", inspectionEntityModel.get(0).getTimeStamp());
                    jArrModel.put(jObject);

                    userObject.put("UserId", session.getUserID());
                    userObject.put("DeviceId", session.getDeviceID());
                    userObject.put("ApiToken", "");

                    jObjectUserModel.put("UserModel", userObject);
                    jObjectUserModel.put("InspectionListEntity", jArrModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Vessel logins use the vessel base URL and its path, all others the office base URL
            // and its path.
            if (session.getIsVesselLogin()) {
                Url = session.getVesselUrl() + AppConfig.URL_VESSEL_VALIDATE_INSPECTION_USER;
            } else {
                Url = session.getOfficeUrl() + AppConfig.URL_VALIDATE_INSPECTION_USER;
            }

            Log.d("url", AppConfig.URL_VALIDATE_INSPECTION_USER);
            // Ask the server whether this user may still use the inspection
            RequestQueue socketRequestData = Volley.newRequestQueue(getActivity());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jObjectUserModel,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            JSONObject resParser = null;
                            try {
                                resParser = response.getJSONObject("CommonEntity");
                                // matches("Y") needs the value to be exactly "Y". Authorised with
                                // TransactionStatus other than "Y" shows the server message in an
                                // ERR_VALD dialog; not authorised opens login, clears the login
                                // flag, shows a toast and finishes the host activity.
                                if (resParser.getString("IsAuthourized").toString().matches("Y")) {

                                    if (resParser.getString("TransactionStatus").toString().matches("Y")) {
                                        System.out.println("RRR transactionstatus Y");
                                    } else {
                                        System.out.println("RRR transactionstatus N");

                                        CustomDialog cdd = CustomDialog.newInstance("ERR_VALD", dialogListener, resParser.getString("Message").toString(), null);
                                        cdd.show(getFragmentManager(), "dialog");
                                    }

                                } else {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    session.setLogin(false);
                                    Toast.makeText(getActivity(), R.string.loggedOut, Toast.LENGTH_LONG).show();
                                    Objects.requireNonNull(getActivity()).finish();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Runs after any response, including one that failed to parse, so the
                            // progress dialog is hidden either way.
                            CommonFunctions.hideDialog(pDialog);

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Timeout of 250000 ms, one retry, and a backoff multiplier of 1.
            jsonObjectRequest
                    .setRetryPolicy(new DefaultRetryPolicy(250000, 1,
                            1));
            socketRequestData.add(jsonObjectRequest);
        }
    }

    @Override
    public void onOkClick(String strAction) {
        // Only ERR_VALD is handled: local tables are cleared and the inspection list replaces this
        // screen, with the change added to the back stack.
        if (strAction.equals("ERR_VALD")) {
            commonDAO.clearAllTables(false);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container,
                            InspectionList.newInstance(1), "InspectionList")
                    .addToBackStack(null).commit();
        }
    }


}
