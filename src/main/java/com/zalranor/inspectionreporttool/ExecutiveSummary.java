/*
 * Shows the sub-sections of one section as rows with editable comments, for the section id passed
 * in the launching intent. onCreate reads the intent extras, shows a prompt when the error count
 * is non-zero, loads the sub-sections through SubSectionListDAO and binds them to
 * ExecutiveSummaryAdapter. When a SET_COMMENTS result of type "EXE" comes back, onActivityResult
 * writes the comment into the adapter item at the returned index, then reloads the list from the
 * DAO and binds a new adapter.
 */
package com.zalranor.inspectionreporttool;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import helperClass.SessionManager;

import java.util.ArrayList;

import renviVik.SectionsListDAO;
import renviVik.SubSectionListDAO;

public class ExecutiveSummary extends AppCompatActivity {

    String sectionName;
    int sectionId;
    /**
     * Taken from the "CommentsError" extra; zero hides the prompt text, any other value shows it.
     */
    int exec_Count = 0;
    ListView executiveSummaryView;
    TextView comment;

    ArrayList<SubSectionsModel> subSectionsList;
    SubSectionListDAO subSectionListDAO;
    SectionsListDAO sectionListDao;
    ExecutiveSummaryAdapter executiveSummaryAdapter;

    private SessionManager session;
    TextView txtSecionName;
    /**
     * Request code that onActivityResult handles itself; results with any other code go to the
     * superclass.
     */
    private static final int SET_COMMENTS = 200;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.executive_summary_list);
        restoreActionBar();

        Bundle extras = getIntent().getExtras();
        // Without extras, sectionId stays 0 and exec_Count stays 0, so the prompt is hidden and
        // sub-sections are loaded for id 0.
        if(extras!= null){
            sectionName = extras.getString("SectionName");
            sectionId = extras.getInt("SectionID");
            exec_Count = extras.getInt("CommentsError");
        }


        session = new SessionManager(getApplicationContext());
        executiveSummaryView = (ListView)findViewById(R.id.executiveSummaryView);


        // When getAgreedBy is true the list blocks focus to its descendants, so the comment fields
        // in the rows cannot take focus.
        if(session.getAgreedBy()) {
            executiveSummaryView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        comment = (TextView)findViewById(R.id.comment);

        // Keeps the soft keyboard hidden when the screen opens, even though the rows hold editable
        // fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        if(exec_Count!=0){
            comment.setText("Please enter comments for the below sub-sections");
        }else{
            comment.setVisibility(View.GONE);
        }

        subSectionListDAO = new SubSectionListDAO(this);
        subSectionsList = subSectionListDAO.getSubSectionsList(sectionId);

        // The adapter holds this same list, so text typed into a row is written into these model
        // objects.
        executiveSummaryAdapter = new ExecutiveSummaryAdapter(ExecutiveSummary.this, subSectionsList);
        executiveSummaryView.setAdapter(executiveSummaryAdapter);
    }



    public void restoreActionBar(){
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setTitle("Executive Summary");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {

            // The home/up button closes the screen; returning false for other items leaves them to
            // default handling.
            case android.R.id.home :
                finish();
                return true;

            default:
                return false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle resultData;

        // A cancelled result returns before data is read, so extras are only read from results
        // with other codes.
        if(resultCode==RESULT_CANCELED){
            return;
        }
        switch (requestCode) {
            case SET_COMMENTS:
                resultData = data.getExtras();
                String comment = resultData.getString("Comments");
                String type = resultData.getString("Type");
                int index = resultData.getInt("Index");
                // Only "EXE" results change anything: the comment is set on the current item, then
                // the list is reloaded from the DAO and a fresh adapter is bound, so the rows are
                // rebuilt from the reloaded data.
                if (type.equals("EXE")) {
                    executiveSummaryAdapter.getItem(index).setComment(comment);
                    subSectionsList = subSectionListDAO.getSubSectionsList(sectionId);
                    executiveSummaryAdapter = new ExecutiveSummaryAdapter(ExecutiveSummary.this, subSectionsList);
                    executiveSummaryView.setAdapter(executiveSummaryAdapter);
                }
                break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
