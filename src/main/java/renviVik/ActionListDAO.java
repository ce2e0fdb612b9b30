/*
 * Reads and updates actions and their process steps in the app's SQLite database, and converts
 * dd-MM-yyyy date strings to and from milliseconds for date pickers. Step rows in
 * ActionDetailProcessList carry an ALLOW_EDIT flag. updateActionProcessDetails,
 * clearActionProcessDetails and updateEditStauts move rows between 'Y' and 'E', and the clear
 * method leaves 'N' rows untouched. fetchMinMaxDate works only on models already loaded by
 * getActionListUsers, and it builds its bounds with getDate and addDaysToDate. Each database
 * method except getDueDaysParameter opens its own connection and closes it in a finally block.
 * Failures are printed and swallowed, so a caller gets an empty result or a partial update and no
 * exception.
 */
package renviVik;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dradeBex.ActionDetailProcessModel;
import dradeBex.ActionListDetailsModel;

import helperClass.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * All action list related database operations are defined in this class
 *
 *
 */

public class ActionListDAO {


    /**
     * Every method gets a fresh readable or writable database from this helper rather than holding
     * one open across calls.
     */
    dbHelper mDbHelper;

    Context mConext;
    ArrayList<ActionDetailProcessModel> actionTypesArrayList;
    SessionManager sessionManager;
    private static final String COMMA_SEP = ",";


    /*
    hold the Context of an activity
     */
    public ActionListDAO(Context mContext) {
        mDbHelper = new dbHelper(mContext);
        this.mConext = mContext;
        this.sessionManager = new SessionManager(mConext);
    }

