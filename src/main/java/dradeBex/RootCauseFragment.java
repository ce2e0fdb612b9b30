/*
 * Shows the root causes recorded for one deficiency in an expandable list of headers and their
 * causes, and lets a cause be added or edited through a dialog. onCreateView reads the arguments
 * set by newInstance, picks the report id from the session and fills the list in one of two modes.
 * MSCAT loads all headers and causes at once. MARCAT first lists serial-numbered entries and
 * reloads the expandable list for the picked one through fillMARCATDetails.
 * insertOrUpdateRootCause writes through RootCauseDAO, then rebuilds the adapter from the shared
 * headerNames and rootCausesChildList.
 */
package dradeBex;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalranor.inspectionreporttool.R;

import helperClass.IdNameObject;
import helperClass.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import renviVik.DefectListDAO;
import renviVik.RootCauseDAO;

/**
 * @NOTE - To display MS/CAT and MARCAT root causes
 */
public class RootCauseFragment extends Fragment{

	/**
	 * Read in onCreateView from the arguments newInstance sets, so each fragment keeps its own
	 * deficiency, also when the system recreates it.
	 */
	boolean isCurrent = false;
	long deficiencyId = 0;
    String reportType,rootCauseTypeCode;

    RootCausesListAdapter rootCausesListAdapter;
    ArrayAdapter marcatSerialNumberAdapter;
    ExpandableListView rootCausesListView;
    ListView lstSerialNum;
    TextView txtEmpty;
    /**
     * Set by the cause spinner's listener in insertOrUpdateRootCause and read by its OK handler;
     * being a field, it keeps its last value between dialogs until a selection fires again.
     */
    int causeId = 0;
    /**
     * rootCausePkeyID holds the key returned by insertMSCATRootCause on the last insert.
     */
    long reportId = 0,rootCausePkeyID;


	RootCauseDAO rootCauseDAO;
	DefectListDAO defectListDAO;
	RootCauseModel rm;
	ArrayList<RootCauseModel> rootCauseModel;
    /**
     * Group rows of the expandable list; onCreateView and fillMARCATDetails replace it, and the
     * dialog handlers reuse it when they rebuild the adapter.
     */
    ArrayList<IdNameObject> headerNames = new ArrayList<>();
	/**
	 * Maps a header id to that header's causes; the adapter looks groups up by the header's
	 * getId(), so keys must match header ids or a group shows no children.
	 */
	HashMap<Integer, ArrayList<RootCauseModel>> rootCausesChildList = new HashMap<>();
	SessionManager sessionManager;

