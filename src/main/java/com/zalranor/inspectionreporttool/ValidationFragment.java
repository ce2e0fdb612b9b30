/*
 * Shows the outstanding validation entries for the current inspection and lets the user move the
 * parent flow on once none remain. The list comes from CommonDAO unless the session marks the
 * inspection as from a laptop, in which case it is treated as empty. It is loaded in onCreateView
 * and again in every onResume, so changes made in the screens opened from a row show up on return.
 * The export button calls back into the SubmitInspectionNew that hosts this fragment.
 */
package com.zalranor.inspectionreporttool;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import helperClass.AsyncResponse;
import helperClass.CommonFunctions;
import helperClass.SessionManager;

import java.util.ArrayList;

import renviVik.CommonDAO;
import renviVik.SectionsListDAO;

public class ValidationFragment extends Fragment {
    private static final String ARG_POSITION = "position";
    public static final String STATUS_VALIDATION = "STATUS";
    private int mPosition;
    TextView tvAllValidationComplete;
    ImageView ivSuccessValidation;
    LinearLayout btnExport,btnDisable;
    ListView validatedList;
    View view;
    ArrayList<ValidationListModel> validatedSectionList;
    ValidatedSectionsAdapter validatedSectionsAdapter;
    SectionsListDAO sectionsListDAO;
    CommonDAO commonDAO;
    private SessionManager session;
    private SubmitInspectionInterface isClicked;
    ProgressDialog progressDialog;
    CommonFunctions commonFunc;
    /**
     * Only declared here; nothing reads or sets it.
     */
    public AsyncResponse asyncResponse;

    /**
     * Nothing in this class reads the STATUS flag stored here.
     */
    public static ValidationFragment newInstance(Boolean status) {
        Bundle args = new Bundle();
        args.putBoolean(STATUS_VALIDATION, status);
        ValidationFragment fragment = new ValidationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.validation_fragment, container, false);
        tvAllValidationComplete=view.findViewById(R.id.tvAllValidationComplete);
        ivSuccessValidation=view.findViewById(R.id.ivSuccessValidation);
        validatedList = view.findViewById(R.id.validatedSectionlistview);
        commonDAO = new CommonDAO(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        sectionsListDAO = new SectionsListDAO(getActivity());
        session = new SessionManager(getActivity());
        btnExport = view.findViewById(R.id.btnExport);
        // No position is ever stored in this fragment's arguments, so getInt returns the default
        // 0, and that value goes to onSectionAttached whenever any arguments are present.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            ((HomeActivity) getActivity()).onSectionAttached(mPosition);
        }

        getValidatedSectionsList();

        // requireParentFragment throws if this fragment is not a child, and the cast assumes the
        // parent is SubmitInspectionNew, as its switchFragment arranges.
        btnExport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list means nothing is left to resolve. A vessel login records
                // validate-first so the parent reopens at step 2 on a later visit, then moves to
                // step 2; other logins go straight to step 3.
                if (validatedSectionList.size() == 0) {
                    if(session.getIsVesselLogin()) {
                        session.setValidateFirst(true);
                        ((SubmitInspectionNew)requireParentFragment()).switchFragment(2);
                    }else {
                        ((SubmitInspectionNew)requireParentFragment()).switchFragment(3);
                    }
                }else{
                    Toast.makeText(getActivity(), R.string.please_resolve_all, Toast.LENGTH_LONG).show();
                }

            }
        });



        return view;
    }


    /**
     * Builds a new adapter on each call instead of updating the old one, and shows the
     * all-complete message and icon only when the list is empty.
     */
    private void getValidatedSectionsList() {
        validatedSectionList = new ArrayList<>();
        if (session.getIsFromLaptop()) {
            validatedSectionList = new ArrayList<>();
        } else {
            validatedSectionList = commonDAO.getValidationList();
        }
        if (validatedSectionList.size()==0) {
            tvAllValidationComplete.setVisibility(View.VISIBLE);
            ivSuccessValidation.setVisibility(View.VISIBLE);
        }else{
            tvAllValidationComplete.setVisibility(View.GONE);
            ivSuccessValidation.setVisibility(View.GONE);
        }

        validatedSectionsAdapter = new ValidatedSectionsAdapter(getActivity(), validatedSectionList);
        validatedList.setAdapter(validatedSectionsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        getValidatedSectionsList();
    }

}
