/*
 * Keeps a local SQLite copy of inspection deficiencies (the DradeBex table) and of the lookup
 * lists around them, and reads them back as models for lists and pickers. Server JSON comes in
 * through the import methods, each of which empties one table and refills it from the JSON array
 * of the same name. New deficiencies depend on shared SessionManager state: insertCurrentReport
 * creates a current ReportList row and stores its ID and the open status ID in the session.
 * insertCurrentDeficiency reads those values, and calls insertCurrentReport first when the report
 * ID is still 0. fetchDeficiencyHeaderList and fetchDeficiencies take matching filter strings so
 * the headers line up with the grouped rows.
 */
package renviVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalranor.inspectionreporttool.QuestionModel;

import dradeBex.DeficiencyModel;

import helperClass.CommonFunctions;
import helperClass.IdNameObject;
import helperClass.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefectListDAO {
    /**
     * Source of every SQLiteDatabase used here; each method asks it for a database rather than
     * keeping one open on the instance.
     */
    dbHelper mDbHelper ;
    Context mConext ;

    private static final String COMMA_SEP = ",";

    /**
     * Holds the current SVI and INA report IDs and the open status ID that insertCurrentReport
     * writes and insertCurrentDeficiency reads; the inspection ID used when creating a report also
     * comes from here.
     */
    SessionManager sessionManager ;
    CommonFunctions commonFunctions ;
    /**
     * Builds the helper and the session objects from the same context passed in.
     */
    public DefectListDAO(Context mConext)
    {
        mDbHelper = new dbHelper(mConext);
        this.mConext = mConext;

        sessionManager = new SessionManager(this.mConext);
        commonFunctions = new CommonFunctions(this.mConext);
    }

    /**
     * Creates the current report row for reportType and records its ID in the session. The
     * INSERT...SELECT joins the inspection named by the session's inspection ID with the
     * ReportTypeList row whose CODE equals reportType, so when either is missing nothing is
     * inserted. The reference number is the vessel name, a slash, then the year, "/M", month and
     * day taken from SQLite's current time. IS_CURRENT is set to 'Y' so the follow-up query can
     * find this row again without a returned row ID.
     */
    public void insertCurrentReport(String reportType){
        SQLiteDatabase db  = mDbHelper.getReadableDatabase();

        /** Creates the current report row for the given report type in ReportList */
        String insertQuery = "INSERT INTO ReportList( REPORT_CODE,REFERENCE_NO,RAISED_ON,ROOT_CAUSE_TYPE_ID,IS_CURRENT)"
                + " SELECT ?,vesselName || '/'|| strftime('%Y/M%m%d', datetime('now')), datetime('now') , RPT_TYP.ROOT_CAUSE_TYPE_ID , 'Y' "
                + " FROM InspectionListEntityModel INSP  INNER JOIN ReportTypeList RPT_TYP ON RPT_TYP.CODE=?"
                + " where INSP.inspectionId=" + sessionManager.getInspecID() ;

        // Both placeholders take reportType: the first becomes REPORT_CODE, the second picks the
        // report type row whose ROOT_CAUSE_TYPE_ID is copied into the new report.
        db.execSQL(insertQuery, new Object[]{reportType, reportType});

        // Reads back the current row for this code together with the AdminStructureEntity row of
        // record type 'DS' and code 'OPN'; because that join is inner, no row comes back if the
        // status row is missing, and the session is then left unchanged.
        Cursor cur = db.rawQuery("SELECT RPT.ID,ADS.ID  FROM ReportList RPT "
                + " INNER JOIN AdminStructureEntity ADS ON ADS.RECORD_TYPE='DS' AND CODE='OPN' "
                + " WHERE RPT.REPORT_CODE = ? AND RPT.IS_CURRENT = ?", new String[]{reportType, "Y"});


        // Only the first matching row is used, so if several rows of this code are marked current,
        // the one SQLite returns first is stored.
        if(cur != null && cur.moveToFirst())
        {
            // Any code other than "SVI" lands in the INA slot, since the test checks only for
            // "SVI".
            if(reportType.equals("SVI"))
                sessionManager.setSVIRptID(cur.getLong(0));
            else
                sessionManager.setINARptID(cur.getLong(0));

            // Column 1 is the ID of the open status, later written as STATUS_ID of each new
            // deficiency.
            sessionManager.setOpenStatusID(cur.getInt(1));
        }

        db.close();
    }

    /**
     * Inserts a new open deficiency under the session's current report for reportType and returns
     * it as re-read by getDeficiencyDetails, which gives its ID, root cause type ID and code, and
     * report code. For "SVI" the row also carries the question and section IDs from deflist; for
     * every other type only RPT_ID and STATUS_ID are set, using the INA slot. Returns null when
     * the insert fails, because the row ID -1 matches no row.
     */
    public DeficiencyModel insertCurrentDeficiency(DeficiencyModel deflist, String reportType)
    {
        // This empty model is replaced by the result of getDeficiencyDetails below.
        DeficiencyModel currentDeficiency = new DeficiencyModel();
        /**
         * If report id for corresponding report type is not yet created, then we create a new report id for that corresponding report type first**/
        if((reportType.equals("SVI") && sessionManager.getSviRptID()==0) ||
                (reportType.equals("INA") && sessionManager.getInaRptID()==0)) {
            // A report is created only when the session slot for "SVI" or "INA" is still 0; other
            // codes skip this step and use whatever INA report ID is stored.
            insertCurrentReport(reportType);
        }

        // Opened after insertCurrentReport has already closed its own database.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        /** Insert Deficiency from SVI form */
        if(reportType.equals("SVI")) {
            /*** DradeBex Table:**/
            values.put("RPT_ID", sessionManager.getSviRptID());
            // The question ID stored here is what getCurrentQuesDetailsForSVI joins to
            // INSP_QuestionsEntity.QUESTION_ID.
            values.put("LPI_INSPECTION_SECTION_QUESTION_ID",deflist.getSectionQuestionID());
            values.put("STATUS_ID", sessionManager.getOpenStatusID());
            // INSP_REPORT_SECTION_ID decides which section group the row falls into in
            // fetchDeficiencies; rows without it are listed under 'Other Sections'.
            values.put("INSP_REPORT_SECTION_ID", deflist.getSectionID());
        }
        /** Insert Deficiency from INA form **/
        else {
            /*** DradeBex Table:**/
            values.put("RPT_ID", sessionManager.getInaRptID());
            values.put("STATUS_ID", sessionManager.getOpenStatusID());
        }

        // SQLite assigns the new ID here; insert returns -1 if the row could not be added.
        long newRowId = db.insert("DradeBex", "", values);

        // Read back through a separate query so the caller gets the report code and root cause
        // type that come from ReportList, not just the inserted values.
        currentDeficiency = getDeficiencyDetails(newRowId);

        db.close();

        return currentDeficiency;

    }

    /**
     * Removes one deficiency row by ID; rows in other tables that refer to it through RPT_DEF_ID
     * are not touched by this method.
     */
    public void deleteDeficiency(long deficiencyID)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  DradeBex WHERE ID="+deficiencyID);

    }

    /**
     * Replaces the whole DradeBex table with the "DradeBex" array from obj. Every listed key must
     * be present in each element, since getString throws on a missing key; the exception ends the
     * loop and keeps the rows already inserted. Values are stored as strings, numbers included,
     * because getString converts them to text.
     */
    public void insertDeficienyList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // The table is cleared before the JSON is checked, so a missing or null array leaves
        // DradeBex empty.
        db.execSQL(" Delete from  DradeBex");
        try
        {
            // obj.get throws when the key is absent, which the catch below absorbs; a JSON null
            // value compares equal to null under org.json's JSONObject.NULL, so the loop is
            // skipped in that case.
            if(  !obj.get("DradeBex").equals(null) ){

                // Each element must be a JSON object; any other element makes getJSONObject throw
                // and ends the import at that index.
                JSONArray jsonArray= obj.getJSONArray("DradeBex");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();
                    // Deleting the incoming ID right before inserting means that when the same ID
                    // appears twice in the array, the later element is the one kept.
                    db.execSQL(" Delete from  DradeBex where ID = ?", new Object[]{jsonobj.getString("ID").toString()});

                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("RPT_ID", jsonobj.getString("RPT_ID").toString());
                    values.put("SERIAL_NUMBER", jsonobj.getString("SERIAL_NUMBER").toString());
                    values.put("QUESTION_STANDARD", jsonobj.getString("QUESTION_STANDARD").toString());
                    values.put("QUESTION_STATEMENT", jsonobj.getString("QUESTION_STATEMENT").toString());
                    values.put("DESCRIPTION", jsonobj.getString("DESCRIPTION").toString());
                    values.put("QUESTION_ANSWER_ID", jsonobj.getString("QUESTION_ANSWER_ID").toString());
                    values.put("FREE_TEXT_ANSWER", jsonobj.getString("FREE_TEXT_ANSWER").toString());
                    values.put("RISK_SCORE_ID", jsonobj.getString("RISK_SCORE_ID").toString());
                    values.put("SEVERITY_ID", jsonobj.getString("SEVERITY_ID").toString());
                    values.put("FINAL_DUE_ON", jsonobj.getString("FINAL_DUE_ON").toString());
                    values.put("STATUS_ID", jsonobj.getString("STATUS_ID").toString());
                    values.put("SUB_CATEGORY_LIST_NAME", jsonobj.getString("SUB_CATEGORY_LIST_NAME").toString());
                    values.put("AREA_OF_ANALYSIS_ID", jsonobj.getString("AREA_OF_ANALYSIS_ID").toString());
                    values.put("PROCEDURE_MANUAL_REFERENCE", jsonobj.getString("PROCEDURE_MANUAL_REFERENCE").toString());
                    values.put("INSP_REPORT_SECTION_ID", jsonobj.getString("INSP_REPORT_SECTION_ID").toString());

                    // Rows are inserted one at a time with no transaction around the loop, so each
                    // insert is stored on its own.
                    db.insert("DradeBex","",values);

                }

            }
        }
        catch (Exception e)
        {
            // Errors are only printed; callers get no signal that the import stopped early.
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces SubCategoryList from the "SubCategoryList" array in the same way as
     * insertDeficienyList: clear first, skip on a JSON null, stop on the first missing key. These
     * rows feed fetchSubCategoryList, which filters them by RPT_CODE.
     */
    public void insertSubCategoryList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  SubCategoryList");
        try
        {
            if(  !obj.get("SubCategoryList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("SubCategoryList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("CODE", jsonobj.getString("CODE").toString());
                    values.put("NAME", jsonobj.getString("NAME").toString());
                    values.put("RPT_CODE", jsonobj.getString("RPT_CODE").toString());

                    db.insert("SubCategoryList", "", values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ReportTypeList from the "ReportTypeList" array. insertCurrentReport needs a row
     * here whose CODE matches the report type, or it inserts no report.
     */
    public void insertReportTypeList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ReportTypeList");
        try
        {
            if(  !obj.get("ReportTypeList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ReportTypeList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("CODE", jsonobj.getString("CODE").toString());
                    values.put("ROOT_CAUSE_TYPE_ID", jsonobj.getString("ROOT_CAUSE_TYPE_ID").toString());

                    db.insert("ReportTypeList", "", values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ReportSeverityList from the "ReportSeverityList" array; fetchSeverityList reads it
     * per RPT_CODE. The three mandatory flags are stored exactly as the JSON gives them.
     */
    public void insertReportSeverityList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ReportSeverityList");
        try
        {
            if(  !obj.get("ReportSeverityList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ReportSeverityList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("SEVERITY_ID", jsonobj.getString("SEVERITY_ID").toString());
                    values.put("RPT_CODE", jsonobj.getString("RPT_CODE").toString());
                    values.put("ROOT_CAUSE_MANDATORY", jsonobj.getString("ROOT_CAUSE_MANDATORY").toString());
                    values.put("CORRECTIVE_ACTION_MANDATORY", jsonobj.getString("CORRECTIVE_ACTION_MANDATORY").toString());
                    values.put("PREVENTIVE_ACTION_MANDATORY", jsonobj.getString("PREVENTIVE_ACTION_MANDATORY").toString());

                    db.insert("ReportSeverityList", "", values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ReportList from the "ReportList" array, with every imported row marked as not
     * current.
     */
    public void insertReportList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ReportList");
        try
        {
            if(  !obj.get("ReportList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ReportList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("REPORT_CODE", jsonobj.getString("REPORT_CODE").toString());
                    values.put("REFERENCE_NO", jsonobj.getString("REFERENCE_NO").toString());
                    values.put("RAISED_ON", jsonobj.getString("RAISED_ON").toString());
                    values.put("RAISED_BY", jsonobj.getString("RAISED_BY").toString());
                    values.put("ROOT_CAUSE_TYPE_ID", jsonobj.getString("ROOT_CAUSE_TYPE_ID").toString());
                    // Fixed to 'N', so imported reports never match the IS_CURRENT = 'Y' lookup in
                    // insertCurrentReport; in this class only insertCurrentReport writes 'Y'.
                    values.put("IS_CURRENT", "N");

                    db.insert("ReportList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces MSCATCauseTypeList from the array of the same name; each row ties a cause type and
     * a cause to a deficiency and a report through RPT_DEF_ID and RPT_ID.
     */
    public void insertMSCATRootCausesList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  MSCATCauseTypeList");
        try
        {
            if(  !obj.get("MSCATCauseTypeList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("MSCATCauseTypeList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("RPT_DEF_ID", jsonobj.getString("RPT_DEF_ID").toString());
                    values.put("RPT_ID", jsonobj.getString("RPT_ID").toString());
                    values.put("CAUSE_TYPE_ID", jsonobj.getString("CAUSE_TYPE_ID").toString());
                    values.put("CAUSE_ID", jsonobj.getString("CAUSE_ID").toString());
                    values.put("REMARKS", jsonobj.getString("REMARKS").toString());

                    db.insert("MSCATCauseTypeList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces MSCATCausesList from the array of the same name; MSCAT_CAUSE_TYPE_ID ties each
     * cause to its type.
     */
    public void insertMSCATCausesList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  MSCATCausesList");
        try
        {
            if(  !obj.get("MSCATCausesList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("MSCATCausesList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("MSCAT_CAUSE_TYPE_ID", jsonobj.getString("MSCAT_CAUSE_TYPE_ID").toString());
                    values.put("CODE", jsonobj.getString("CODE").toString());
                    values.put("NAME", jsonobj.getString("NAME").toString());

                    db.insert("MSCATCausesList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ABSMARCATCauseTypeList from the array of the same name; each row carries a report
     * and deficiency link, a type, remarks and a SORT_ORDER.
     */
    public void insertABSMARCATCauseTypeList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ABSMARCATCauseTypeList");
        try
        {
            if(  !obj.get("ABSMARCATCauseTypeList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ABSMARCATCauseTypeList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("RPT_ID", jsonobj.getString("RPT_ID").toString());
                    values.put("RPT_DEF_ID", jsonobj.getString("RPT_DEF_ID").toString());
                    values.put("TYPE_ID", jsonobj.getString("TYPE_ID").toString());
                    values.put("TYPE_REMARKS", jsonobj.getString("TYPE_REMARKS").toString());
                    values.put("SORT_ORDER", jsonobj.getString("SORT_ORDER").toString());

                    db.insert("ABSMARCATCauseTypeList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ABSMARCATCausesList from the array of the same name; PARENT_ID and TREE_NODE_LEVEL
     * keep each cause's place in a tree.
     */
    public void insertABSMARCATCausesList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ABSMARCATCausesList");
        try
        {
            if(  !obj.get("ABSMARCATCausesList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ABSMARCATCausesList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("PARENT_ID", jsonobj.getString("PARENT_ID").toString());
                    values.put("CODE", jsonobj.getString("CODE").toString());
                    values.put("NAME", jsonobj.getString("NAME").toString());
                    values.put("TREE_NODE_LEVEL", jsonobj.getString("TREE_NODE_LEVEL").toString());

                    db.insert("ABSMARCATCausesList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ActionDetailsList from the array of the same name; each action is tied to a report
     * and a deficiency and carries its type, description, rank and crew name.
     */
    public void insertActionDetailsList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ActionDetailsList");
        try
        {
            if(  !obj.get("ActionDetailsList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ActionDetailsList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("RPT_ID", jsonobj.getString("RPT_ID").toString());
                    values.put("RPT_DEF_ID", jsonobj.getString("RPT_DEF_ID").toString());
                    values.put("ACTION_TYPE_ID", jsonobj.getString("ACTION_TYPE_ID").toString());
                    values.put("ACTION_DESCRIPTION", jsonobj.getString("ACTION_DESCRIPTION").toString());
                    values.put("RANK_NAME", jsonobj.getString("RANK_NAME").toString());
                    values.put("CREW_NAME", jsonobj.getString("CREW_NAME").toString());
                    values.put("POSTPONED_TO_DRYDOCK", jsonobj.getString("POSTPONED_TO_DRYDOCK").toString());

                    db.insert("ActionDetailsList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ActionProcessList from the array of the same name, following the same clear, check
     * and insert steps as the other imports.
     */
    public void insertActionProcessList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ActionProcessList");
        try
        {
            if(  !obj.get("ActionProcessList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ActionProcessList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("DISPLAY_NAME", jsonobj.getString("DISPLAY_NAME").toString());
                    values.put("COLUMN_NAME", jsonobj.getString("COLUMN_NAME").toString());
                    values.put("IS_INSERT", jsonobj.getString("IS_INSERT").toString());

                    db.insert("ActionProcessList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces ActionDetailProcessList from the array of the same name; ACTION_ID and
     * ACTION_PROCESS_ID link each entry to an action and a process step.
     */
    public void insertActionDetailProcessList(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  ActionDetailProcessList");
        try
        {
            if(  !obj.get("ActionDetailProcessList").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("ActionDetailProcessList");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ACTION_ID", jsonobj.getString("ACTION_ID").toString());
                    values.put("ACTION_PROCESS_ID", jsonobj.getString("ACTION_PROCESS_ID").toString());
                    values.put("MODIFIED_ON", jsonobj.getString("MODIFIED_ON").toString());
                    values.put("DATE", jsonobj.getString("DATE").toString());
                    values.put("ACTION_DONE_BY", jsonobj.getString("ACTION_DONE_BY").toString());
                    values.put("ACTION_DONE_BY_ID", jsonobj.getString("ACTION_DONE_BY_ID").toString());
                    values.put("REMARKS", jsonobj.getString("REMARKS").toString());
                    values.put("ALLOW_EDIT", jsonobj.getString("ALLOW_EDIT").toString());

                    db.insert("ActionDetailProcessList","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces Position from the array of the same name, following the same clear, check and
     * insert steps as the other imports.
     */
    public void insertPosition(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  Position");
        try
        {
            if(  !obj.get("Position").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("Position");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("RANK_LEVEL", jsonobj.getString("RANK_LEVEL").toString());
                    values.put("CODE", jsonobj.getString("CODE").toString());
                    values.put("NAME", jsonobj.getString("NAME").toString());
                    values.put("ACTIVE", jsonobj.getString("ACTIVE").toString());

                    db.insert("Position","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Replaces Position_Covered_By from the array of the same name; RANK_ID links each entry to a
     * rank.
     */
    public void insertPositionCoveredBy(JSONObject obj){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.execSQL(" Delete from  Position_Covered_By");
        try
        {
            if(  !obj.get("Position_Covered_By").equals(null) ){

                JSONArray jsonArray= obj.getJSONArray("Position_Covered_By");
                for (int i=0; i < jsonArray.length(); i++) {
                    JSONObject jsonobj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();


                    values.put("ID", jsonobj.getString("ID").toString());
                    values.put("CODE", jsonobj.getString("CODE").toString());
                    values.put("NAME", jsonobj.getString("NAME").toString());
                    values.put("ACTIVE", jsonobj.getString("ACTIVE").toString());
                    values.put("RANK_ID", jsonobj.getString("RANK_ID").toString());

                    db.insert("Position_Covered_By","",values);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            db.close();
        }

    }

    /**
     * Sets one DradeBex column for the deficiency with ID deficiencyID, choosing the column from a
     * short key: SEVERITY, SUBCAT, AREAOFINSP, QUESID or COMMENTS. For example ("SEVERITY", "12",
     * 5) runs an update setting SEVERITY_ID to "12" where ID = 5. Any other key leaves values
     * empty and no update runs. Errors are printed and swallowed.
     */
    public void updateDeficiencyDetails(String columnName, String columnValue, long deficiencyID)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        try{
            ContentValues values = new ContentValues();
            // A null columnName throws here inside the try and is caught below, so nothing is
            // updated.
            if(columnName.equals("SEVERITY"))
                values.put("SEVERITY_ID",columnValue);

            else if(columnName.equals("SUBCAT"))
                values.put("SUB_CATEGORY_LIST_ID ",columnValue);

            else if(columnName.equals("AREAOFINSP"))
                values.put("AREA_OF_ANALYSIS_ID",columnValue);

            else if(columnName.equals("QUESID"))
                values.put("LPI_INSPECTION_SECTION_QUESTION_ID",columnValue);

            else if(columnName.equals("COMMENTS"))
                values.put("DESCRIPTION",columnValue);

            // values is only filled for the five keys, so this test passes exactly when one of
            // them matched.
            if(values.size() > 0 && (columnName.equals("SEVERITY") ||
                    columnName.equals("SUBCAT") ||
                    columnName.equals("AREAOFINSP") ||
                    columnName.equals("QUESID")  ||
                    columnName.equals("COMMENTS"))){
                // An ID that matches no row updates nothing and raises no error.
                db.update(
                        "DradeBex", values, "ID = ? ",
                        new String[]{String.valueOf(deficiencyID)});
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.close();
        }
    }

    /**
     * Returns deficiencies grouped by section, as a list of one-entry maps from section name to
     * that section's rows, in query order. defStatus must be "BOTH", "='OPN'" or "='COR'";
     * anything else returns an empty list. repCode is "ALL", "'OTHERS'" for report codes other
     * than SVI and INA, "<>'OTHERS'" for only SVI and INA, or a quoted code such as "'SVI'". A
     * viewSecID above 0 keeps only that section.
     */
    public ArrayList<HashMap<String,ArrayList<DeficiencyModel>>> fetchDeficiencies(String repCode, String defStatus, int viewSecID){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<DeficiencyModel> deficiencies = new ArrayList<>();
        ArrayList<HashMap<String,ArrayList<DeficiencyModel>>> deficiencyMapList = new ArrayList<>();
        HashMap<String,ArrayList<DeficiencyModel>> sectionDeficiencies = new HashMap<String, ArrayList<DeficiencyModel>>();
        Cursor cur = null;
        String currSection = null;
        String constraints = "";
        // Left join on the report's root cause type, so its code comes back as RootCauseTypeCode,
        // or null when the report has none.
        String ROOT_CAUSE = " LEFT JOIN AdminStructureEntity ADMINSTR  ON RPT.ROOT_CAUSE_TYPE_ID = ADMINSTR.ID";
        String rptCodeCondition = "";
        // Appended at the very end of the FROM clause, after the last join, so it acts as the
        // query's only WHERE.
        String viewSecCondition = (viewSecID>0?" WHERE DEF.INSP_REPORT_SECTION_ID = "+viewSecID:"");

        // Each status constraint ends with ")" because it closes the parenthesis opened after "ON
        // (ADMIN.ID = DEF.STATUS_ID" in the query; the inner join then drops rows whose status is
        // not the one asked for.
        if(defStatus.equals("BOTH"))
            constraints = " AND (ADMIN.CODE ='OPN' OR ADMIN.CODE='COR'))";
        else if(defStatus.equals("='OPN'") || defStatus.equals("='COR'") )
           constraints = " AND ADMIN.CODE"+defStatus+")";
        else
            return deficiencyMapList;

        // The report code test goes inside the ReportList join condition; because that join is
        // inner, deficiencies of excluded reports are dropped. A plain code is placed after " = ",
        // so "'SVI'" gives RPT.REPORT_CODE = 'SVI'.
        if(repCode.equals("'OTHERS'"))
            rptCodeCondition = " AND ( RPT.REPORT_CODE <>'SVI' AND RPT.REPORT_CODE <>'INA' )";

        else if(repCode.equals("<>'OTHERS'"))
            rptCodeCondition = " AND ( RPT.REPORT_CODE ='SVI' OR RPT.REPORT_CODE ='INA' )";

        else
            if(!repCode.equals("ALL"))
                rptCodeCondition =" AND RPT.REPORT_CODE = "+repCode ;

        // Cursor and database are closed in the finally block even when the query or a getter
        // throws; groups already completed before the error are still returned.
        try{
            // Rows are ordered by section sort order, the rows without a section after them by
            // deficiency ID, then by reference number, so all rows of one section arrive together.
            // The grouping loop below relies on that ordering.
            cur = db.rawQuery(" SELECT  DEF.ID AS DEF_ID , DEF.RPT_ID AS RPT_ID , DEF.QUESTION_STATEMENT, DEF.DESCRIPTION," +
                    " RPT.REFERENCE_NO, RPT.REPORT_CODE AS ReportType , ADMINSTR.CODE AS RootCauseTypeCode, SEC.ID AS SEC_ID ," +
                    " CASE WHEN IFNULL(SEC.ID,'')='' THEN 'Other Sections' ELSE SEC.DESCRIPTION END AS SectionName ," +
                    " ADM.NAME AS Severity , ADMIN.NAME AS Status " +
                    " FROM DradeBex DEF  INNER JOIN ReportList RPT  ON( RPT.ID= DEF.RPT_ID" + rptCodeCondition + ")" +
                    " LEFT JOIN AdminStructureEntity ADM  ON ADM.ID = DEF.SEVERITY_ID" +
                    ROOT_CAUSE +
                    " INNER JOIN AdminStructureEntity ADMIN  ON (ADMIN.ID = DEF.STATUS_ID" + constraints +
                    " LEFT JOIN INSP_SectionsEntity SEC  ON SEC.ID = DEF.INSP_REPORT_SECTION_ID" + viewSecCondition +
                    " ORDER BY SEC.SORT_ORDER IS NULL, CASE WHEN SEC.SORT_ORDER IS NULL THEN DEF.ID ELSE SEC.SORT_ORDER END, RPT.REFERENCE_NO", null);
            // An empty result skips the loop, and the size check after it then adds nothing.
            if (cur.moveToFirst())
            {
                do {
                    // A new group starts on the first row and whenever SectionName differs from
                    // the previous row's; a name that shows up again after another section becomes
                    // a second entry.
                    if(currSection == null || !currSection.equals(cur.getString(cur.getColumnIndexOrThrow("SectionName")))) {

                        // Stores the finished previous group before starting this one; on the
                        // first row there is no previous group yet.
                        if(currSection != null) {
                            sectionDeficiencies = new HashMap<String, ArrayList<DeficiencyModel>>();
                            sectionDeficiencies.put(currSection,deficiencies);
                            deficiencyMapList.add(sectionDeficiencies);

                        }
                        // A fresh list keeps the group just stored separate. Example: sections A,
                        // A, B store {A: 2 rows} here when B arrives, and B is added after the
                        // loop.
                        deficiencies = new ArrayList<>();
                        deficiencies.add(new DeficiencyModel(cur.getLong(cur.getColumnIndexOrThrow("DEF_ID")),
                             cur.getInt(cur.getColumnIndexOrThrow("SEC_ID")),
                                cur.getString(cur.getColumnIndexOrThrow("ReportType")),
                                cur.getString(cur.getColumnIndexOrThrow("RootCauseTypeCode")),
                                cur.getString(cur.getColumnIndexOrThrow("SectionName")),
                             cur.getString(cur.getColumnIndexOrThrow("QUESTION_STATEMENT")),
                             cur.getString(cur.getColumnIndexOrThrow("DESCRIPTION")),
                             cur.getString(cur.getColumnIndexOrThrow("REFERENCE_NO")),
                             cur.getString(cur.getColumnIndexOrThrow("Severity")),
                             cur.getString(cur.getColumnIndexOrThrow("Status"))));
                        // Recorded after the row is added; the next row is compared against it.
                        currSection = cur.getString(cur.getColumnIndexOrThrow("SectionName"));
                    }
                    else
                    {
                        // Same section as the previous row, so the row joins the open list.
                        deficiencies.add(new DeficiencyModel(cur.getLong(cur.getColumnIndexOrThrow("DEF_ID")),
                                cur.getInt(cur.getColumnIndexOrThrow("SEC_ID")),
                                cur.getString(cur.getColumnIndexOrThrow("ReportType")),
                                cur.getString(cur.getColumnIndexOrThrow("RootCauseTypeCode")),
                                cur.getString(cur.getColumnIndexOrThrow("SectionName")),
                                cur.getString(cur.getColumnIndexOrThrow("QUESTION_STATEMENT")),
                                cur.getString(cur.getColumnIndexOrThrow("DESCRIPTION")),
                                cur.getString(cur.getColumnIndexOrThrow("REFERENCE_NO")),
                                cur.getString(cur.getColumnIndexOrThrow("Severity")),
                                cur.getString(cur.getColumnIndexOrThrow("Status"))));
                    }
                }while(cur.moveToNext());
            }
            // The last group is never stored inside the loop, so it is added here. When the query
            // returns no rows, deficiencies is still the empty list from the start and nothing
            // is added.
            if(deficiencies.size() >0) {
                sectionDeficiencies = new HashMap<String, ArrayList<DeficiencyModel>>();
                sectionDeficiencies.put(currSection, deficiencies);
                deficiencyMapList.add(sectionDeficiencies);
            }


        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }

        // Each map holds one section, so reading the list in order gives sections by sort order
        // with 'Other Sections' last.
        return deficiencyMapList;
    }


    /**
     * Returns the distinct report groups (SVI, INA, OTHERS) that have deficiencies under the same
     * filters as fetchDeficiencies.
     */
    public ArrayList<String> fetchDeficiencyHeaderList(String repCode, String defStatus, int viewSecID){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<String> deficiencyHeaderList = new ArrayList<>();
        Cursor cur = null;

        String constraints = "";
        String rptCodeCondition = "";
        // As in fetchDeficiencies, this is the query's only WHERE and follows the last join.
        String viewSecCondition = (viewSecID>0?" WHERE DEF.INSP_REPORT_SECTION_ID = "+viewSecID:"");

      // The same status rules apply as in fetchDeficiencies: unknown values return an empty
      // list, and the constraint string closes the ON parenthesis.
      if(defStatus.equals("BOTH"))
          constraints = " AND (ADMIN.CODE ='OPN' OR ADMIN.CODE='COR'))";
      else if(defStatus.equals("='OPN'") || defStatus.equals("='COR'") )
          constraints = " AND ADMIN.CODE"+defStatus+")";
      else
          return deficiencyHeaderList;
        // Unlike fetchDeficiencies, this method appends repCode directly after the column name,
        // so callers pass it with its operator included, for example "='SVI'".
        if(repCode.equals("='OTHERS'"))
            rptCodeCondition = " AND ( RPT.REPORT_CODE <>'SVI' AND RPT.REPORT_CODE <>'INA' )";

        else if(repCode.equals("<>'OTHERS'"))
            rptCodeCondition = " AND ( RPT.REPORT_CODE ='SVI' OR RPT.REPORT_CODE ='INA' )";

        else
        if(!repCode.equals("ALL"))
            rptCodeCondition =" AND RPT.REPORT_CODE"+repCode ;

        try{
            // DISTINCT over the CASE expression gives at most three headers, SVI, INA and OTHERS,
            // in that order. They match the grouping that fetchDeficiencies uses for the same
            // filters.
            cur = db.rawQuery(" SELECT DISTINCT " +
                    " CASE WHEN RPT.REPORT_CODE = 'SVI' THEN 'SVI' WHEN RPT.REPORT_CODE = 'INA' THEN 'INA' ELSE 'OTHERS' END AS ReportCode" +
                    " FROM DradeBex DEF  INNER JOIN ReportList RPT  ON( RPT.ID= DEF.RPT_ID" + rptCodeCondition + ")" +
                    " INNER JOIN AdminStructureEntity ADMIN  ON (ADMIN.ID = DEF.STATUS_ID" + constraints +
                    " LEFT JOIN INSP_SectionsEntity SEC  ON SEC.ID = DEF.INSP_REPORT_SECTION_ID" + viewSecCondition +
                    " ORDER BY CASE WHEN RPT.REPORT_CODE = 'SVI' THEN 1 WHEN RPT.REPORT_CODE = 'INA' THEN 2 ELSE 3 END ", null);
            if (cur.moveToFirst())
            {
                // i always equals the current list size, so add(i, ...) appends in query order.
                int i = 0;
                do {
                    deficiencyHeaderList.add(i,cur.getString(cur.getColumnIndexOrThrow("ReportCode")));
                    i++;

                }while(cur.moveToNext());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }

        return deficiencyHeaderList;
    }

    /*** Function to extract all details about the deficiency****/
    public DeficiencyModel getDeficiencyHistory(long defID){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        DeficiencyModel deficiencyDetails = null;
        Cursor cur = null;
        try{
            // One row per deficiency ID; the lookups are left-joined, so a missing risk score,
            // area, severity or answer gives null fields rather than no row. Answer takes the free
            // text when QUESTION_ANSWER_ID is null or empty, otherwise the name of the chosen
            // answer.
            cur = db.rawQuery("SELECT DEF.SERIAL_NUMBER AS DefSerialNum , DEF.QUESTION_STATEMENT, DEF.DESCRIPTION, RISK.CODE," +
                    " AREAANS.NAME AS AreaOfInsp , SEV.NAME AS Severity ," +
                    " CASE WHEN IFNULL(DEF.QUESTION_ANSWER_ID,'')='' THEN DEF.FREE_TEXT_ANSWER ELSE ANS.NAME END AS Answer ," +
                    " DEF.SUB_CATEGORY_LIST_NAME" +
                    " FROM DradeBex DEF " +
                    " LEFT JOIN RiskScoreEntity RISK  ON RISK.ID = DEF.RISK_SCORE_ID" +
                    " LEFT JOIN AdminStructureEntity AREAANS  ON AREAANS.ID = DEF.AREA_OF_ANALYSIS_ID" +
                    " LEFT JOIN AdminStructureEntity SEV  ON SEV.ID = DEF.SEVERITY_ID" +
                    " LEFT JOIN AdminStructureEntity ANS  ON ANS.ID = DEF.QUESTION_ANSWER_ID" +
                    " WHERE DEF.ID = "+defID ,null);
            // When defID has no row the result stays null, and that is what the caller receives.
            if (cur.moveToFirst())
                deficiencyDetails = new DeficiencyModel(defID, 
                                                        cur.getInt(cur.getColumnIndexOrThrow("DefSerialNum")),
                                                        cur.getString(cur.getColumnIndexOrThrow("QUESTION_STATEMENT")),
                                                        cur.getString(cur.getColumnIndexOrThrow("DESCRIPTION")),
                                                        cur.getString(cur.getColumnIndexOrThrow("Answer")),
                                                        cur.getString(cur.getColumnIndexOrThrow("CODE")),
                                                        cur.getString(cur.getColumnIndexOrThrow("AreaOfInsp")),
                                                        cur.getString(cur.getColumnIndexOrThrow("Severity")),
                                                        cur.getString(cur.getColumnIndexOrThrow("SUB_CATEGORY_LIST_NAME"))
                                                        );
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }

        return deficiencyDetails;
    }

    /*** Function to extract the root cause type and report code of the deficiency****/
    public DeficiencyModel getDeficiencyDetails(long defID){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        DeficiencyModel deficiencyDetails = null;
        Cursor cur = null;
        try{
            // Left joins keep the row even when the deficiency has no report or the report has no
            // root cause type; those fields then come back null.
            cur = db.rawQuery("SELECT ROOT_CAUSE.ID, ROOT_CAUSE.CODE, RPT.REPORT_CODE" +
                    " FROM DradeBex DEF " +
                    " LEFT JOIN ReportList RPT  ON DEF.RPT_ID = RPT.ID" +
                    " LEFT JOIN AdminStructureEntity ROOT_CAUSE  ON ROOT_CAUSE.ID = RPT.ROOT_CAUSE_TYPE_ID" +
                    " WHERE DEF.ID = "+defID ,null);
            // The model takes its ID from the defID argument, not from the cursor.
            if (cur.moveToFirst())
                deficiencyDetails = new DeficiencyModel(defID,
                        cur.getInt(cur.getColumnIndexOrThrow("ID")),
                        cur.getString(cur.getColumnIndexOrThrow("CODE")),
                        cur.getString(cur.getColumnIndexOrThrow("REPORT_CODE"))
                );
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }

        return deficiencyDetails;
    }

    /**
     * Returns ID and name pairs of AdminStructureEntity rows whose RECORD_TYPE equals recordType,
     * in the order SQLite returns them, with no placeholder entry; a type with no rows gives an
     * empty list.
     */
    public ArrayList<IdNameObject> fetchMDMValues(String recordType){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<IdNameObject> mdmList = new ArrayList<>();
        Cursor cur = null;

        try{
            cur = db.rawQuery(" SELECT ID,NAME FROM AdminStructureEntity WHERE RECORD_TYPE = ?",
                    new String[]{recordType});
            if (cur.moveToFirst())
            {
                do {
                    mdmList.add(new IdNameObject(cur.getInt(cur.getColumnIndexOrThrow("ID")),
                                                cur.getString(cur.getColumnIndexOrThrow("NAME"))
                    ));
                }while(cur.moveToNext());
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }

        return mdmList;
    }

    /**
     * Returns the sub-categories stored for one report code, preceded by a "Select SubCategory"
     * entry with ID -1.
     */
    public ArrayList<IdNameObject> fetchSubCategoryList(String rptCode){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<IdNameObject> subCategoryList = new ArrayList<>();
        Cursor cur = null;

        try{
            cur = db.rawQuery(" SELECT ID,NAME FROM SubCategoryList WHERE RPT_CODE = ?",
                    new String[]{rptCode});
            if (cur.moveToFirst())
            {
                do {
                    subCategoryList.add(new IdNameObject(cur.getInt(cur.getColumnIndexOrThrow("ID")),
                            cur.getString(cur.getColumnIndexOrThrow("NAME"))
                    ));
                }while(cur.moveToNext());
            }
            // Added after the rows so it becomes index 0; with no matching rows the list holds
            // just this entry. If the query throws first, the entry is not added.
            subCategoryList.add(0,new IdNameObject(-1,"Select SubCategory"));

        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }
        return subCategoryList;
    }

    /**
     * Returns the severities allowed for repCode, named from AdminStructureEntity, preceded by
     * "Select Severity" with ID -1.
     */
    public ArrayList<IdNameObject> fetchSeverityList(String repCode){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<IdNameObject> severityList = new ArrayList<>();
        Cursor cur = null;

        try{
            // The RPT_CODE filter sits in the inner join's ON clause, which keeps only rows of
            // that code just as a WHERE would; severities with no matching AdminStructureEntity
            // row are dropped.
            cur = db.rawQuery(" SELECT  RPT.SEVERITY_ID, ADMIN .NAME FROM ReportSeverityList RPT " +
                            " INNER JOIN AdminStructureEntity ADMIN " +
                            " ON ( RPT.SEVERITY_ID = ADMIN.ID AND RPT.RPT_CODE = ?)"
                    , new String[]{repCode});
            if (cur.moveToFirst())
            {
                do {
                    severityList.add(new IdNameObject(cur.getInt(cur.getColumnIndexOrThrow("SEVERITY_ID")),
                            cur.getString(cur.getColumnIndexOrThrow("NAME"))
                    ));
                }while(cur.moveToNext());
            }
            // Same placeholder rule as fetchSubCategoryList: index 0, ID -1, and missing if the
            // query threw.
            severityList.add(0,new IdNameObject(-1,"Select Severity"));

        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }
        return severityList;
    }

    /**
     * Returns every row of INSP_QuestionsEntity as a serial number and statement, with no filter,
     * ordering or placeholder entry.
     */
    public ArrayList<IdNameObject> fetchQuestionList(String repCode){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<IdNameObject> questionList = new ArrayList<>();
        Cursor cur = null;

        try{
            cur = db.rawQuery(" SELECT SERIAL_NUMBER,QUESTION_STATEMENT FROM INSP_QuestionsEntity"
                    , null);
            if (cur.moveToFirst())
            {
                do {
                    // The serial number, not QUESTION_ID, becomes the ID of each entry.
                    questionList.add(new IdNameObject(cur.getInt(cur.getColumnIndexOrThrow("SERIAL_NUMBER")),
                            cur.getString(cur.getColumnIndexOrThrow("QUESTION_STATEMENT"))
                    ));
                }while(cur.moveToNext());
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }
        return questionList;
    }

   /**
    * Returns the question a deficiency was raised against, joined through
    * LPI_INSPECTION_SECTION_QUESTION_ID, which insertCurrentDeficiency sets for SVI rows. The
    * serial number comes from the deficiency row, while question ID, section and statement come
    * from the question. Returns null if deficienyID has no row.
    */
   public QuestionModel getCurrentQuesDetailsForSVI(long deficienyID){
       SQLiteDatabase db = mDbHelper.getReadableDatabase();
       QuestionModel currQuesDetails = null;
       Cursor cur = null;
       try{
           // Answer follows the same free-text-or-name rule as getDeficiencyHistory, using the
           // deficiency's own answer columns.
           cur = db.rawQuery("SELECT DEF.SERIAL_NUMBER AS serialNum , QUES.QUESTION_ID AS QuesId ," +
                   " QUES.INSP_REPORT_SECTION_ID AS SecId , QUES.QUESTION_STATEMENT AS QuesStmt ," +
                   " DEF.DESCRIPTION AS Desc , RISK.CODE AS RiskScore ," +
                   " CASE WHEN IFNULL(DEF.QUESTION_ANSWER_ID,'')='' THEN DEF.FREE_TEXT_ANSWER ELSE ANS.NAME END AS Answer " +
                   " FROM DradeBex DEF " +
                   " LEFT JOIN INSP_QuestionsEntity QUES  ON QUES.QUESTION_ID = DEF.LPI_INSPECTION_SECTION_QUESTION_ID" +
                   " LEFT JOIN AdminStructureEntity ANS  ON ANS.ID = DEF.QUESTION_ANSWER_ID" +
                   " LEFT JOIN RiskScoreEntity RISK  ON RISK.ID = DEF.RISK_SCORE_ID" +
                   " WHERE DEF.ID = "+deficienyID, null);

               if (cur.moveToFirst())
                   currQuesDetails = new QuestionModel( cur.getLong(cur.getColumnIndexOrThrow("QuesId")),
                           cur.getInt(cur.getColumnIndexOrThrow("SecId")),
                           cur.getInt(cur.getColumnIndexOrThrow("serialNum")),
                           cur.getString(cur.getColumnIndexOrThrow("QuesStmt")),
                           cur.getString(cur.getColumnIndexOrThrow("RiskScore")),
                           cur.getString(cur.getColumnIndexOrThrow("Answer")));

       }
       catch(Exception e){
           e.printStackTrace();
       }
       finally {
           if(cur !=null) cur.close();
           db.close();
       }

       return currQuesDetails;
   }

    /**
     * Returns all questions that have a QUESTION_ID, ordered by serial number, each with the risk
     * score code and answer stored on the question row itself, preceded by a "Select
     * Question/Standard" entry.
     */
    public ArrayList<QuestionModel> getCurrentQuesDetailsForINA(){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ArrayList<QuestionModel> currQuesDetails = new ArrayList<>();
        Cursor cur = null;
        try{
            cur = db.rawQuery("SELECT QUES.QUESTION_ID AS QuesId , QUES.SERIAL_NUMBER AS serialNum ," +
                    " QUES.QUESTION_STATEMENT AS QuesStmt , RISK.CODE AS RiskScore ," +
                    " CASE WHEN IFNULL(QUES.QUESTION_ANSWER_ID,'')='' THEN QUES.FREE_TEXT_ANSWER ELSE ANS.NAME END AS Answer " +
                    " FROM INSP_QuestionsEntity QUES " +
                    " LEFT JOIN AdminStructureEntity ANS  ON ANS.ID = QUES.QUESTION_ANSWER_ID" +
                    " LEFT JOIN RiskScoreEntity RISK  ON RISK.ID = QUES.RISK_SCORE_ID" +
                    " WHERE QUES.QUESTION_ID IS NOT NULL " +
                    " ORDER BY QUES.SERIAL_NUMBER ASC ", null);

            if (cur.moveToFirst())
            {
                do{
                    currQuesDetails.add(new QuestionModel(cur.getLong(cur.getColumnIndexOrThrow("QuesId")),
                            cur.getInt(cur.getColumnIndexOrThrow("serialNum")),
                            cur.getString(cur.getColumnIndexOrThrow("QuesStmt")),
                            cur.getString(cur.getColumnIndexOrThrow("RiskScore")),
                            cur.getString(cur.getColumnIndexOrThrow("Answer"))));
                }while(cur.moveToNext()) ;
            }
            // The placeholder at index 0 uses ID 0 and empty risk score and answer; it is skipped
            // if the query threw first.
            currQuesDetails.add(0,new QuestionModel(0,"Select Question/Standard","",""));
        }
        catch(Exception e){
            e.printStackTrace();
        }
        finally {
            if(cur !=null) cur.close();
            db.close();
        }

        return currQuesDetails;
    }
}