	/* Clears the options menu */

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.root_cause_fragment, container, false);
        Bundle bundle = getArguments();
        isCurrent = bundle.getBoolean("isCurrent");
        deficiencyId = bundle.getLong("deficiencyId");
        reportType = bundle.getString("reportType");
        rootCauseTypeCode = bundle.getString("rootCauseTypeCode");
        rootCausesListView = (ExpandableListView)view.findViewById(R.id.rootCausesListView);
        lstSerialNum = (ListView)view.findViewById(R.id.lstSerialNum);
        txtEmpty = (TextView)view.findViewById(R.id.txtEmpty);

        rootCauseDAO = new RootCauseDAO(getActivity());
        defectListDAO = new DefectListDAO(getActivity());
        sessionManager = new SessionManager(getActivity());
        rootCausesListAdapter = new RootCausesListAdapter(getActivity());


        // Any reportType other than "SVI" reads the INA report id; a null reportType or
        // rootCauseTypeCode throws here, so the fragment must be made by newInstance.
        if(reportType.equals("SVI"))
            reportId = sessionManager.getSviRptID();
        else
            reportId = sessionManager.getInaRptID();

        if (rootCauseTypeCode.equals("MSCAT")) {

            // MSCAT reads headers under the "MS" code and every cause of the deficiency in one
            // pass, so no selection step is needed and the serial-number list is hidden.
            headerNames = rootCauseDAO.fetchRootCauseHeaderList(deficiencyId, "MS");
            rootCausesChildList = rootCauseDAO.fetchMSCATRootCauseChildList(deficiencyId);

            rootCausesListAdapter = new RootCausesListAdapter(getActivity(), this, reportType, rootCauseTypeCode, headerNames, rootCausesChildList);
            rootCausesListView.setAdapter(rootCausesListAdapter);

            lstSerialNum.setVisibility(View.GONE);

        }  else if (rootCauseTypeCode.equals("MARCAT")) {

            // Each entry's id is the serial number that fillMARCATDetails passes on to load that
            // entry's causes.
            ArrayList<IdNameObject> causeList = rootCauseDAO.fetchMarcatCausesList(deficiencyId);
            marcatSerialNumberAdapter = new ArrayAdapter(getActivity(),android.R.layout.simple_list_item_1,android.R.id.text1,causeList);
            lstSerialNum.setAdapter(marcatSerialNumberAdapter);
            lstSerialNum.setSelector(R.drawable.list_selector);

            // With entries present the first one is shown at once; with none, the expandable list
            // keeps the placeholder adapter and stays empty.
            if (causeList.size() > 0)
                fillMARCATDetails(0);

            /* ListView - OnItemClick Listener */
            lstSerialNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int position, long id) {

                    fillMARCATDetails(position);

                }
            });
        }


        // Opens every group. If rootCauseTypeCode matched neither branch, the adapter is the one
        // built with only the activity, whose header list is null, so getGroupCount throws and the
        // empty catch leaves the list blank.
        try {
			for (int i = 0; i < rootCausesListAdapter.getGroupCount(); i++) {
				rootCausesListView.expandGroup(i);
			}
		} catch (Exception e) {
		}
		
		
		return view;
	}

    /**
     * Loads the causes for the MARCAT entry at index: its id is the serial number, headers come
     * from the "AB" code, and a new adapter replaces the old one. For example, clicking an entry
     * with id 7 loads the causes stored under serial 7.
     */
    private void fillMARCATDetails(int index) {

        IdNameObject idNameObject = (IdNameObject) lstSerialNum.getAdapter().getItem(index);
        int serial_no = idNameObject.getId();
        headerNames = rootCauseDAO.fetchRootCauseHeaderList(deficiencyId, "AB");
        rootCausesChildList = rootCauseDAO.fetchMARCATRootCauseChildList(deficiencyId,serial_no);

        rootCausesListAdapter = new RootCausesListAdapter(getActivity(), this, reportType, rootCauseTypeCode, headerNames, rootCausesChildList);
        rootCausesListView.setAdapter(rootCausesListAdapter);

    }


    /**
     * Stores the values as fragment arguments, which the system restores when it recreates the
     * fragment.
     */
    public static RootCauseFragment newInstance(boolean current,
                                                long defId, String type,String code) {

        RootCauseFragment fragment = new RootCauseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCurrent", current);
        bundle.putLong("deficiencyId", defId);
        bundle.putString("reportType", type);
        bundle.putString("rootCauseTypeCode", code);
        fragment.setArguments(bundle);
        return fragment;
    }



    /**
	 * @NOTE - This Method is used to add a new or edit the existing cause.
     */
	public void insertOrUpdateRootCause(final String actionString, final int rootCauseId) {

		// actionString "INSERT" adds a cause and any other value updates one; rootCauseId both
		// filters the spinner's causes and is the header key the new cause goes under.
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.mscat_root_cause_popup_dialog);
		dialog.setTitle("Add a cause");

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		final Spinner spnCauses = (Spinner) dialog.findViewById(R.id.spnCauses);
		final EditText edtRemarks = (EditText) dialog.findViewById(R.id.edtRemarks);

		ArrayList<IdNameObject> causeList = rootCauseDAO.fetchAllCauses(rootCauseId);
		ArrayAdapter<IdNameObject> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, causeList);
		spnCauses.setAdapter(arrayAdapter);

		/* Causes spinner - Item Selected Listener */
		spnCauses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				IdNameObject idVal = (IdNameObject)spnCauses.getSelectedItem();
				causeId = idVal.getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A fresh one-item list on each click, so putting it into the map for a new header
				// never shares a list with another header.
				rootCauseModel = new ArrayList<>();
				// causeType takes the spinner item's text and causeTypeId the id the listener
				// stored; if no selection event has fired yet in this dialog, causeId still holds
				// the earlier value.
				rm = new RootCauseModel(deficiencyId,reportId,rootCauseId,
                        spnCauses.getSelectedItem().toString(),causeId,edtRemarks.getEditableText().toString());
				rootCauseModel.add(rm);

				if(actionString.equals("INSERT")){

					// The row is written first, then the in-memory map is patched rather than
					// reloaded: with key 3 present, rm is appended to header 3's list; with it
					// absent, header 3 gets the one-item list; a null or empty map is replaced by
					// a new map holding just that entry.
					rootCausePkeyID =rootCauseDAO.insertMSCATRootCause(rm);
					if(rootCausesChildList != null && !rootCausesChildList.equals(null)
                            && rootCausesChildList.size() != 0) {
						if (rootCausesChildList.containsKey(rootCauseId)) {

							rootCausesChildList.get(rootCauseId).add(rm);

						}
						else {

                            rootCausesChildList.put(rootCauseId, rootCauseModel);

						}
					}else{
						rootCausesChildList = new HashMap<>();
						rootCausesChildList.put(rootCauseId,rootCauseModel);
					}
				
					rootCausesListAdapter = new RootCausesListAdapter(getActivity(),RootCauseFragment.this,
                            reportType, rootCauseTypeCode, headerNames,rootCausesChildList);
					rootCausesListView.setAdapter(rootCausesListAdapter);
				}
				else{
					
					rootCauseDAO.updateMSCATRootCause(rm);
					// rm is a new object that no header's list holds, so the causes are read again
					// as stored rather than patched, keeping the header's other causes.
					rootCausesChildList = rootCauseDAO.fetchMSCATRootCauseChildList(deficiencyId);
						
					rootCausesListAdapter = new RootCausesListAdapter(getActivity(),RootCauseFragment.this,
                            reportType, rootCauseTypeCode, headerNames,rootCausesChildList);
					rootCausesListView.setAdapter(rootCausesListAdapter);
				}

				dialog.dismiss(); 
			}
		});
		dialog.show();
	}

}
