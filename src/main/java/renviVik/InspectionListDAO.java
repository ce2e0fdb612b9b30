/*
 * Keeps two local SQLite tables of inspections in step with JSON payloads and reads them back as
 * model objects. InspectionListEntity holds assigned inspections with upper-case columns.
 * InspectionListEntityModel holds downloadable entries with camel-case columns and an isDownloaded
 * flag; inserts set that flag to "N" and the update methods change it. Every method takes its own
 * handle from the shared helper and closes it before returning, so no connection is held between
 * calls. Other queries read the Attachment table and, for the completion figure, the section,
 * question and risk tables too.
 */
package renviVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalranor.inspectionreporttool.ImageModel;
import com.zalranor.inspectionreporttool.InspectionListEntityModel;
import com.zalranor.inspectionreporttool.InspectionModel;

import helperClass.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectionListDAO {

    /**
     * Shared by all methods: each call gets a fresh readable or writable database from it and
     * closes that handle itself.
     */
    dbHelper mDbHelper;
    /**
     * Used only by insertInspFromLaptop, to record the ID of an inspection it stores.
     */
    SessionManager sessionManager;


    /**
     * Both collaborators are built from the passed context at once; no database is opened until a
     * method runs.
     */
    public InspectionListDAO(Context context){
        mDbHelper = new dbHelper(context);
        sessionManager = new SessionManager(context);
    }

    /**
     * Replaces the whole InspectionListEntity table with the records under the
     * "InspectionListEntity" key and returns them as models in the same order. Any JSON error is
     * caught and printed. The method then returns only the models built before the failure, and
     * rows already inserted stay in the table. The context argument is not read.
     */
    public ArrayList<InspectionModel> insertInspList(JSONObject obj, Context context){

        ArrayList<InspectionModel> inspListModel = new ArrayList<InspectionModel>();

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            // Clearing first makes the table mirror the payload exactly, so an empty array leaves
            // it empty.
            db.execSQL(" Delete from  InspectionListEntity");

            // In org.json, JSONObject.NULL equals null, so a JSON null under this key skips the
            // loop and leaves the table empty after the delete above. A missing key makes get
            // throw, which the catch handles.
            if(!obj.get("InspectionListEntity").equals(null)){
                JSONArray inspList = obj.getJSONArray("InspectionListEntity");

                for(int i=0; i < inspList.length(); i++){
                    JSONObject repSet = inspList.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    // Each field is stored in its string form; a missing field throws here, before
                    // this record is inserted.
                    values.put("ID", repSet.getString("ID").toString());
                    values.put("VESSEL_OBJECT_ID", repSet.getString("VESSEL_OBJECT_ID").toString());
                    values.put("INSP_REPORT_SET_ID", repSet.getString("INSP_REPORT_SET_ID").toString());
                    values.put("INSPECTION_TITLE", repSet.getString("INSPECTION_TITLE").toString());
                    values.put("VSL_CODE", repSet.getString("VSL_CODE").toString());
                    values.put("VESSEL_NAME", repSet.getString("VESSEL_NAME").toString());
                    values.put("ROLE", repSet.getString("ROLE").toString());
                    values.put("REPORT_SET_TITLE", repSet.getString("REPORT_SET_TITLE").toString());
                    values.put("INSPECTION_COMMENCED", repSet.getString("INSPECTION_COMMENCED").toString());
                    values.put("INSPECTION_COMPLETED", repSet.getString("INSPECTION_COMPLETED").toString());
                    values.put("INSPECTION_PLACE", repSet.getString("INSPECTION_PLACE").toString());
                    values.put("FILE_SIZE", repSet.getString("FILE_SIZE").toString());
                    // Local time of the write in milliseconds, not a value from the payload.
                    values.put("Timestamp", System.currentTimeMillis());
                    db.insert("InspectionListEntity", "", values);

                    // The model reads ID as a long and INSP_REPORT_SET_ID as an int. A non-numeric
                    // value therefore throws after the row was already inserted, leaving a stored
                    // row with no matching model.
                    InspectionModel inspectionModel = new InspectionModel(repSet.getLong("ID"), repSet.getInt("INSP_REPORT_SET_ID"), repSet.getString("INSPECTION_TITLE"),
                            repSet.getString("VESSEL_NAME"), repSet.getString("REPORT_SET_TITLE"),
                            repSet.getString("INSPECTION_COMMENCED"), repSet.getString("FILE_SIZE"));
                    inspListModel.add(inspectionModel);

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            db.close();
        }
        return inspListModel;
    }

    /**
     * Appends the entries under the lower-case "inspectionListEntity" key to
     * InspectionListEntityModel without clearing it first, so the new rows are added to whatever
     * is already stored. The context argument is not read.
     */
    public ArrayList<InspectionListEntityModel> insertInspListEntity(JSONObject obj, Context context){

        ArrayList<InspectionListEntityModel> inspEntityListModel = new ArrayList<InspectionListEntityModel>();

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            if(!obj.get("inspectionListEntity").equals(null)){
                JSONArray inspList = obj.getJSONArray("inspectionListEntity");

                for(int i=0; i < inspList.length(); i++){
                    JSONObject repSet = inspList.getJSONObject(i);
                    ContentValues values = new ContentValues();

                    values.put("id", repSet.getString("id").toString());
                    values.put("downloadURL", repSet.getString("downloadURL").toString());
                    values.put("timeStamp", repSet.getString("timeStamp").toString());
                    values.put("inspectionId", repSet.getString("inspectionId").toString());
                    values.put("inspectionName", repSet.getString("inspectionName").toString());
                    values.put("vesselName", repSet.getString("vesselName").toString());
                    values.put("inspectionDate", repSet.getString("inspectionDate").toString());
                    values.put("inspectionCompletedDate", repSet.getString("inspectionCompletedDate").toString());
                    values.put("inspectionPlace", repSet.getString("inspectionPlace").toString());
                    values.put("status", repSet.getString("status").toString());
                    // New entries always start as not downloaded, whatever the payload says;
                    // updateIsDownloaded changes the flag later.
                    values.put("isDownloaded", "N");
                    db.insert("InspectionListEntityModel", "", values);

                    // The returned model gets the same "N" flag, so it matches the stored row.
                    InspectionListEntityModel inspEntityModel = new InspectionListEntityModel(repSet.getString("id"), repSet.getString("downloadURL"),
                            repSet.getString("timeStamp"), repSet.getString("inspectionId"),
                            repSet.getString("inspectionName"), repSet.getString("vesselName"),
                            repSet.getString("inspectionDate"), repSet.getString("inspectionCompletedDate"), repSet.getString("inspectionPlace"), repSet.getString("status"), "N");
                    inspEntityListModel.add(inspEntityModel);

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            db.close();
        }
        return inspEntityListModel;
    }

    /**
     * Overload that stores models that are already built instead of JSON. Like
     * insertInspListEntity, it appends without clearing and sets isDownloaded to "N" for each
     * entry. An exception ends the loop and keeps the rows inserted so far.
     */
    public void insertInspList(ArrayList<InspectionListEntityModel> inspList, Context context){

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            for(int i=0; i < inspList.size(); i++){
                ContentValues values = new ContentValues();

                values.put("id", inspList.get(i).getId());
                values.put("downloadURL", inspList.get(i).getDownloadURL());
                values.put("timeStamp", inspList.get(i).getTimeStamp());
                values.put("inspectionId", inspList.get(i).getInspectionId());
                values.put("inspectionName", inspList.get(i).getInspectionName());
                values.put("vesselName", inspList.get(i).getVesselName());
                values.put("inspectionDate", inspList.get(i).getInspectionDate());
                values.put("inspectionCompletedDate", inspList.get(i).getInspectionCompletedDate());
                values.put("status", inspList.get(i).getStatus());
                values.put("inspectionPlace", inspList.get(i).getInspectionPlace());
                values.put("isDownloaded", "N");
                db.insert("InspectionListEntityModel", "", values);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            db.close();
        }
    }

    /**
     * Merges the records under "InspectionListEntity" into the table one by one instead of
     * replacing it. Records absent from the payload keep their rows. A failure on one record stops
     * the loop, and the records before it stay stored.
     */
    public void insertInspFromLaptop(JSONObject obj) {

        ArrayList<InspectionModel> inspListModel = new ArrayList<InspectionModel>();

        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        try {

            if(!obj.get("InspectionListEntity").equals(null)){
                JSONArray inspList = obj.getJSONArray("InspectionListEntity");

                for(int i=0; i < inspList.length(); i++){
                    JSONObject repSet = inspList.getJSONObject(i);
                    ContentValues values = new ContentValues();

                    // Deleting by ID before inserting acts as an upsert, so receiving the same
                    // inspection twice leaves one row.
                    db.delete("InspectionListEntity", "ID = ?", new String[]{repSet.getString("ID").toString()});

                    values.put("ID", repSet.getString("ID").toString());
                    values.put("VESSEL_OBJECT_ID", repSet.getString("VESSEL_OBJECT_ID").toString());
                    values.put("INSP_REPORT_SET_ID", repSet.getString("INSP_REPORT_SET_ID").toString());
                    values.put("INSPECTION_TITLE", repSet.getString("INSPECTION_TITLE").toString());
                    values.put("VSL_CODE", repSet.getString("VSL_CODE").toString());
                    values.put("VESSEL_NAME", repSet.getString("VESSEL_NAME").toString());
                    values.put("ROLE", repSet.getString("ROLE").toString());
                    values.put("REPORT_SET_TITLE", repSet.getString("REPORT_SET_TITLE").toString());
                    values.put("INSPECTION_COMMENCED", repSet.getString("INSPECTION_COMMENCED").toString());
                    values.put("INSPECTION_COMPLETED", repSet.getString("INSPECTION_COMPLETED").toString());
                    values.put("INSPECTION_PLACE", repSet.getString("INSPECTION_PLACE").toString());
                    values.put("FILE_SIZE", repSet.getString("FILE_SIZE").toString());
                    values.put("Timestamp", System.currentTimeMillis());
                    db.insert("InspectionListEntity", "", values);

                    InspectionModel inspectionModel = new InspectionModel(repSet.getLong("ID"), repSet.getInt("INSP_REPORT_SET_ID"), repSet.getString("INSPECTION_TITLE"),
                            repSet.getString("VESSEL_NAME"), repSet.getString("REPORT_SET_TITLE"),
                            repSet.getString("INSPECTION_COMMENCED"), repSet.getString("FILE_SIZE"));
                    inspListModel.add(inspectionModel);
                    // Runs for every record, so after the loop the session holds the ID of the
                    // last record processed.
                    sessionManager.setInspecID(Long.parseLong(repSet.getString("ID").toString()));
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }finally{
            db.close();
        }
    }
    /**
     * Looks up a downloadable entry by inspectionId and joins its cover photo, an Attachment row
     * of type 'CPG' whose REF_ROW_ID equals the inspection ID. The LEFT JOIN keeps the entry even
     * when it has no photo.
     */
    public InspectionListEntityModel getInspection(long inspectionId){
        InspectionListEntityModel inspectionData;

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor;

        String query = "SELECT INS.inspectionId, INS.inspectionName, " +
                "INS.vesselName, INS.inspectionDate, INS.inspectionCompletedDate, INS.inspectionPlace, " +
                "IMG.FILE_BLOB, IMG.ID " +
                "FROM InspectionListEntityModel INS " +
                "LEFT JOIN Attachment IMG  ON INS.inspectionId= IMG.REF_ROW_ID AND IMG.ATTACHMENT_TYPE='CPG'  " +
                "WHERE INS.inspectionId="+inspectionId;
        cursor = db.rawQuery(query, null);
        // Default model returned when no row matches, so callers get an empty object rather than
        // null.
        inspectionData = new InspectionListEntityModel();

        if(cursor.moveToFirst()){
            // Each row overwrites the previous model, so when there are several cover photos the
            // last row the query returns wins.
            do{
                inspectionData = new InspectionListEntityModel(cursor.getString(cursor.getColumnIndexOrThrow("inspectionId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("inspectionName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("vesselName")),
                        cursor.getString(cursor.getColumnIndexOrThrow("inspectionDate")),
                        cursor.getString(cursor.getColumnIndexOrThrow("inspectionCompletedDate")),
                        cursor.getString(cursor.getColumnIndexOrThrow("inspectionPlace")),
                        cursor.getString(cursor.getColumnIndexOrThrow("FILE_BLOB")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("ID")));
            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return inspectionData;
    }

    /**
     * Returns a flat, untyped list with the vessel name followed by the commencement date for each
     * row whose ID matches. One match gives a two-item list; no match gives an empty list.
     */
    public List fetchDateandName(String inspecId) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query("InspectionListEntity", new String[] {"VESSEL_NAME","INSPECTION_COMMENCED"}, "ID=?",
                new String[] { inspecId }, null, null, null, null);

        List inspNamedate = new ArrayList();

        if(cursor.moveToFirst()){
            do{
                inspNamedate.add(cursor.getString(cursor.getColumnIndexOrThrow("VESSEL_NAME")));
                inspNamedate.add(cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMMENCED")));

            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return inspNamedate;
    }

    // Share of completed items (cover photo, sections, additional photos) in percent
    public Integer getCompletePercentage() {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();


       // The query unions three kinds of rows, each with a total TOT and a count of missing items
       // ERR. The outer SELECT sums both and returns TOT minus ERR as ANS. The cover-photo part is
       // an aggregate without GROUP BY, so it always yields one row with TOT 1. Its ERR is 1 when
       // no 'CPG' attachment exists, otherwise the number of them lacking a description. The
       // additional-photo part counts 'APH' attachments as TOT and the undescribed ones as ERR.
       // Because the cover-photo row always exists, the summed TOT is at least 1.
       String query =   " SELECT  SUM(A.TOT) - SUM(A.ERR) ANS,SUM(A.TOT) TOT FROM( "+


                " select  1 TOT,CASE WHEN ATTACHMENT_TYPE IS NULL THEN 1 ELSE  COUNT(CASE WHEN  IFNULL(FILE_DESCRIPTION,'')=''   THEN 1 ELSE NULL END) END  ERR FROM Attachment where ATTACHMENT_TYPE='CPG' " +

               " UNION ALL " +

                " select ( COUNT(DISTINCT QUES.ID)  + COUNT(DISTINCT SUB_SEC.ID) ) + COUNT(DISTINCT SEC_COMM.ID) +CASE WHEN (SQ.TAB_TYPE='Q' ) THEN 1 ELSE 0 END TOT" +
                "\t\t, SUM(CASE WHEN (SQ.TAB_TYPE='Q' AND ((IFNULL(QUES.QUESTION_ANSWER_ID,'')='' AND IFNULL(QUES.FREE_TEXT_ANSWER,'')='')" +
                "       OR (IFNULL(QUES.RISK_ID,'')='')" +
                "       OR (IFNULL(QUES.COMMENT,'')='' AND QUES.COMMENT_MANDATORY = 'Y' )" +
                "   )) THEN 1 " +
                " WHEN    (SQ.TAB_TYPE = 'T' AND  IFNULL(SUB_SEC.DESCRIPTION,'')=''  )"+
                "   THEN 1 ELSE 0 END  )" +
                " +          CASE WHEN SQ.TAB_TYPE='Q'  AND IFNULL(SEC_COMM.COMMENTS,'')='' THEN 1 ELSE 0 END\t" +
                " +          CASE WHEN SQ.TAB_TYPE='Q'  AND (IFNULL(SEC_IMG_TOTAL.imgTotal,0) != 2 OR IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) != 0) THEN 1 ELSE 0 END Q " +
                " FROM INSP_SectionsEntity SQ" +
                " LEFT JOIN INSP_SEC_MainComments SEC_COMM " +
                " ON SQ.ID= SEC_COMM.INSP_REPORT_SECTION_ID" +
                " LEFT JOIN INSP_SubSectionsEntity SUB_SEC  ON SQ.ID= SUB_SEC.INSP_REPORT_SECTION_ID " +
                "     LEFT JOIN (SELECT REF_ROW_ID,  COUNT(REF_ROW_ID) AS imgTotal, (COUNT(REF_ROW_ID) -       " +
                "(SUM(CASE WHEN IFNULL( FILE_DESCRIPTION,'')<>'' THEN 1 ELSE 0 END))) AS imgDescTotal " +
                "FROM Attachment GROUP BY REF_ROW_ID) AS SEC_IMG_TOTAL ON SEC_COMM.ID=REF_ROW_ID" +
                " LEFT JOIN  " +
                " (SELECT  QUES.ID,QUES.INSP_REPORT_SECTION_ID ,QUES.QUESTION_ANSWER_ID ,QUES.FREE_TEXT_ANSWER,QUES.COMMENT," +
                "       RISK.ID RISK_ID,RISK.COMMENT_MANDATORY" +
                "  FROM INSP_QuestionsEntity QUES" +
                "  LEFT JOIN RiskScoreEntity RISK" +
                "  ON QUES.RISK_SCORE_ID = RISK.ID" +
                "  ) QUES" +
                "  ON SQ.ID= QUES.INSP_REPORT_SECTION_ID" +
                "  GROUP BY SQ.ID ,SQ.TAB_TYPE" +
                " UNION ALL" +
                "  select COUNT(ID) TOT, CASE WHEN COUNT(ID)=0 THEN 0 ELSE  COUNT(CASE WHEN IFNULL(FILE_DESCRIPTION,'')=''   THEN 1 ELSE NULL END) END ERR  FROM Attachment where ATTACHMENT_TYPE='APH'  )A ";



        // The section part yields one row per section. TOT counts its distinct questions,
        // sub-sections and main comments, plus one for a 'Q' tab. ERR counts question rows that
        // have no answer id and no free text, have no risk score, or have an empty comment where
        // the risk marks the comment mandatory. For a 'T' tab, ERR counts sub-sections without a
        // description. A 'Q' section adds one error for an empty main comment, and one more unless
        // that comment has exactly two attachments, all described.
        Cursor cursor = db.rawQuery(query, null);

        Integer percentage = 0;

        if(cursor.moveToFirst()){
            do{
                // ANS divided by TOT, scaled to percent and rounded. For example, TOT 20 and ANS
                // 15 give 15 / 20 * 100 = 75. The outer query has no GROUP BY, so it returns one
                // row and the loop runs once.
                percentage = Integer.parseInt(String.valueOf(Math.round(cursor.getDouble(0) / Double.parseDouble(String.valueOf(cursor.getDouble(1))) * 100)));
            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return percentage;
    }

    /**
     * Only the first 'CPG' attachment for the inspection is read; null when there is none.
     */
    public ImageModel fetchInspectionVesselImage(long inspecId) {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query("Attachment", new String[] {"ID", "REF_ROW_ID", "TINDEX",
                        "FILE_NAME","FILE_DESCRIPTION","ATTACHMENT_TYPE","FILE_BLOB"}, "REF_ROW_ID=? AND ATTACHMENT_TYPE ='CPG' ",
                new String[] { String.valueOf(inspecId) }, null, null, null, null);

        ImageModel imageModel = null;
        // With no ORDER BY, SQLite decides which matching row comes first.
        if (cursor.moveToFirst()) {
            imageModel = new ImageModel(cursor.getLong(cursor.getColumnIndexOrThrow("ID")),cursor.getLong(cursor.getColumnIndexOrThrow("REF_ROW_ID")),
                cursor.getInt(cursor.getColumnIndexOrThrow("TINDEX")), cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME"))
                ,cursor.getString(cursor.getColumnIndexOrThrow("FILE_DESCRIPTION")), cursor.getString(cursor.getColumnIndexOrThrow("ATTACHMENT_TYPE"))
                ,cursor.getString(cursor.getColumnIndexOrThrow("FILE_BLOB")));
        }

        cursor.close();
        db.close();

        return imageModel;
    }

    /**
     * Returns every stored assigned inspection as a model, in the order SQLite returns them since
     * no ordering is given. An empty table gives an empty list.
     */
    public ArrayList<InspectionModel> getInspectionList() {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        Cursor cursor = db.query("InspectionListEntity", new String[] {"ID", "INSP_REPORT_SET_ID", "INSPECTION_TITLE",
                "VESSEL_NAME","REPORT_SET_TITLE","INSPECTION_COMMENCED","FILE_SIZE"}, null,
                null, null, null, null, null);

        ArrayList<InspectionModel> arrayList = new ArrayList<>();
        if(cursor.moveToFirst()){
            do{
                InspectionModel inspectionModel = new InspectionModel(cursor.getLong(cursor.getColumnIndexOrThrow("ID")), cursor.getInt(cursor.getColumnIndexOrThrow("INSP_REPORT_SET_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_TITLE")), cursor.getString(cursor.getColumnIndexOrThrow("VESSEL_NAME")),
                        cursor.getString(cursor.getColumnIndexOrThrow("REPORT_SET_TITLE")) , cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMMENCED"))
                        , cursor.getString(cursor.getColumnIndexOrThrow("FILE_SIZE")));
                arrayList.add(inspectionModel);


            }while(cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return arrayList;
    }

    /**
     * Reads all downloadable entries, including their isDownloaded flag. An exception while
     * reading is printed, and the rows read before it are still returned. The cursor and database
     * are closed after the try, so they are closed in that case as well.
     */
    public ArrayList<InspectionListEntityModel> getInspectionListEntityModel() {

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String query = " SELECT * FROM InspectionListEntityModel";
        Cursor cursor = db.rawQuery(query, null);

        ArrayList<InspectionListEntityModel> arrayList = new ArrayList<>();
        try {

            if (cursor.moveToFirst()) {
                do {
                    InspectionListEntityModel inspectionModel = new InspectionListEntityModel(
                            cursor.getString(cursor.getColumnIndexOrThrow("id")), cursor.getString(cursor.getColumnIndexOrThrow("downloadURL")),
                            cursor.getString(cursor.getColumnIndexOrThrow("timeStamp")), cursor.getString(cursor.getColumnIndexOrThrow("inspectionId")),
                            cursor.getString(cursor.getColumnIndexOrThrow("inspectionName")), cursor.getString(cursor.getColumnIndexOrThrow("vesselName"))
                            , cursor.getString(cursor.getColumnIndexOrThrow("inspectionDate"))
                            , cursor.getString(cursor.getColumnIndexOrThrow("inspectionCompletedDate"))
                            , cursor.getString(cursor.getColumnIndexOrThrow("inspectionPlace"))
                            , cursor.getString(cursor.getColumnIndexOrThrow("status"))
                            , cursor.getString(cursor.getColumnIndexOrThrow("isDownloaded"))
                    );
                    arrayList.add(inspectionModel);

                } while (cursor.moveToNext());
            }
        }
        catch (Exception ex){
            System.out.println("RRRRRRRRRRRRRRRR"+ex.getMessage());
        }
        cursor.close();
        db.close();

        return arrayList;
    }

    /**
     * Returns the ROLE of the assigned inspection with this ID, or null when no row matches. Only
     * the first matching row is read.
     */
    public String fetchCurrentInspectionRole(long assignedInspectionId){
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String query = " SELECT ROLE FROM InspectionListEntity WHERE ID = "+assignedInspectionId;
        Cursor cursor = db.rawQuery(query,null);

        String role = null;

        if(cursor.moveToFirst()){
            role = cursor.getString(0);
        }

        cursor.close();
        db.close();
        return role;
    }

    /**
     * Sets the flag on every row whose inspectionId matches. This is a different column from the
     * id that updateInspectionDetailsList matches on.
     */
    public void updateIsDownloaded(String isDownloaded, String inspectionId){

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDownloaded", isDownloaded);

        db.update("InspectionListEntityModel", values, "inspectionId = ?", new String[]{String.valueOf(inspectionId)});
        db.close();
    }

    /**
     * A null where clause applies the update to every row of the table.
     */
    public void updateIsDownloadedForAllInspections(String isDownloaded){

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isDownloaded", isDownloaded);

        db.update("InspectionListEntityModel", values, null, null);
        db.close();
    }

    /**
     * Overwrites all stored fields of the entry whose id equals the payload's "id". That includes
     * isDownloaded, which is taken from the payload rather than reset. A missing key throws before
     * the update, and the exception is dropped, so the row stays as it was. An id that matches no
     * row changes nothing.
     */
    public void updateInspectionDetailsList(JSONObject obj){

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        try{
            values.put("downloadURL",obj.getString("downloadURL"));
            values.put("timeStamp", obj.getString("timeStamp"));
            values.put("inspectionId", obj.getString("inspectionId"));
            values.put("inspectionName", obj.getString("inspectionName"));
            values.put("vesselName", obj.getString("vesselName"));
            values.put("inspectionDate", obj.getString("inspectionDate"));
            values.put("inspectionCompletedDate", obj.getString("inspectionCompletedDate"));
            values.put("inspectionPlace", obj.getString("inspectionPlace"));
            values.put("status", obj.getString("status"));
            values.put("isDownloaded", obj.getString("isDownloaded"));
            db.update("InspectionListEntityModel", values, "id = ?", new String[]{obj.getString("id")});
            db.close();
        }
        catch (Exception ex){}

    }
}
