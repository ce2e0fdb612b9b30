/*
 * Hosts a three-step submit flow, whose steps are ValidationFragment, AgreedByFragment and
 * GenerateAndUploadFragment, as a child fragment inside this one. The starting step is chosen from
 * the validation list and session flags when the view is created. switchFragment first repaints
 * the step indicator through swithchFragmentDesignsChanges. It then replaces the child in
 * inspection_frameLayout. Child fragments move the flow forward by calling switchFragment on this
 * parent, so the view fields must already be bound whenever it runs, and the session's
 * validate-first and agreed-by flags carry progress between visits.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import helperClass.SessionManager;

import java.util.ArrayList;

import renviVik.CommonDAO;

public class SubmitInspectionNew extends Fragment implements SubmitInspectionInterface {

    /**
     * Key under which newInstance stores the section number that onCreateView reads back and
     * reports to HomeActivity.
     */
    private static final String ARG_POSITION = "position";
    private int mPosition;

    public static Context context;
    View view;
    ImageView ivValidation,ivAgree,ivGenerate;
    TextView tvInspectionDialog,tvAgree,tvGenerate;
    View viewValidation,viewAgree;
    private SessionManager session;
    CommonDAO commonDAO;
    ArrayList<ValidationListModel> validatedSectionList;

    public  SubmitInspectionNew() {
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the open_pdf menu only to hide its item, so that action stays out of the
        // toolbar on this screen.
        getActivity().getMenuInflater().inflate(R.menu.open_pdf, menu);
        menu.findItem(R.id.open_pdf).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inspection_new, container, false);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        ivValidation = view.findViewById(R.id.ivValidation);
        ivAgree = view.findViewById(R.id.ivAgree);
        ivGenerate = view.findViewById(R.id.ivGenerate);
        tvInspectionDialog = view.findViewById(R.id.tvInspectionDialog);
        viewValidation = view.findViewById(R.id.viewValidation);
        viewAgree = view.findViewById(R.id.viewAgree);
        tvAgree = view.findViewById(R.id.tvAgree);
        tvGenerate = view.findViewById(R.id.tvGenerate);
        // session and commonDAO must exist before getValidatedSectionsList, which reads both.
        session = new SessionManager(getActivity());
        commonDAO = new CommonDAO(getActivity());

        // Runs after every view lookup above because it ends in switchFragment, which repaints
        // those views; called earlier, the setters would hit null fields.
        getValidatedSectionsList();

        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            ((HomeActivity) getActivity()).onSectionAttached(mPosition);
        }
       ivValidation.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
           }
       });
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Tapping the agree step only warns while the validate-first flag is unset; once it
               // is set, the tap does nothing here.
               if(!session.getValidateFirst()){
                   Toast.makeText(getActivity(), R.string.please_resolve_all, Toast.LENGTH_LONG).show();
               }
            }
        });

        return view;
    }

    /**
     * Repaints the step indicator for step 1, 2 or 3: the current step shows the edit icon,
     * finished steps the check icon and later steps a gray circle, and each connector line takes
     * the complete colour once the step before it is done. Any other value leaves the views
     * unchanged.
     */
    void swithchFragmentDesignsChanges(final Integer position){
        switch (position){

            case 1:
                tvInspectionDialog.setText(R.string.please_resolve_all);
                ivValidation.setBackgroundResource(R.drawable.ic_edit);
                ivAgree.setBackgroundResource(R.drawable.circle_shape_gray);
                ivGenerate.setBackgroundResource(R.drawable.circle_shape_gray);
                tvAgree.setVisibility(View.VISIBLE);
                tvGenerate.setVisibility(View.VISIBLE);
                viewValidation.setBackgroundColor(requireContext().getColor(R.color.bkg_line_check));
                viewAgree.setBackgroundColor(requireContext().getColor(R.color.bkg_line_check));
                break;
            case 2:
                tvInspectionDialog.setText(R.string.great_now_enter);
                ivValidation.setBackgroundResource(R.drawable.ic_check_completed);
                ivAgree.setBackgroundResource(R.drawable.ic_edit);
                ivGenerate.setBackgroundResource(R.drawable.circle_shape_gray);
                tvAgree.setVisibility(View.GONE);
                tvGenerate.setVisibility(View.VISIBLE);
                viewValidation.setBackgroundColor(requireContext().getColor(R.color.complete));
                viewAgree.setBackgroundColor(requireContext().getColor(R.color.bkg_line_check));
                break;
            case 3:
                tvInspectionDialog.setText(R.string.great_work_you_may);
                ivValidation.setBackgroundResource(R.drawable.ic_check_completed);
                ivAgree.setBackgroundResource(R.drawable.ic_check_completed);
                ivGenerate.setBackgroundResource(R.drawable.ic_check_completed);
                tvAgree.setVisibility(View.GONE);
                tvGenerate.setVisibility(View.GONE);
                viewValidation.setBackgroundColor(requireContext().getColor(R.color.complete));
                viewAgree.setBackgroundColor(requireContext().getColor(R.color.complete));
                break;

        }
    }
    /**
     * For any position other than 1, 2 or 3 the indicator stays as it was and the plain Fragment
     * created below is what gets shown.
     */
    void switchFragment(final Integer position){
        swithchFragmentDesignsChanges(position);
        Fragment fragment=new Fragment(); //new fragment
        switch (position){
            case 1:
                fragment=ValidationFragment.newInstance(true);
                break;
            case 2:
                fragment= AgreedByFragment.newInstance(true);
                break;
            case 3:
                    fragment= new GenerateAndUploadFragment();

        }

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle arguments = new Bundle();
        arguments.putBoolean("SectionName", true);
        // setArguments replaces the bundle built by the newInstance factories, so the child
        // receives only the SectionName flag.
        fragment.setArguments(arguments);
        fragmentTransaction.replace(R.id.inspection_frameLayout, fragment);
        // Each step change goes on the child back stack, so Back returns to the previous step's
        // fragment.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Creates the fragment with its section number in the arguments; the public no-argument
     * constructor is still needed for the framework to recreate it.
     */
    public static SubmitInspectionNew newInstance(int sectionNumber) {
        SubmitInspectionNew fragment = new SubmitInspectionNew();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClickedInspections(String title) {
        Toast.makeText(getActivity(), "clicked inspection", Toast.LENGTH_LONG).show();
    }

    /**
     * Chooses the starting step. Outstanding validation entries always start at step 1. With none,
     * a non-vessel login goes straight to step 3, and a vessel login goes to 3 if agreed-by is
     * set, else 2 if validate-first is set, else 1. Example: empty list, vessel login, agreed-by
     * false, validate-first true gives switchFragment(2). When getIsFromLaptop is true the list
     * stays empty and the database is not queried.
     */
    private void getValidatedSectionsList() {
        validatedSectionList = new ArrayList<>();
        if (session.getIsFromLaptop()) {
            validatedSectionList = new ArrayList<>();
        } else {
            validatedSectionList = commonDAO.getValidationList();
        }
        if (validatedSectionList.size()==0) {
            if(session.getIsVesselLogin()) {
                if (session.getAgreedBy()){
                    switchFragment(3);

                }else if (session.getValidateFirst()){
                    switchFragment(2);

                }else {
                    switchFragment(1);
                }
            }else {
                switchFragment(3);
            }
        }else{
            switchFragment(1);
        }
    }
}
