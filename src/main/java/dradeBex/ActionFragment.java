/*
 * Screen for one deficiency's actions of a given type: a serial-number list on one side and, for
 * the selected action, a header with its description and people plus a list of process steps.
 * Selecting a serial number calls loadActionDetails, which refills the header and step list and
 * rebuilds the date/remarks dialog with fresh listeners. Tapping an editable step opens that
 * dialog with dates bounded by the DAO, saving or clearing writes through ActionListDAO, then
 * reloads the steps into a new adapter. Two options-menu entries act as shortcuts that simulate a
 * tap on fixed step rows. The menu depends on actionListUserModels, so loadActionDetails must have
 * run before the menu is built with entries present.
 */
package dradeBex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.zalranor.inspectionreporttool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import renviVik.ActionListDAO;

public class ActionFragment extends Fragment {

    ImageView imgAdd;
    ImageView imgDelete;
    ListView lstSerialNum, lstUsers;
    RelativeLayout relAddDel;
    /**
     * When false, the add/delete bar is hidden and the header inputs are disabled, giving a
     * read-only view.
     */
    boolean isCurrent;
    String action;
    long deficiencyId;
    ActionListDAO actionListDAO;
    ArrayList<ActionListDetailsModel> actionListDetailsModel;
    ActionSerialNumberAdapter actionSerialNumberAdapter;
    ArrayList<ActionDetailProcessModel> actionListUserModels;
    ActionDetailProcessListAdapter actionDetailProcessListAdapter;
    EditText edtRemarks, edtActionDesc;
    Button btnClear, btnOk;
    ArrayList<String> respPersonArray, posCovByArray;
    Spinner spnRespPerson, spnPosCovBy;
    Dialog dialog;
    DatePicker datePicker;
    TextView corrected, verified, txtDate;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    /**
     * Filled by findViewsWithText to locate the action-bar view of a menu item so its text colour
     * can be changed.
     */
    private ArrayList<View> mMenuItems;
    ActionDetailProcessModel actionDetailProcessModel;
    long actionId;
    String actionDesc, posCovBy, respPerson;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Read once from the DAO and passed to fetchMinMaxDate for every step dialog.
     */
    int dueDaysParameter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.action_fragment, container, false);

        // Arguments are expected from newInstance. Without them getArguments returns null and the
        // next line throws.
        Bundle bundle = getArguments();
        isCurrent = bundle.getBoolean("isCurrent");
        action = bundle.getString("action");
        deficiencyId = bundle.getLong("deficiencyId");
        imgAdd = (ImageView) v.findViewById(R.id.imgAdd);
        imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
        lstSerialNum = (ListView) v.findViewById(R.id.lstSerialNum);
        lstUsers = (ListView) v.findViewById(R.id.lstUsers);
        View header = inflater.inflate(R.layout.action_header,
                lstUsers, false);
        edtActionDesc = (EditText) header.findViewById(R.id.edtActionDesc);
        spnRespPerson = (Spinner) header.findViewById(R.id.spnRespPerson);
        spnPosCovBy = (Spinner) header.findViewById(R.id.spnPosCovBy);
        // Passing false for isSelectable makes the header unclickable, but it still takes list
        // position 0, so step rows start at position 1.
        lstUsers.addHeaderView(header, null, false);
        mMenuItems = new ArrayList<View>();
        relAddDel = (RelativeLayout) v.findViewById(R.id.relAddDel);
        actionListDAO = new ActionListDAO(getActivity());
        // The entry list is loaded once here. The serial-number adapter keeps this same list for
        // the fragment's lifetime.
        actionListDetailsModel = actionListDAO.fetchActionList(deficiencyId, action);
        actionSerialNumberAdapter = new ActionSerialNumberAdapter(getActivity(), actionListDetailsModel);
        lstSerialNum.setAdapter(actionSerialNumberAdapter);
        lstSerialNum.setSelector(R.drawable.list_selector);
        dueDaysParameter = actionListDAO.getDueDaysParameter();
        // With no entries nothing is selected and the step list has no adapter.
        // onCreateOptionsMenu then shows an empty menu.
        if (actionListDetailsModel.size() > 0) {
            loadActionDetails(0);
            lstSerialNum.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lstSerialNum.setSelection(0);
        }
        lstSerialNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                loadActionDetails(position);
            }
        });
        if (!isCurrent) {
            relAddDel.setVisibility(View.GONE);
            edtActionDesc.setEnabled(false);
            spnRespPerson.setEnabled(false);
            spnPosCovBy.setEnabled(false);
        }
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            }
        };
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // An empty serial-number list means no steps were loaded, so the menu stays empty and
        // actionListUserModels is never read.
        if (actionSerialNumberAdapter.getCount() == 0) {
            menu.clear();
        } else {
            menu.clear();
            menu.add("Corr.On").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add("Ver.On").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Model index 6 is the step at list position 7 once the header is counted, the same
            // row that the "Corr.On" item taps in onOptionsItemSelected.
            if (actionListUserModels.get(6).getEditStatus().equals("N")) {
                menu.getItem(0).setVisible(false);
            } else {
                menu.getItem(0).setVisible(true);
                if (corrected != null) {
                    corrected.setTextColor(Color.WHITE);
                } else {
                    // The item's on-screen view only exists after layout. A one-shot global-layout
                    // listener looks it up by its content description, which defaults to the
                    // title.
                    final View decorView = getActivity().getWindow().getDecorView();
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing itself first makes the listener run on a single layout pass
                            // instead of on every later one.
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            decorView.findViewsWithText(mMenuItems, "Corr.On", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                            // Rebuilt only once the item's view is found and kept, so the rebuild
                            // takes the branch above instead of waiting for another layout.
                            if (!mMenuItems.isEmpty()) {
                                corrected = (TextView) mMenuItems.get(0);
                                getActivity().invalidateOptionsMenu();
                            }
                        }
                    });
                }
            }
            // Model index 7 matches list position 8, the row tapped by "Ver.On".
            if (actionListUserModels.get(7).getEditStatus().equals("N")) {
                menu.getItem(1).setVisible(false);
            } else {
                menu.getItem(1).setVisible(true);
                if (verified != null) {
                    verified.setTextColor(Color.WHITE);
                } else {
                    final View decorView = getActivity().getWindow().getDecorView();
                    decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            decorView.findViewsWithText(mMenuItems, "Ver.On", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                        }
                    });
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are matched by title, so titles here must equal those added in
        // onCreateOptionsMenu. Positions count the header row, for example 7 is model index 6.
        int position = 0;
        if (item.getTitle().equals("Corr.On")) {
            position = 7;
        } else if (item.getTitle().equals("Ver.On")) {
            position = 8;
        }
        // A throwaway row view is built only to satisfy performItemClick, which fires the step
        // click listener exactly as a tap at that position would.
        lstUsers.performItemClick(lstUsers.getAdapter().getView(position, null, null),
                position, lstUsers.getAdapter().getItemId(position));
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private void loadActionDetails(final int position) {
        // The position is the serial-number list position, which maps one-to-one to the entry list
        // since that list has no header.
        ActionListDetailsModel actionListDetailsModel = actionSerialNumberAdapter.getItem(position);
        actionId = actionListDetailsModel.getActionId();
        actionDesc = actionListDetailsModel.getActionDesc();
        respPerson = actionListDetailsModel.getRankName();
        posCovBy = actionListDetailsModel.getCrewName();
        // Each spinner gets a one-element list, so it displays the stored name and offers no other
        // choice.
        respPersonArray = new ArrayList<String>();
        posCovByArray = new ArrayList<String>();
        respPersonArray.add(respPerson);
        posCovByArray.add(posCovBy);
        edtActionDesc.setText(actionDesc);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, respPersonArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnRespPerson.setAdapter(adapter);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, posCovByArray);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPosCovBy.setAdapter(adapter1);
        // Steps are re-read from the DAO for the chosen action id, replacing both the list and its
        // adapter.
        actionListUserModels = actionListDAO.getActionListUsers(actionId);
        actionDetailProcessListAdapter = new ActionDetailProcessListAdapter(getActivity(), actionListUserModels);
        lstUsers.setAdapter(actionDetailProcessListAdapter);
        // A new dialog is created on every selection, so the dialog, its widgets and the button
        // listeners set below always refer to the currently selected action.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.action_date_popup);
        datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        txtDate = (TextView) dialog.findViewById(R.id.txtDate);
        edtRemarks = (EditText) dialog.findViewById(R.id.edtRemarks);
        btnClear = (Button) dialog.findViewById(R.id.btnClear);
        btnOk = (Button) dialog.findViewById(R.id.btnOk);
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        // Long-press clears a step after confirmation.
        lstUsers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {
                // the list has a header view, so rows start at position 1
                actionDetailProcessModel = actionListUserModels.get(position - 1);
                // Like a click, only rows whose edit status is "Y" can be cleared.
                if (!actionDetailProcessModel.getEditStatus().equals("Y")) {
                    return false;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        getActivity());
                alert.setTitle("Delete");
                alert.setMessage(R.string.delete_action);
                alert.setIcon(android.R.drawable.ic_dialog_alert);
                alert.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                edtRemarks.setText("");
                                // The record is cleared first, then the edit statuses are
                                // recomputed for the model index, which is list position minus the
                                // header. The steps are then reloaded so the rows show the new
                                // statuses.
                                actionListDAO.clearActionProcessDetails(actionDetailProcessModel);
                                // Passed position - 1, the model index, unlike the save path,
                                // which passes the raw list position.
                                actionListDAO.updateEditStauts(actionListUserModels, position - 1);
                                actionListUserModels = actionListDAO.getActionListUsers(actionId);
                                actionDetailProcessListAdapter = new ActionDetailProcessListAdapter(getActivity(), actionListUserModels);
                                lstUsers.setAdapter(actionDetailProcessListAdapter);
                                actionDetailProcessListAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                alert.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                alert.show();
                return true;
            }

        });
        lstUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Subtract one for the header row to get the model index.
                actionDetailProcessModel = actionListUserModels.get(position - 1);
                if (actionDetailProcessModel.getEditStatus().equals("Y")) {
                    dialog.setTitle(actionDetailProcessModel.getDisplayName());
                    edtRemarks.setText(actionDetailProcessModel.getRemarks());
                    final Calendar c = Calendar.getInstance();
                    int mYear = c.get(Calendar.YEAR);
                    int mMonth = c.get(Calendar.MONTH);
                    int mDay = c.get(Calendar.DAY_OF_MONTH);
                    // The picker starts at today's date before the DAO bounds are applied.
                    datePicker.init(mYear, mMonth, mDay, null);
                    // The DAO returns a two-element list of epoch-millisecond bounds: index 0 is
                    // the earliest and index 1 the latest allowed date, for this step's column and
                    // the action type.
                    List<Long> arrayList = actionListDAO.fetchMinMaxDate(actionListUserModels, actionDetailProcessModel.getColumnName(), action, dueDaysParameter);
                    // Both bounds are first collapsed to 0 so that bounds left from a previous row
                    // cannot conflict. The maximum is then set before the minimum, so the minimum
                    // is never applied above an old maximum.
                    datePicker.setMinDate(0);
                    datePicker.setMaxDate(0);
                    datePicker.setMaxDate(arrayList.get(1));
                    datePicker.setMinDate(arrayList.get(0));
                    datePicker.setEnabled(true);
                    edtRemarks.setEnabled(true);
                    btnClear.setEnabled(true);
                    btnClear.setVisibility(Button.VISIBLE);
                    // With the text "Save", btnOk takes the saving branch. A button reading "Ok"
                    // only dismisses the dialog.
                    btnOk.setText("Save");
                    btnClear.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    getActivity());
                            alert.setTitle("Clear data");
                            alert.setMessage("Do you want to clear the data?");
                            alert.setIcon(android.R.drawable.ic_dialog_alert);
                            alert.setPositiveButton("YES",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            edtRemarks.setText("");
                                            actionListDAO.clearActionProcessDetails(actionDetailProcessModel);
                                            actionListUserModels = actionListDAO.getActionListUsers(actionId);
                                            actionDetailProcessListAdapter = new ActionDetailProcessListAdapter(
                                                    getActivity(), actionListUserModels);
                                            lstUsers.setAdapter(actionDetailProcessListAdapter);
                                            actionDetailProcessListAdapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                            // Inside this listener `dialog` is the confirmation
                                            // dialog parameter, so the field is named through
                                            // ActionFragment.this to also close the date dialog.
                                            ActionFragment.this.dialog.dismiss();
                                        }
                                    });
                            alert.setNegativeButton("NO",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alert.show();


                        }
                    });
                    btnOk.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Button button = (Button) v;
                            if (button.getText().toString().equals("Ok")) {
                                dialog.dismiss();
                            } else {
                                try {
                                    actionDetailProcessModel.setRemarks(edtRemarks.getEditableText().toString());
                                    // The Date constructor counts years from 1900, hence the
                                    // subtraction. DatePicker months are already zero-based, as
                                    // the constructor expects.
                                    Date date = new Date(datePicker.getYear()
                                            - 1900, datePicker.getMonth(),
                                            datePicker.getDayOfMonth());
                                    // The date is stored as day-month-year text, the same pattern
                                    // as the dateFormat field.
                                    actionDetailProcessModel.setDate(new SimpleDateFormat("dd-MM-yyyy").format(date));
                                    // The step list is re-read after the update so that statuses
                                    // changed by the DAO, such as a following step becoming
                                    // editable, appear in the rows.
                                    actionListDAO.updateActionProcessDetails(actionDetailProcessModel, actionListUserModels, position);
                                    actionListUserModels = actionListDAO.getActionListUsers(actionId);
                                    actionDetailProcessListAdapter = new ActionDetailProcessListAdapter(getActivity(), actionListUserModels);
                                    lstUsers.setAdapter(actionDetailProcessListAdapter);
                                    actionDetailProcessListAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Argument keys must match the ones read in onCreateView.
     */
    public static ActionFragment newInstance(boolean isCurrent,
                                             long deficiencyId, String action) {
        ActionFragment actionFragment = new ActionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCurrent", isCurrent);
        bundle.putLong("deficiencyId", deficiencyId);
        bundle.putString("action", action);
        actionFragment.setArguments(bundle);
        return actionFragment;
    }
}
