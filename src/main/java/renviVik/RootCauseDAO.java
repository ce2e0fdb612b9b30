/*
 * Reads and writes the root-cause records of a deficiency in the local SQLite database, for two
 * families of causes: rows of MSCATCauseTypeList and rows of ABSMARCATCauseTypeList, each labelled
 * from AdminStructureEntity. Each method opens its own database from the shared dbHelper, runs one
 * query or write, and closes the connection in a finally block, so calls need no set order and
 * share no open state. Read failures are printed and the collection built so far is returned, so
 * callers get an empty or partial result rather than an exception.
 */
package renviVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import dradeBex.ActionDetailProcessModel;
import dradeBex.RootCauseModel;

import helperClass.IdNameObject;
import helperClass.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class RootCauseDAO {

    /**
     * Context given to the constructor; it also builds the SessionManager.
     */
    Context mConext;
    private static final String COMMA_SEP = ",";
    dbHelper mDbHelper;
    ArrayList<ActionDetailProcessModel> actionTypesArrayList;
    SessionManager sessionManager;

    public RootCauseDAO(Context context) {

        this.mDbHelper = new dbHelper(context);
        this.mConext = context;
        sessionManager = new SessionManager(mConext);
    }


    /**
     * Returns the MSCAT rows of one deficiency, grouped into lists keyed by ROOT_CAUSE_ID, with
     * each row's cause name, cause type id and remarks. The left join on MSCATCausesList needs
     * both the type id and the cause id to match, so a row whose cause is not in that list still
     * appears with a null CAUSE_TYPE.
     */
    public HashMap<Integer,ArrayList<RootCauseModel>> fetchMSCATRootCauseChildList(long defId){

        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<RootCauseModel> RootCause_array = new ArrayList<>();
        HashMap<Integer,ArrayList<RootCauseModel>> mapLevelChild = new HashMap<>();

        try {
            String query = " SELECT MSCAT.CAUSE_TYPE_ID AS ROOT_CAUSE_ID , " +
                    "MSCAT.REMARKS AS REMARKS , MSCATCAUSE.NAME AS CAUSE_TYPE, MSCATCAUSE.MSCAT_CAUSE_TYPE_ID AS CAUSE_TYPE_ID , " +
                    "ADMIN.NAME AS ROOT_CAUSE " +
                    " FROM MSCATCauseTypeList MSCAT " +
                    " LEFT JOIN MSCATCausesList MSCATCAUSE " +
                    " ON (MSCATCAUSE.MSCAT_CAUSE_TYPE_ID = MSCAT.CAUSE_TYPE_ID AND MSCATCAUSE.ID =MSCAT.CAUSE_ID) " +
                    "LEFT JOIN AdminStructureEntity ADMIN " +
                    " ON ADMIN.ID = MSCAT.CAUSE_TYPE_ID " +
                    "WHERE MSCAT.RPT_DEF_ID = "+defId+ " ORDER BY  ADMIN.NAME";


            cursor = mDb.rawQuery(query, null);
            // Id of the group being built; zero doubles as "no group open yet", so the first row
            // always opens a group.
            int indicatorIdTemp = 0;

            if (cursor.moveToFirst()) {

                // Consecutive rows with the same root cause id are collected into one list
                do {
                    // Example with ids 5, 5, 7: row one opens [r1] under 5, row two joins it, row
                    // three stores 5 -> [r1, r2] and opens [r3] under 7.
                    if( indicatorIdTemp !=0 && indicatorIdTemp == cursor.getInt(cursor.getColumnIndexOrThrow("ROOT_CAUSE_ID"))){

                        RootCause_array.add(new RootCauseModel( cursor.getInt(cursor.getColumnIndexOrThrow("ROOT_CAUSE_ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CAUSE_TYPE")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("CAUSE_TYPE_ID")), cursor.getString(cursor.getColumnIndexOrThrow("REMARKS"))));

                    } else {
                        // Stores the finished group before a new list replaces it; skipped on the
                        // first row, when no group exists.
                        if( indicatorIdTemp !=0){
                            mapLevelChild.put(indicatorIdTemp,RootCause_array);
                        }

                        RootCause_array = new ArrayList<>();
                        RootCause_array.add(new RootCauseModel( cursor.getInt(cursor.getColumnIndexOrThrow("ROOT_CAUSE_ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CAUSE_TYPE")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("CAUSE_TYPE_ID")), cursor.getString(cursor.getColumnIndexOrThrow("REMARKS"))));
                        indicatorIdTemp = cursor.getInt(cursor.getColumnIndexOrThrow("ROOT_CAUSE_ID"));

                    }

                } while (cursor.moveToNext());

            }

            // The last group is never stored inside the loop, so it is stored here; with no rows
            // the list stays empty and the map is returned empty.
            if(RootCause_array.size()>0){
                mapLevelChild.put(indicatorIdTemp,RootCause_array);
            }

        } catch (Exception e){
            e.printStackTrace();
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            // The database is closed even after a failed query, because each call opens its own
            // connection.
            mDb.close();
        }

        return mapLevelChild;

    }

    /**
     * Builds a query string for the root-cause name of one deficiency; the method runs nothing and
     * returns nothing.
     */
    public void fetchCurrentRootCauses(int defId ){

        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();

        String CURRENT_ROOT_CAUSE_QUERY = " SELECT  CASE WHEN IFNULL(MS_ADMIN.NAME , AB_ADMIN.NAME " +
                " ELSE IFNULL(AB_ADMIN.NAME , MS_ADMIN.NAME " +
                " END AS ROOT_CAUSE " +
                " FROM DradeBex DEF " +
                " LEFT JOIN ReportList RPT " +
                " ON RPT.ID = DEF.RPT_ID" +
                " LEFT JOIN AdminStructureEntity ADM " +
                " ON ADM.ID = RPT.ROOT_CAUSE_TYPE_ID" +
                " LEFT JOIN AdminStructureEntity MS_ADMIN " +
                " ON ADM.CODE = 'MSCAT' AND MS_ADMIN.RECORD_TYPE = 'MS'" +
                " LEFT JOIN AdminStructureEntity AB_ADMIN " +
                " ON ADM.CODE = 'AB' AND AB_ADMIN.RECORD_TYPE = 'AB'"+
                " WHERE DEF.ID = "+defId;

    }
    /**
     * Returns the MARCAT rows of one deficiency whose ABS.ID equals rootCauseId, grouped like the
     * MSCAT list but keyed by TYPE_ID. The inner join keeps only rows whose SORT_ORDER matches an
     * AB entry of AdminStructureEntity, and that entry's name becomes CAUSE_TYPE. This uses the
     * model constructor that takes the cause type as a string rather than an id.
     */
    public HashMap<Integer,ArrayList<RootCauseModel>> fetchMARCATRootCauseChildList(long defId,int rootCauseId){

        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<RootCauseModel> RootCause_array = new ArrayList<>();
        HashMap<Integer,ArrayList<RootCauseModel>> mapLevelChild = new HashMap<>();

        try {
            String query = " SELECT  ABS.TYPE_ID AS ID , ABS.TYPE_REMARKS AS REMARKS , ABSCAUSES.NAME AS CAUSE , ADM.NAME AS CAUSE_TYPE " +
                    " FROM ABSMARCATCauseTypeList ABS " +
                    " INNER JOIN AdminStructureEntity ADM " +
                    " ON ( ABS.SORT_ORDER = ADM.SORT_ORDER AND ADM.RECORD_TYPE ='AB') " +
                    "LEFT JOIN ABSMARCATCausesList ABSCAUSES " +
                    " ON ABS.TYPE_ID = ABSCAUSES.ID"+
                    " WHERE ABS.RPT_DEF_ID = "+defId+" AND ABS.ID = " +rootCauseId+
                    " ORDER BY ABS.ID";


            cursor = mDb.rawQuery(query, null);
            int indicatorIdTemp = 0;

            if (cursor.moveToFirst()) {

                do {
                    // Consecutive rows with the same TYPE_ID join the open list; a new id stores
                    // the previous group and opens another.
                    if( indicatorIdTemp !=0 && indicatorIdTemp == cursor.getInt(cursor.getColumnIndexOrThrow("ID"))){

                        RootCause_array.add(new RootCauseModel(cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CAUSE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CAUSE_TYPE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("REMARKS"))));

                    } else {
                        if( indicatorIdTemp !=0){
                            mapLevelChild.put(indicatorIdTemp,RootCause_array);
                        }
                        RootCause_array = new ArrayList<>();
                        RootCause_array.add(new RootCauseModel( cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CAUSE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("CAUSE_TYPE")), cursor.getString(cursor.getColumnIndexOrThrow("REMARKS"))));
                        indicatorIdTemp = cursor.getInt(cursor.getColumnIndexOrThrow("ID"));

                    }

                } while (cursor.moveToNext());

            }
            // Stores the final group, which the loop leaves open.
            if(RootCause_array.size()>0){
                mapLevelChild.put(indicatorIdTemp,RootCause_array);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            mDb.close();
        }

        return mapLevelChild;

    }


    /**
     * Lists the id and name of every MSCATCausesList entry of one cause type, for use as choices.
     */
    public ArrayList<IdNameObject> fetchAllCauses(int MSCATRootCauseId){
        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<IdNameObject> causeList = new ArrayList<>();
        try {
            String query = " SELECT ID,NAME" +
                    " FROM MSCATCausesList WHERE MSCAT_CAUSE_TYPE_ID = "+MSCATRootCauseId ;

            cursor = mDb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {

                    causeList.add(new IdNameObject(cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
                } while (cursor.moveToNext());
            }
            // The placeholder goes in after the rows, at index 0, so it is always first and is
            // present even when no cause matches; it is missing only if the query throws first.
            causeList.add(0,new IdNameObject(-1,"Select a cause"));

        } catch (Exception e){

            e.printStackTrace();
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            mDb.close();
        }
        return causeList;
    }



    /**
     * Adds one MSCATCauseTypeList row from the model's report, deficiency, cause type, cause and
     * remarks values. The result is the new row id, -1 when SQLiteDatabase.insert fails, or 0 when
     * an exception is thrown and caught.
     */
    public long insertMSCATRootCause(RootCauseModel rootCauseModel){

        SQLiteDatabase mDb;
        mDb = mDbHelper.getWritableDatabase();
        long insertedRowId = 0;
        try {

            ContentValues cv = new ContentValues();
            cv.put("RPT_ID", rootCauseModel.getReportId());
            cv.put("RPT_DEF_ID",rootCauseModel.getDeficiencyId());
            cv.put("CAUSE_TYPE_ID",rootCauseModel.getCauseTypeId());
            cv.put("CAUSE_ID",rootCauseModel.getRootCauseId());
            cv.put("REMARKS",rootCauseModel.getRemarks());

            insertedRowId = mDb.insert("MSCATCauseTypeList","",cv);

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {

            mDb.close();
        }
        return  insertedRowId;
    }

    /**
     * Overwrites cause type and remarks on every MSCATCauseTypeList row matching the model's
     * deficiency and report ids. CAUSE_ID is left as it was, and the count of changed rows is
     * dropped.
     */
    public void updateMSCATRootCause(RootCauseModel rootCauseModel){

        SQLiteDatabase mDb;
        mDb = mDbHelper.getWritableDatabase();
        try {

            ContentValues cv = new ContentValues();
            cv.put("CAUSE_TYPE_ID",rootCauseModel.getCauseTypeId());
            cv.put("REMARKS",rootCauseModel.getRemarks());

            // The two ids are bound as string arguments in the same order as the placeholders:
            // deficiency first, then report.
            mDb.update("MSCATCauseTypeList",
                    cv,
                    "RPT_DEF_ID" + " = ?"+" AND "+"RPT_ID" + " = ?",
                    new String[]{String.valueOf(rootCauseModel.getDeficiencyId()),String.valueOf(rootCauseModel.getReportId())});
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {

            mDb.close();
        }

    }
    /**
     * Returns id and name pairs for the root-cause headings of one deficiency, with recordType
     * "MS" or "AB" choosing the query. A null recordType throws inside the try, so the empty list
     * comes back.
     */
    public ArrayList<IdNameObject> fetchRootCauseHeaderList(long defId, String recordType){
        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<IdNameObject> rootCauseHeaders = new ArrayList<>();
        try {
            String query = null;
            if(recordType.equals("MS")){
                // Lists each MS entry of AdminStructureEntity when the deficiency's report is
                // current, or when a saved MSCAT row of this deficiency uses that entry. DISTINCT
                // collapses the duplicates that the joins can produce.
                query = " SELECT DISTINCT  ADM.ID AS CauseTypeId , ADM.NAME AS RootCause " +
                        " FROM AdminStructureEntity ADM "+
                        " LEFT JOIN DradeBex DEF "+
                        " ON DEF.ID = "+defId+" LEFT JOIN ReportList REP "+
                        " ON REP.ID = DEF.RPT_ID LEFT JOIN MSCATCauseTypeList MSCAT "+
                        " ON (MSCAT.CAUSE_TYPE_ID = ADM.ID AND MSCAT.RPT_DEF_ID = DEF.ID )"+
                        " WHERE ADM.RECORD_TYPE = '"+recordType+"' AND (REP.IS_CURRENT ='Y'  OR  MSCAT.RPT_ID IS NOT NULL )";
            }
            if(recordType.equals("AB")){
                // The AB headings come from saved ABSMARCATCauseTypeList rows of the deficiency,
                // named by the AB entry with the same SORT_ORDER and ordered by it.
                query = " SELECT  ABS.TYPE_ID AS CauseTypeId , ADM.NAME AS RootCause " +
                        " FROM ABSMARCATCauseTypeList ABS " +
                        " INNER JOIN AdminStructureEntity ADM " +
                        " ON (ADM.SORT_ORDER = ABS.SORT_ORDER AND ADM.RECORD_TYPE = 'AB') " +
                        "WHERE ABS.RPT_DEF_ID = "+defId+" ORDER BY ADM.SORT_ORDER"   ;
            }

            // With any other recordType the query is still null here.
            cursor = mDb.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    rootCauseHeaders.add(new IdNameObject( cursor.getInt(cursor.getColumnIndexOrThrow("CauseTypeId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("RootCause"))));

                } while (cursor.moveToNext());

            }

        } catch (Exception e){
            e.printStackTrace();
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            mDb.close();
        }

        return rootCauseHeaders;
    }
    /**
     * Returns ABSMARCATCauseTypeList ids of one deficiency, labelled "1", "2" and so on in row
     * order. Because the filter fixes RPT_DEF_ID and rows are grouped by that column, the list
     * holds at most one entry.
     */
    public ArrayList<IdNameObject> fetchMarcatCausesList(long defId){
        SQLiteDatabase mDb;
        mDb = mDbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<IdNameObject> rootCauseTags = new ArrayList<>();

        try {
            String query = null;
            query = " SELECT  ABS.ID AS Id " +
                        " FROM ABSMARCATCauseTypeList ABS " +
                        "WHERE ABS.RPT_DEF_ID = "+defId +" GROUP BY ABS.RPT_DEF_ID"   ;


            cursor = mDb.rawQuery(query, null);
            int count = 1;
            if (cursor.moveToFirst()) {
                do {
                    rootCauseTags.add(new IdNameObject( cursor.getInt(cursor.getColumnIndexOrThrow("Id")),
                            String.valueOf(count)));
                   count++;
                } while (cursor.moveToNext());

            }

        } catch (Exception e){
            e.printStackTrace();
        } finally {

            if (cursor != null) {

                cursor.close();
            }
            mDb.close();
        }

        return rootCauseTags;
    }



}
