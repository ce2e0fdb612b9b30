/*
 * Shows the stored history of one inspection section: a list of past question answers under a
 * header with the section name, inspector, place, date, comments, risk rating and up to two
 * section photos. newInstance packs the values into the arguments Bundle and onCreate unpacks
 * them. onCreateView then reads the inspection record and the section's image list through
 * HistoryDAO, fills the header, and hands inspId and sectionId to QuestionHistoryListAdapter for
 * the rows. Photo paths use the inspection id held by SessionManager rather than the inspId
 * argument.
 */
package com.zalranor.inspectionreporttool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import helperClass.FileUploadDownload;
import helperClass.SessionManager;

import java.io.File;
import java.util.ArrayList;

import renviVik.HistoryDAO;

public class SectionHistoryFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance and onCreate; each value must be read back under the same
     * key and type it was stored with, e.g. INSP_ID as a long.
     */
    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String SEC_ID = "SEC_ID";
    public static final String INSP_ID = "INSP_ID";
    public static final String SEC_NAME = "SEC_NAME";
    public static final String SEC_COMM = "SEC_COMM";
    public static final String RISK_RATING = "RISK_RATING";



    private int mPage;
    private long inspId;
    /**
     * Static, as are inspModel and sectionName, so all instances of this fragment share one value
     * and each onCreate overwrites it; onCreateView reads whichever value was written last.
     */
    private static int sectionId;

    private ListView historyList;
    private TextView txtSectionName;
    private TextView txtInspectedBy;
    private TextView txtInspectedPort;
    private TextView txtDate;
    private TextView txtdetails;
    private TextView txtRiskScore;
    private ImageView secImgOne;
    private ImageView secImgTwo;

    private String riskRating;

    private static InspectionModel inspModel;
    private HistoryDAO historyDao;
    private QuestionHistoryListAdapter quesHisAdapter;
    private static String sectionName;
    private String secComments;

    private SessionManager sessionManager;
    FileUploadDownload fileUploadDownload;
    private String inspectionId;

    /**
     * Use this instead of the bare constructor, because onCreate calls getArguments() with no null
     * check. Keeping the values in the arguments Bundle also lets the framework rebuild the
     * fragment with the same values.
     */
    public static SectionHistoryFragment newInstance(int page,int secId,long inspId,String secName,String secComm,String riskRating) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(SEC_ID, secId);
        args.putLong(INSP_ID, inspId);
        args.putString(SEC_NAME, secName);
        args.putString(SEC_COMM,secComm);
        args.putString(RISK_RATING,riskRating);

        SectionHistoryFragment fragment = new SectionHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public SectionHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        inspId = getArguments().getLong(INSP_ID);
        sectionId = getArguments().getInt(SEC_ID);
        sectionName = getArguments().getString(SEC_NAME);
        secComments = getArguments().getString(SEC_COMM);
        riskRating = getArguments().getString(RISK_RATING);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_history_list_, container, false);
        historyList = (ListView)view.findViewById(R.id.historyList);

        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.section_history_fragment_header, historyList, false);

        txtSectionName = (TextView)header.findViewById(R.id.txtSectionName);
        txtInspectedBy = (TextView)header.findViewById(R.id.txtInspectedBy);
        txtInspectedPort = (TextView)header.findViewById(R.id.txtInspectedPort);
        txtDate = (TextView)header.findViewById(R.id.txtDate);
        txtdetails = (TextView)header.findViewById(R.id.txtdetails);
        txtRiskScore = (TextView)header.findViewById(R.id.txtRiskScore);
        secImgOne = (ImageView)header.findViewById(R.id.secImgOne);
        secImgTwo = (ImageView)header.findViewById(R.id.secImgTwo);

        sessionManager = new SessionManager(getActivity());

        historyDao = new HistoryDAO(getActivity());
        inspModel = historyDao.getInspectionHistory(inspId);


        fileUploadDownload = new FileUploadDownload(getActivity());

       // The photo folder is keyed by the session's inspection id, so images resolve under
       // /VesselInspection/<session id>/Images rather than a folder built from inspId.
       inspectionId = String.valueOf(sessionManager.getInspecID());

        ArrayList<ImageModel> secImageList = historyDao.getSecHistoryImages(inspId,sectionId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        String filePath;

        // Each photo block stands alone. If the list has too few entries for the index, or the
        // file is missing so decodeFile returns null and getWidth throws, the exception is dropped
        // and that ImageView keeps its layout default. With a single image, only secImgOne is set.
        try {
            filePath = fileUploadDownload
                    .getPath(getActivity(),
                            "/VesselInspection/" + inspectionId + "/Images" + File.separator + secImageList.get(0).getFile_name());
            File imgFile = new  File(filePath);
            options = new BitmapFactory.Options();
            Bitmap  myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight(), true);
            secImgOne.setImageDrawable(new BitmapDrawable(scaledBitmap));
        }catch (Exception e){}

        try {
            filePath = fileUploadDownload
                    .getPath(getActivity(),
                            "/VesselInspection/" + inspectionId + "/Images" + File.separator + secImageList.get(1).getFile_name());
            File imgFile = new  File(filePath);
            options = new BitmapFactory.Options();
            Bitmap  myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight(), true);
            secImgTwo.setImageDrawable(new BitmapDrawable(scaledBitmap));
        }catch (Exception e){}

        // Added before setAdapter and marked not selectable, so taps on the header are ignored; it
        // takes list position 0 and shifts every question row down by one.
        historyList.addHeaderView(header, null, false);

        txtSectionName.setText(sectionName);
        txtInspectedBy.setText(inspModel.getInspectedBy());
        txtInspectedPort.setText(inspModel.getPlace());
        txtDate.setText(inspModel.getCommenceDate());
        txtdetails.setText(secComments);
        txtRiskScore.setText(riskRating);

        quesHisAdapter = new QuestionHistoryListAdapter(getActivity(),inspId,sectionId);
        historyList.setAdapter(quesHisAdapter);

        return view;
    }
}