    /*
    Method to update all the status of action
     */
    public void updateActionProcessDetails(ActionDetailProcessModel actionProcessModel, ArrayList<ActionDetailProcessModel> actionProcessModelArrayList, int index) {

        // Marks the chosen step as 'E' while it is still 'Y', then writes the date, the session
        // user and the remarks, and sets that row back to 'Y'. Finally it marks as 'E' any earlier
        // step that is still 'Y' and has an empty DATE. The three statements run without a
        // transaction, so an exception part way leaves the earlier statements applied.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            String query = " UPDATE ActionDetailProcessList SET   ALLOW_EDIT = 'E'   WHERE ALLOW_EDIT = 'Y'  AND  PKEY_ID =  " + actionProcessModel.getId();

            String columnName = actionProcessModel.getColumnName();
            if (  columnName.equals("CORRECTED_ON") ||   columnName.equals("VERIFIED_CLOSED_ON")) {

                // For these two columns the first update also needs ACTION_PROCESS_ID to equal the
                // scalar subquery's result, and SQLite takes the first row that subquery returns.
                query = query + " AND  ACTION_PROCESS_ID =  (SELECT ID FROM ActionProcessList" +
                        " WHERE  COLUMN_NAME <> 'CORRECTED_ON' AND  COLUMN_NAME <> 'VERIFIED_CLOSED_ON') ";
            }

            db.execSQL(query);

            //Update date and user details
            String remarks = "";
            // getRemarks must not be null here. A NullPointerException is caught below after the
            // first update has already run.
            if (!actionProcessModel.getRemarks().isEmpty())
                remarks = actionProcessModel.getRemarks();

            db.execSQL("UPDATE ActionDetailProcessList SET DATE = ?,ACTION_DONE_BY_ID = " + sessionManager.getUserID() + ",ACTION_DONE_BY = ?,REMARKS = ?,ALLOW_EDIT = 'Y' WHERE PKEY_ID = " + actionProcessModel.getId(),
                    new Object[]{actionProcessModel.getDate(), sessionManager.getUserName(), remarks});

            // Covers positions 0 to index-2. For example, index 3 checks the steps at positions 0
            // and 1, and index 0 or 1 runs no iteration.
            for (int count = 0; count < index-1; count++) {

                db.execSQL(" UPDATE ActionDetailProcessList SET   ALLOW_EDIT = 'E'   WHERE ALLOW_EDIT = 'Y'  AND  PKEY_ID = " + actionProcessModelArrayList.get(count).getId() + " AND DATE = ''");

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }


    /*
    Method to clear the details of an action process and reset the edit status
     */
    public void clearActionProcessDetails(ActionDetailProcessModel actionProcessModel) {

        // A single UPDATE touches every row in the table whose ALLOW_EDIT is not 'N' and sets it
        // to 'Y'. The CASE expressions blank the date, doer and remarks only on the row whose
        // PKEY_ID matches.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            String query = "UPDATE ActionDetailProcessList SET  " +

                    "DATE = CASE WHEN PKEY_ID =" + actionProcessModel.getId() + " THEN '' ELSE DATE END " +
                    ",ACTION_DONE_BY_ID = CASE WHEN PKEY_ID =" + actionProcessModel.getId() + " THEN '' ELSE ACTION_DONE_BY_ID END " +
                    ",ACTION_DONE_BY = CASE WHEN PKEY_ID =" + actionProcessModel.getId() + " THEN '' ELSE ACTION_DONE_BY END " +
                    ",REMARKS = CASE WHEN PKEY_ID =" + actionProcessModel.getId() + " THEN '' ELSE REMARKS END " +
                    ",ALLOW_EDIT = 'Y'  WHERE ALLOW_EDIT <> 'N'";

            db.execSQL(query);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /*
    Method to delete the dates of action
     */
    public void deleteActionProcessDetails(int id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {
            // Only DATE and REMARKS are blanked. The doer columns and ALLOW_EDIT keep their
            // values.
            db.execSQL("UPDATE ActionDetailProcessList SET  DATE = '' ,REMARKS = ''  WHERE PKEY_ID = " + id);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /*
        Method to get and display the all action list
         */
    public ArrayList<ActionListDetailsModel> fetchActionList(long reportId, String seafarerCode) {
        // Returns one model per action of the report whose action type's CODE equals seafarerCode.
        // The list is empty if none match or if the query fails.
        ArrayList<ActionListDetailsModel> listActionListDetails = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursorALDetails = null;
        try {
            String columnNameString = "ACT.ID, " + "ACT.ACTION_DESCRIPTION, " + "ACT.RANK_NAME, " + "ACT.CREW_NAME";
            String queryString = "SELECT " + columnNameString + " FROM ActionDetailsList ACT " + " INNER JOIN AdminStructureEntity ADM " + " ON (ACT.ACTION_TYPE_ID = ADM.ID AND ADM.CODE = '" + seafarerCode + "')" + " WHERE ACT.RPT_DEF_ID = " + reportId + "";
            cursorALDetails = db.rawQuery(queryString, null);
            if (cursorALDetails.moveToFirst()) {
                // counter gives each row a 1-based serial number in cursor order, separate from
                // the database ID.
                int counter = 1;
                do {
                    ActionListDetailsModel alDetails = new ActionListDetailsModel(String.valueOf(counter), cursorALDetails.getLong(cursorALDetails.getColumnIndexOrThrow("ID")), cursorALDetails.getString(cursorALDetails.getColumnIndexOrThrow("ACTION_DESCRIPTION")), cursorALDetails.getString(cursorALDetails.getColumnIndexOrThrow("RANK_NAME")), cursorALDetails.getString(cursorALDetails.getColumnIndexOrThrow("CREW_NAME")));
                    listActionListDetails.add(alDetails);
                    counter += 1;
                } while (cursorALDetails.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorALDetails != null)
                cursorALDetails.close();
            db.close();
        }
        return listActionListDetails;
    }

    /*
    Method to get the action status of each action
     */
    public ArrayList<ActionDetailProcessModel> getActionListUsers(long actionId) {
        // Loads every process step of one action. The LEFT JOIN keeps steps that have no matching
        // ActionProcessList row, and for those the joined columns are null.
        ArrayList<ActionDetailProcessModel> listActionUsers = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            String columnNameString = "ACT.PKEY_ID, " + "ACTPROC.ID AS SORT_ORDER , " + "ACTPROC.DISPLAY_NAME, " + "ACTPROC.COLUMN_NAME, " + "ACT.DATE, " + "ACT.ACTION_DONE_BY, " + "ACT.ALLOW_EDIT, " + "ACT.REMARKS";
            String queryString = "SELECT  " + columnNameString + " FROM ActionDetailProcessList ACT " + " LEFT JOIN ActionProcessList ACTPROC " + " ON ACTPROC.ID = " + "ACT.ACTION_PROCESS_ID" + " WHERE ACT.ACTION_ID = " + actionId;
            cursor = db.rawQuery(queryString, null);

            if (cursor.moveToFirst()) {
                do {
                    ActionDetailProcessModel alUsers = new ActionDetailProcessModel(cursor.getInt(cursor.getColumnIndexOrThrow("PKEY_ID")), actionId, cursor.getInt(cursor.getColumnIndexOrThrow("SORT_ORDER")), cursor.getString(cursor.getColumnIndexOrThrow("DISPLAY_NAME")), cursor.getString(cursor.getColumnIndexOrThrow("COLUMN_NAME")), cursor.getString(cursor.getColumnIndexOrThrow("DATE")), cursor.getString(cursor.getColumnIndexOrThrow("ACTION_DONE_BY")), cursor.getString(cursor.getColumnIndexOrThrow("REMARKS")), cursor.getString(cursor.getColumnIndexOrThrow("ALLOW_EDIT")));
                    listActionUsers.add(alUsers);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        return listActionUsers;
    }


    /*
    Method to get the minimum and maximum selectable dates for the next action column
     */
    public List fetchMinMaxDate(ArrayList<ActionDetailProcessModel> actionDetailProcessModels, String nextcolumnName, String nextActionDetProcRecId, int position) {

        // Finds the last date for each known column name, then picks the bounds for
        // nextcolumnName. Any other column name yields [0, 0], and a missing or unparsable date
        // gives 0 for that bound. The result is a raw List holding two Long values, the minimum
        // first.
        List minMaxDate_List = new ArrayList();
        String raised_require_date = null;
        String due_by_date = null;
        String ext1_require_date = null;
        String ext1_approve_date = null;
        String ext2_approve_date = null;
        String ext2_upto_date = null;
        String corrective_date = null;
        String verifiedclosed_date = null;
        long minDate = 0;
        long maxDate = 0;


        // The two if-chains test disjoint column names, so a model matches at most one of them. A
        // later model with the same column name overwrites an earlier date.
        for (int i = 0; i < actionDetailProcessModels.size(); i++) {

            if (actionDetailProcessModels.get(i).getColumnName().equals("RAISED_ON"))
                raised_require_date = actionDetailProcessModels.get(i).getDate();
            else if (actionDetailProcessModels.get(i).getColumnName().equals("DUE_ON"))
                due_by_date = actionDetailProcessModels.get(i).getDate();
            else if (actionDetailProcessModels.get(i).getColumnName().equals("EXTENTION1_APPROVED_ON"))
                ext1_approve_date = actionDetailProcessModels.get(i).getDate();


            if (actionDetailProcessModels.get(i).getColumnName().equals("EXTENTION1_UPTO"))
                ext1_require_date = actionDetailProcessModels.get(i).getDate();
            else if (actionDetailProcessModels.get(i).getColumnName().equals("EXTENTION2_APPROVED_ON"))
                ext2_approve_date = actionDetailProcessModels.get(i).getDate();
            else if (actionDetailProcessModels.get(i).getColumnName().equals("EXTENTION2_UPTO"))
                ext2_upto_date = actionDetailProcessModels.get(i).getDate();
            else if (actionDetailProcessModels.get(i).getColumnName().equals("CORRECTED_ON"))
                corrective_date = actionDetailProcessModels.get(i).getDate();
            else if (actionDetailProcessModels.get(i).getColumnName().equals("VERIFIED_CLOSED_ON"))
                verifiedclosed_date = actionDetailProcessModels.get(i).getDate();
        }


        String currentDate, previousDate;


        if (nextcolumnName.equals("EXTENTION1_UPTO")) {
            previousDate = due_by_date;


            minDate = getDate(previousDate);

            currentDate = due_by_date;

            // 30 * 365 = 10950 days, roughly thirty years, which leaves the upper bound
            // practically open.
            maxDate = getDate(addDaysToDate(currentDate, 30 * 365));

        } else if (nextcolumnName.equals("EXTENTION2_UPTO")) {
            previousDate = ext1_require_date;


            // Adding one day makes the second extension start strictly after the first extension's
            // end date.
            minDate = getDate(addDaysToDate(previousDate, 1));

            currentDate = ext1_require_date;

            maxDate = getDate(addDaysToDate(currentDate, 30 * 365));


        } else if (nextcolumnName.equals("CORRECTED_ON")) {
            previousDate = raised_require_date;
            minDate = getDate(raised_require_date);
            // For these two columns the picker runs from the raised date up to the start of today.
            maxDate = getCurrentDateInMilliSec();

        } else if (nextcolumnName.equals("VERIFIED_CLOSED_ON")) {
            previousDate = raised_require_date;
            minDate = getDate(raised_require_date);
            maxDate = getCurrentDateInMilliSec();
        }


        minMaxDate_List.add(minDate);
        minMaxDate_List.add(maxDate);


        return minMaxDate_List;


    }

    /*
    Method to get the stored duedate parameters
     */
    public int getDueDaysParameter() {
        // A ParametersEntity row named DUEDATE_DAYS must exist and hold integer text. Otherwise
        // reading the cursor or parseInt throws, and nothing here catches it.
        int duedate_day_parameter;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String queryString = "SELECT VALUE FROM ParametersEntity WHERE NAME = 'DUEDATE_DAYS'";

        Cursor cParams = db.rawQuery(queryString, null);

        cParams.moveToFirst();
        duedate_day_parameter = Integer.parseInt(cParams.getString(cParams.getColumnIndexOrThrow("VALUE")));

        return duedate_day_parameter;
    }


    /*
    Method to convert a dd-MM-yyyy date to milliseconds
     */

    public long getDate(String date) {
        // Parses in the default time zone and returns midnight of that day in epoch milliseconds.
        // A null or unparsable string is caught and returns 0.
        String sdate = date;
        long minDateMilliSec = 0;

        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date1 = targetFormat.parse(sdate);
            minDateMilliSec = date1.getTime();
        } catch (ParseException | NullPointerException e) {

        }
        return minDateMilliSec;
    }

    /*
    Method to current date in milliseconds
     */
    public long getCurrentDateInMilliSec() {
        // Formatting today as dd-MM-yyyy and parsing it back drops the time of day, giving
        // midnight at the start of today in local time.
        long currentDate = 0;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String date = simpleDateFormat.format(calendar.getTime());

        try {

            Date date1 = simpleDateFormat.parse(date);
            currentDate = date1.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currentDate;
    }

    /*
    Method to update the edit status of the nearest previous action marked 'E'
     */
    public void updateEditStauts(ArrayList<ActionDetailProcessModel> actionProcessModelArrayList, int index) {
        // Walks backward from index-1 toward 0. The first step whose in-memory edit status is 'E'
        // is set back to 'Y' in the database, if its row still holds 'E', and the walk stops
        // there. With index 0 nothing runs.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {
            for (int count = index - 1; count >= 0; count--) {

                long id = actionProcessModelArrayList.get(count).getId();

                // The test uses the status cached in the model list, not the current database
                // value, so the list should come from a fresh getActionListUsers call.
                if (actionProcessModelArrayList.get(count).getEditStatus().equals("E")) {
                    db.execSQL(" UPDATE ActionDetailProcessList SET ALLOW_EDIT = 'Y'   WHERE ALLOW_EDIT = 'E'  AND  PKEY_ID = " + id);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }

    }


    /*
    Method to get the date in particular pattern
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Unlike the one-argument getDate, this overload formats epoch milliseconds with any
        // pattern the caller passes, using the default time zone.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /*
    Method to add days to a given date
     */
    public String addDaysToDate(String date, int days) {
        // Calendar.add carries overflow into the month and year, so adding 1 to the last day of a
        // month yields the first day of the next month. A negative days value subtracts.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Calendar cal = Calendar.getInstance();
        try {
            Date dateinsert = sdf.parse(date);
            cal.setTime(dateinsert); // convert your date to Calendar object

            cal.add(cal.DATE, days);
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            Date timeInserted = new Date(cal.getTimeInMillis());
            date = sdf.format(timeInserted);
            return date;
        } catch (ParseException | NullPointerException e) {

            e.printStackTrace();

        }

        // Returns null on a bad or missing date; getDate then fails to parse null and yields 0.
        return null;
    }



}
