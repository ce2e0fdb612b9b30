/*
 * Shows one stored deficiency in a fragment built from the arguments that newInstance sets.
 * onCreateView reads those arguments and binds the views. It then makes a shared DefectListDAO and
 * a DeficiencyModel tied to the deficiency id, and loads the stored record through
 * getDeficiencyHistory. loadDeficiencyHistory fills every field from that record and disables each
 * input, so the screen only displays. loadCurrentDeficiency instead fills the spinners from DAO
 * lists topped by a placeholder row and sends each selection or comment edit to DeficiencyModel
 * setters, which write the change to storage at once; SVI and INA report types take different
 * question paths.
 */
package dradeBex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalranor.inspectionreporttool.QuestionModel;
import com.zalranor.inspectionreporttool.R;

import helperClass.IdNameObject;

import java.util.ArrayList;

import renviVik.DefectListDAO;

public class DeficiencyFragment extends Fragment {
    /**
     * Read in onCreateView from the arguments newInstance sets, so each fragment keeps its own
     * deficiency and report type, also when the system recreates it.
     */
    boolean isCurrent;
    long deficiencyId;
    String reportType;
    /**
     * Static, so every instance shares it; each onCreateView replaces it with a DAO bound to that
     * fragment's activity.
     */
    static DefectListDAO defectListDAO;
    /**
     * Receives edits for this deficiency; its persisting setters write at once, so its id must be
     * set right after construction.
     */
    DeficiencyModel defModel;
    EditText edtQues, edtAnswer, edtSlNo, edtComments;
    TextView txtScoreValue, txtScore;
    Spinner spnQuesStandard, spnSeverity, spnSubCategory, spnAreaOfInsp;
    /**
     * Scratch holder shared by the three attribute listeners; each overwrites it before reading
     * its id.
     */
    IdNameObject idNameObject;
    QuestionModel questionModel;
    /**
     * Stored record read once in onCreateView; loadDeficiencyHistory reads it and never changes
     * it.
     */
    DeficiencyModel deficiencyModel;
    /**
     * These lists start empty so the adapters built in onCreateView have a backing list;
     * loadCurrentDeficiency replaces the fields with new lists and new adapters.
     */
    ArrayList<IdNameObject> severityList = new ArrayList<>();
    ArrayList<IdNameObject> subCategoryList = new ArrayList<>();
    ArrayList<IdNameObject> areaOfInspList = new ArrayList<>();
    ArrayList<QuestionModel> quesDetailsList = new ArrayList<>();
    ArrayAdapter severityAdapter, subCategoryAdapter, areaOfInspAdapter, queStdAdapter;
    ArrayList<String> names = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.deficiency_fragment, container, false);
        // The bundle comes from newInstance; a fragment created without arguments gets null here
        // and fails on the next line.
        Bundle bundle = getArguments();
        isCurrent = bundle.getBoolean("isCurrent");
        deficiencyId = bundle.getLong("deficiencyId");
        reportType = bundle.getString("reportType");
        edtQues = (EditText) view.findViewById(R.id.edtQues);
        spnQuesStandard = (Spinner) view.findViewById(R.id.spnQuesStandard);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        txtScoreValue = (TextView) view.findViewById(R.id.txtScoreValue);
        txtScore = (TextView) view.findViewById(R.id.txtScore);
        edtSlNo = (EditText) view.findViewById(R.id.edtSlNo);
        edtComments = (EditText) view.findViewById(R.id.edtComments);
        spnSeverity = (Spinner) view.findViewById(R.id.spnSeverity);
        spnSubCategory = (Spinner) view.findViewById(R.id.spnSubCategory);
        spnAreaOfInsp = (Spinner) view.findViewById(R.id.spnAreaOfInsp);

        defectListDAO = new DefectListDAO(getActivity());
        // The id is set before any setter call, since each persisting setter updates the row with
        // this id.
        defModel = new DeficiencyModel(getActivity());
        defModel.setDeficiencyId(deficiencyId);
        // These adapters start over the empty lists; loadDeficiencyHistory later replaces the
        // three attribute adapters with single-item ones that have no drop-down layout set.
        queStdAdapter = new ArrayAdapter<QuestionModel>(getActivity(), android.R.layout.simple_spinner_item, quesDetailsList);
        severityAdapter = new ArrayAdapter<IdNameObject>(getActivity(), android.R.layout.simple_spinner_item, severityList);
        subCategoryAdapter = new ArrayAdapter<IdNameObject>(getActivity(), android.R.layout.simple_spinner_item, subCategoryList);
        areaOfInspAdapter = new ArrayAdapter<IdNameObject>(getActivity(), android.R.layout.simple_spinner_item, areaOfInspList);

        queStdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        severityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaOfInspAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The record must be loaded before the views are filled; loadDeficiencyHistory reads it at
        // once, so a null result fails at its first getter.
        deficiencyModel = defectListDAO.getDeficiencyHistory(deficiencyId);
        loadDeficiencyHistory();


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // When this fragment takes part in the options menu, it removes every item so no actions
        // appear while it is shown.
        menu.clear();
    }


    /**
     * Builds the editable path: each spinner gets a DAO list with a placeholder at index 0, and
     * listeners pass each choice to defModel, which stores it immediately.
     */
    private void loadCurrentDeficiency() {
        // creating adapters and loading values for the first three spinners

        severityList = defectListDAO.fetchSeverityList(reportType);
        // The placeholder carries id -1, but the listeners never read it and store 0 instead, so a
        // stored 0 means nothing was chosen.
        severityList.add(0, new IdNameObject(-1, "Select severity."));
        severityAdapter = new ArrayAdapter<IdNameObject>(getActivity(), android.R.layout.simple_spinner_item, severityList);
        spnSeverity.setAdapter(severityAdapter);

        subCategoryList = defectListDAO.fetchSubCategoryList(reportType);
        subCategoryList.add(0, new IdNameObject(-1, "Select subcategory."));
        subCategoryAdapter = new ArrayAdapter<IdNameObject>(getActivity(), android.R.layout.simple_spinner_item, subCategoryList);
        spnSubCategory.setAdapter(subCategoryAdapter);

        // The area list is fetched by the "AI" tag rather than by report type, so it is the same
        // for every report type.
        areaOfInspList = defectListDAO.fetchMDMValues("AI");
        areaOfInspList.add(0, new IdNameObject(-1, "Select Area Of analysis."));
        areaOfInspAdapter = new ArrayAdapter<IdNameObject>(getActivity(), android.R.layout.simple_spinner_item, areaOfInspList);
        spnAreaOfInsp.setAdapter(areaOfInspAdapter);


        spnSeverity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: choosing index 2 stores the id of the second fetched severity; choosing
                // the placeholder at index 0 stores 0. Each selection writes to storage through
                // setSeverityID.
                if (i != 0) {
                    idNameObject = (IdNameObject) spnSeverity.getSelectedItem();
                    defModel.setSeverityID(idNameObject.getId());
                } else {
                    defModel.setSeverityID(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnSubCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as severity: the placeholder at index 0 stores 0, and any other index
                // stores the id of the chosen item.
                if (i != 0) {
                    idNameObject = (IdNameObject) spnSubCategory.getSelectedItem();
                    defModel.setSubCategoryListID(idNameObject.getId());
                } else {
                    defModel.setSubCategoryListID(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spnAreaOfInsp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule again, stored under the area-of-inspection tag through
                // setAreaAnalysisID.
                if (i != 0) {
                    idNameObject = (IdNameObject) spnAreaOfInsp.getSelectedItem();
                    defModel.setAreaAnalysisID(idNameObject.getId());
                } else {
                    defModel.setAreaAnalysisID(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // For SVI the question is fixed by the deficiency: its fields are filled from the DAO and
        // locked, and comment edits go to questionModel, not through defModel.setDesc.
        if (reportType.equals("SVI")) {
            questionModel = defectListDAO.getCurrentQuesDetailsForSVI(deficiencyId);
            ArrayList<QuestionModel> temp = new ArrayList<>();
            edtSlNo.setText(String.valueOf(questionModel.getSerialNum()));
            edtSlNo.setEnabled(false);
            edtQues.setText(questionModel.getQuesStat());
            edtAnswer.setText(questionModel.getAnswerName());
            txtScoreValue.setText(questionModel.getRiskScorecode());


            spnQuesStandard.setEnabled(false);
            edtQues.setEnabled(false);
            edtAnswer.setEnabled(false);

            edtComments.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, so questionModel always holds the whole current text.
                    questionModel.setComment(s.toString());
                }
            });

        }
        // For INA the question is chosen from a list, and the chosen question's id is stored
        // through defModel.
        if (reportType.equals("INA")) {
            quesDetailsList = defectListDAO.getCurrentQuesDetailsForINA();
            edtSlNo.setText(String.valueOf(questionModel.getSerialNum()));
            edtSlNo.setEnabled(false);
            spnQuesStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index 0 clears the question, answer and score fields and stores 0 as the
                    // question id.
                    if (i != 0) {

                        // The selected item is a QuestionModel, whose statement, answer and score
                        // fill the locked fields.
                        questionModel = (QuestionModel) spnQuesStandard.getSelectedItem();
                        edtQues.setText(questionModel.getQuesStat());
                        edtAnswer.setText(questionModel.getAnswerName());
                        txtScoreValue.setText(questionModel.getRiskScorecode());
                        edtQues.setEnabled(false);
                        edtAnswer.setEnabled(false);
                        //saving question ID
                        defModel.setSectionQuestionID(questionModel.getId());
                    } else {
                        defModel.setSectionQuestionID(0);
                        edtQues.setText("");
                        edtAnswer.setText("");
                        txtScoreValue.setText("");
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            edtComments.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit sends the whole comment text to storage through setDesc, so every
                    // edit writes once.
                    defModel.setDesc(s.toString());
                }
            });
        }

    }


    /**
     * Fills each view from deficiencyModel and then disables every input; this path attaches no
     * listeners, so nothing is written back.
     */
    private void loadDeficiencyHistory() {
        edtQues.setText(deficiencyModel.getQuesStmt());
        edtAnswer.setText(deficiencyModel.getAnswer());

        //If risk score is not available hide the score textViews.
        if (deficiencyModel.getRiskScore() == null) {
            // INVISIBLE rather than GONE keeps the views' space, so the layout does not shift when
            // no score is stored.
            txtScore.setVisibility(View.INVISIBLE);
            txtScoreValue.setVisibility(View.INVISIBLE);
        } else {
            txtScore.setVisibility(View.VISIBLE);
            txtScoreValue.setVisibility(View.VISIBLE);
            txtScoreValue.setText(deficiencyModel.getRiskScore());
        }
        edtComments.setText(deficiencyModel.getDesc());

        ArrayList<Integer> quesSerialNum = new ArrayList<>();
        // Example: a stored serial of 7 shows "7", and a stored 0 shows "0".
        if (deficiencyModel.getDefSerailNum() == 0)
            quesSerialNum.add(0);
        else
            quesSerialNum.add(deficiencyModel.getDefSerailNum());

        ArrayList<String> severity = new ArrayList<>();
        // A null name becomes an empty string, so the adapter gets one non-null item and the
        // spinner shows a blank row.
        if (deficiencyModel.getSeverity() == null) severity.add("");
        else severity.add(deficiencyModel.getSeverity());

        ArrayList<String> subCategory = new ArrayList<>();
        if (deficiencyModel.getSubCategory() == null) subCategory.add("");
        else subCategory.add(deficiencyModel.getSubCategory());

        ArrayList<String> areaOfInsp = new ArrayList<>();
        if (deficiencyModel.getAreaOfInsp() == null) areaOfInsp.add("");
        else areaOfInsp.add(deficiencyModel.getAreaOfInsp());

        edtSlNo.setText(quesSerialNum.get(0).toString());
        // One-item adapters make each spinner show only the stored name, with no other choice.
        severityAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, severity);
        spnSeverity.setAdapter(severityAdapter);
        subCategoryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, subCategory);
        spnSubCategory.setAdapter(subCategoryAdapter);
        areaOfInspAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, areaOfInsp);
        spnAreaOfInsp.setAdapter(areaOfInspAdapter);


        // Disabling the spinners, and then the text fields below, makes the screen display-only.
        spnSeverity.setEnabled(false);
        spnSubCategory.setEnabled(false);
        spnAreaOfInsp.setEnabled(false);
        spnQuesStandard.setEnabled(false);

        edtComments.setEnabled(false);
        edtQues.setEnabled(false);
        edtSlNo.setEnabled(false);
        edtAnswer.setEnabled(false);


    }


    /**
     * The values go into the fragment's arguments, which the system restores with the fragment.
     */
    public static DeficiencyFragment newInstance(boolean _isCurrent, long _deficiencyId, String _reportType) {
        DeficiencyFragment deficiencyFragment = new DeficiencyFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreateView reads: "isCurrent", "reportType" and
        // "deficiencyId".
        bundle.putBoolean("isCurrent", _isCurrent);
        bundle.putString("reportType", _reportType);
        bundle.putLong("deficiencyId", _deficiencyId);
        deficiencyFragment.setArguments(bundle);

        return deficiencyFragment;
    }

}
