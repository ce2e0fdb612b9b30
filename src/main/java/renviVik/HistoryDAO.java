/*
 * Keeps a local SQLite copy of inspection history that arrives as JSON, and reads it back as model
 * objects for display. Each of the five insert methods empties one table and then refills it from
 * the JSON array stored under a key with the same name as that table. The read methods query those
 * tables, joining them with each other or with AdminStructureEntity and RiskScoreEntity, to build
 * InspectionModel, QuestionModel and ImageModel lists. updateHistoryImages replaces every
 * FILE_BLOB with a file path, so it has to run after insertSectionHistoryImages; otherwise the
 * next insert puts the raw values back. Every method opens its own database handle from mDbHelper
 * and closes it before returning.
 */
package renviVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalranor.inspectionreporttool.ImageModel;
import com.zalranor.inspectionreporttool.InspectionModel;
import com.zalranor.inspectionreporttool.QuestionModel;

import helperClass.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no cached connection or query state. Each call gets a fresh handle, so separate calls do
 * not depend on each other, except for the image reload order described above.
 */
public class HistoryDAO {
    // Database fields
    dbHelper mDbHelper;
    /**
     * Used by the constructor and by updateHistoryImages, which reads getFilesDir() from it.
     */
    Context mConext;
    SessionManager sessionManager;


    private static final String COMMA_SEP = ",";

    /**
     * Only creates the helper objects. No database is opened until a method asks for a readable or
     * writable handle.
     */
    public HistoryDAO(Context context) {

        this.mDbHelper = new dbHelper(context);
        this.mConext = context;
        this.sessionManager =new SessionManager(mConext);
    }


    //insert INSP_HistoryEntity
    public void insertInspHistory(JSONObject result){
        // The helper hands out a writable handle here, and the finally block closes it once the
        // copy is done.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The delete runs before the try block. The table is therefore emptied even when the key
        // is missing or a row fails to parse, and stale history is never mixed with the new set.
        db.execSQL(" Delete from  INSP_HistoryEntity");
        try {
            // A missing key makes result.get throw a JSONException, which lands in the catch and
            // leaves the table empty. A JSON null gives JSONObject.NULL, whose equals(null)
            // returns true, so a null array also skips the inserts.
            if(!result.get("INSP_HistoryEntity").equals(null) ){
                JSONArray jr = result.getJSONArray("INSP_HistoryEntity");

                // No transaction wraps the loop, so each insert commits by itself. If row 3 of 5
                // is missing a field, rows 0 to 2 stay stored and rows 3 and 4 are dropped.
                for (int i=0;i<jr.length();i++){

                    JSONObject json_data = jr.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    // getString throws when a key is absent, which aborts the rest of the loop.
                    // Numbers in the JSON are turned into their text form, for example 12 becomes
                    // "12".
                    values.put("INSPECTED_BY", json_data.getString("INSPECTED_BY").toString());
                    values.put("INSPECTED_PORT", json_data.getString("INSPECTED_PORT").toString());
                    values.put("ID", json_data.getString("ID").toString());
                    values.put("INSPECTION_TITLE", json_data.getString("INSPECTION_TITLE").toString());
                    values.put("INSP_REPORT_SET_ID", json_data.getString("INSP_REPORT_SET_ID").toString());
                    values.put("REPORT_SET_TITLE", json_data.getString("REPORT_SET_TITLE").toString());
                    values.put("INSPECTION_COMMENCED", json_data.getString("INSPECTION_COMMENCED").toString());
                    values.put("INSPECTION_COMPLETED", json_data.getString("INSPECTION_COMPLETED").toString());
                    values.put("ROLE", json_data.getString("ROLE").toString());
                    values.put("REPORT_SCORE", json_data.getString("REPORT_SCORE").toString());
                    // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so
                    // such rows are skipped without any error being raised.
                    db.insert("INSP_HistoryEntity","", values);
                }
            }

        }
        catch (Exception e){
            // Errors are only printed, and the caller cannot tell a partial load from a full one.
            e.printStackTrace();

        }finally {
            // Runs on success and on a caught exception alike, so the handle opened above is
            // always released once the try block is entered.
            db.close();
        }

    }

    //insert INSP_SEC_HistoryEntity
    public void insertInspSecHistory(JSONObject result){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Same wipe-then-reload pattern as insertInspHistory. Each section row links back to an
        // inspection through INSPECTION_ID.
        db.execSQL(" Delete from  INSP_SEC_HistoryEntity");
        try {
            if(!result.get("INSP_SEC_HistoryEntity").equals(null) ){
                JSONArray jr = result.getJSONArray("INSP_SEC_HistoryEntity");

                for (int i=0;i<jr.length();i++){

                    JSONObject json_data = jr.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("INSPECTION_ID", json_data.getString("INSPECTION_ID").toString());
                    values.put("INSP_REPORT_SECTION_ID", json_data.getString("INSP_REPORT_SECTION_ID").toString());
                    values.put("SECTION_COMMENTS", json_data.getString("SECTION_COMMENTS").toString());
                    values.put("RISK_RATING", json_data.getString("RISK_RATING").toString());
                    // Like the other inserts, a failed row is skipped here and the loop carries
                    // on.
                    db.insert("INSP_SEC_HistoryEntity","", values);
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }finally {
            db.close();
        }

    }

    //insert INSP_SUB_SEC_HistoryEntity
    public void insertInspSubSecHistory(JSONObject result){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Sub-section rows are replaced as a whole set, in the same way as the tables above.
        db.execSQL(" Delete from  INSP_SUB_SEC_HistoryEntity");
        try {
            if(!result.get("INSP_SUB_SEC_HistoryEntity").equals(null) ){
                JSONArray jr = result.getJSONArray("INSP_SUB_SEC_HistoryEntity");

                for (int i=0;i<jr.length();i++){

                    JSONObject json_data = jr.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("INSPECTION_ID", json_data.getString("INSPECTION_ID").toString());
                    values.put("INSP_REPORT_SECTION_ID", json_data.getString("INSP_REPORT_SECTION_ID").toString());
                    values.put("NAME", json_data.getString("NAME").toString());
                    values.put("SERIAL_NUMBER", json_data.getString("SERIAL_NUMBER").toString());
                    // SORT_ORDER is stored from the JSON text form of the value, like every other
                    // field.
                    values.put("SORT_ORDER", json_data.getString("SORT_ORDER").toString());
                    values.put("DESCRIPTION", json_data.getString("DESCRIPTION").toString());
                    db.insert("INSP_SUB_SEC_HistoryEntity","", values);
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }finally {
            db.close();
        }

    }

    //insert INSP_QUS_HistoryEntity
    public void insertInspQuesHistory(JSONObject result){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Question rows carry RISK_SCORE_ID and QUESTION_ANSWER_ID, which getQuesHistory later
        // resolves through joins to other tables.
        db.execSQL(" Delete from  INSP_QUS_HistoryEntity");
        try {
            if(!result.get("INSP_QUS_HistoryEntity").equals(null) ){
                JSONArray jr = result.getJSONArray("INSP_QUS_HistoryEntity");

                for (int i=0;i<jr.length();i++){

                    JSONObject json_data = jr.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("INSPECTION_ID", json_data.getString("INSPECTION_ID").toString());
                    values.put("INSP_REPORT_SECTION_ID", json_data.getString("INSP_REPORT_SECTION_ID").toString());
                    values.put("QUESTION_ID", json_data.getString("QUESTION_ID").toString());
                    values.put("QUESTION_STATEMENT", json_data.getString("QUESTION_STATEMENT").toString());
                    values.put("RISK_SCORE_ID", json_data.getString("RISK_SCORE_ID").toString());
                    values.put("COMMENT", json_data.getString("COMMENT").toString());
                    values.put("FREE_TEXT_ANSWER", json_data.getString("FREE_TEXT_ANSWER").toString());
                    values.put("QUESTION_ANSWER_ID", json_data.getString("QUESTION_ANSWER_ID").toString());
                    db.insert("INSP_QUS_HistoryEntity","", values);
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }finally {
            db.close();
        }

    }

    //insert HistorySecImages Entity
    public void insertSectionHistoryImages(JSONObject result){
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Reloading this table wipes the paths that updateHistoryImages wrote, so that method must
        // run again after every reload.
        db.execSQL(" Delete from  HistorySecImages");
        try {
            if(!result.get("HistorySecImages").equals(null) ){
                JSONArray jr = result.getJSONArray("HistorySecImages");

                for (int i=0;i<jr.length();i++){

                    JSONObject json_data = jr.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("ID", json_data.getString("ID").toString());
                    values.put("INSPECTION_ID", json_data.getString("INSPECTION_ID").toString());
                    values.put("SECTION_ID", json_data.getString("SECTION_ID").toString());
                    values.put("T_INDEX", json_data.getString("T_INDEX").toString());
                    values.put("FILE_NAME", json_data.getString("FILE_NAME").toString());
                    // Whatever string the JSON carries under FILE_BLOB is stored as is, until
                    // updateHistoryImages overwrites it with a file path.
                    values.put("FILE_BLOB", json_data.getString("FILE_BLOB").toString());
                    db.insert("HistorySecImages","", values);
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }finally {
            db.close();
        }

    }


    //////////////////////---------------Inspection Lists----------------/////////////////////////



    public ArrayList<InspectionModel> getSectionHistory(int sectionId){

        // Stays empty when no row matches, so callers get an empty list and never null.
        ArrayList<InspectionModel> inspectionLists= new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();


        // Builds one InspectionModel per section row, taking the inspection fields together with
        // that section's comments and risk rating.
        String query = "SELECT "
                //INSP_HistoryEntity
                + "INS.ID, "
                + "INS.INSPECTED_BY, "
                + "INS.INSPECTED_PORT, "
                + "INS.INSPECTION_TITLE, "
                + "INS.INSP_REPORT_SET_ID, "
                + "INS.REPORT_SET_TITLE, "
                + "INS.INSPECTION_COMMENCED, "
                + "INS.INSPECTION_COMPLETED, "

                //INSP_SEC_HistoryEntity
                + "SEC. SECTION_COMMENTS, "
                + "SEC. RISK_RATING "
                + "FROM "
                + "INSP_HistoryEntity INS  "
                //Left join
                + "LEFT JOIN "
                + "INSP_SEC_HistoryEntity SEC  "
                + "ON "
                + "SEC.INSPECTION_ID= "
                + "INS.ID ";

        // The WHERE test on a SEC column drops inspections that have no section row, so the LEFT
        // JOIN acts like an inner join. An inspection with no row for section 3 is left out of
        // getSectionHistory(3). sectionId is an int, so it needs no quoting.
        query+= "where "
                + "SEC.INSP_REPORT_SECTION_ID="+sectionId+"";

        // The result columns come back without their INS. or SEC. prefixes, which is why
        // getColumnIndexOrThrow finds them by bare names such as "ID".
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
                do {

                    InspectionModel inspectionModel =new
                            InspectionModel(cursor.getLong(cursor.getColumnIndexOrThrow("ID")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("INSPECTED_BY")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("INSPECTED_PORT")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_TITLE")),
                                    cursor.getInt(cursor.getColumnIndexOrThrow("INSP_REPORT_SET_ID")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("REPORT_SET_TITLE")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMMENCED")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMPLETED")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("SECTION_COMMENTS")),
                                    cursor.getString(cursor.getColumnIndexOrThrow("RISK_RATING"))

                            );
                    inspectionLists.add(inspectionModel);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        return inspectionLists;
    }

    /**
     * Returns every stored inspection for a summary list. There is no ORDER BY, so SQLite decides
     * the row order.
     */
    public ArrayList<InspectionModel> getInspectionHistoryDetails(){

        ArrayList<InspectionModel> inspectionLists= new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();


        String query = "SELECT "
                //INSP_HistoryEntity
                + "INS.ID, "
                + "INS.INSPECTED_BY, "
                + "INS.INSPECTION_TITLE, "
                + "INS.INSPECTION_COMMENCED, "
                + "INS.ROLE, "
                + "INS.REPORT_SCORE "
                + "FROM "
                + "INSP_HistoryEntity INS ";


        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {

                InspectionModel inspectionModel =new
                        InspectionModel(cursor.getLong(cursor.getColumnIndexOrThrow("ID")),
                                cursor.getString(cursor.getColumnIndexOrThrow("INSPECTED_BY")),
                                cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_TITLE")),
                                cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMMENCED")),
                                cursor.getString(cursor.getColumnIndexOrThrow("ROLE")),
                                cursor.getInt(cursor.getColumnIndexOrThrow("REPORT_SCORE"))

                        );
                inspectionLists.add(inspectionModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return inspectionLists;
    }



    /**
     * Looks up a single inspection by its ID.
     */
    public InspectionModel getInspectionHistory(long inspId){

        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String query = "SELECT "
                //INSP_HistoryEntity
                + "INS.ID, "
                + "INS.INSPECTED_BY, "
                + "INS.INSPECTED_PORT, "
                + "INS.INSPECTION_TITLE, "
                + "INS.INSP_REPORT_SET_ID, "
                + "INS.REPORT_SET_TITLE, "
                + "INS.INSPECTION_COMMENCED, "
                + "INS.INSPECTION_COMPLETED "
                + "FROM "
                + "INSP_HistoryEntity INS  ";


                query+= "where "
                + "INS.ID="+inspId+"";

        Cursor cursor = db.rawQuery(query, null);
            // Starts as an empty model, so an ID with no match returns this default object rather
            // than null.
            InspectionModel inspectionModel = new InspectionModel();
            if (cursor.moveToFirst()) {
                do {

                   // Each pass replaces the previous model, so if several rows share the ID, the
                   // last row read is the one returned.
                   inspectionModel =new
                            InspectionModel(cursor.getLong(cursor.getColumnIndexOrThrow("ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("INSPECTED_BY")),
                            cursor.getString(cursor.getColumnIndexOrThrow("INSPECTED_PORT")),
                            cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_TITLE")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("INSP_REPORT_SET_ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("REPORT_SET_TITLE")),
                             cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMMENCED")),
                            cursor.getString(cursor.getColumnIndexOrThrow("INSPECTION_COMPLETED"))

                    );

                } while (cursor.moveToNext());
            }

        cursor.close();
        db.close();
        return inspectionModel;
    }


    //Question History details
    public ArrayList<QuestionModel> getQuesHistory(long insId, int secId){

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Both joins are LEFT joins, so a question with no matching answer or risk score is still
        // returned, with null CODE, COLOUR_CODE or NAME.
        String query = "SELECT "
                 + "QUESHIS.QUESTION_ID, "
                 + "QUESHIS.FREE_TEXT_ANSWER, "
                 + "QUESHIS.COMMENT, "
                 + "QUESHIS.QUESTION_STATEMENT, "
                 + "RISK.CODE, "
                 + "RISK.COLOUR_CODE, "
                 + "ANS.NAME "
                 + "FROM "
                 + "INSP_QUS_HistoryEntity QUESHIS  "
                 + "LEFT JOIN "
                 + "AdminStructureEntity ANS  "
                 + "ON "
                 + "QUESHIS.QUESTION_ANSWER_ID= "
                 + "ANS.ID "
                + "LEFT JOIN "
                + "RiskScoreEntity RISK  "
                + "ON "
                + "QUESHIS.RISK_SCORE_ID= "
                + "RISK.ID ";



                // Filters on both section and inspection. Question rows are only unique per
                // inspection and section pair, so both ids are needed.
                query+= "where "
                + "QUESHIS.INSP_REPORT_SECTION_ID="+secId+" "
                 +"AND "
                + "QUESHIS.INSPECTION_ID="+insId+"";

        Cursor cursor = db.rawQuery(query, null);

        // Returned empty when no question matches both ids.
        ArrayList<QuestionModel> questionList = new ArrayList<>();

        if (cursor.moveToFirst()) {
                do {
                    //QuestionModel
                    QuestionModel questionModel = new QuestionModel(
                            cursor.getLong(cursor.getColumnIndexOrThrow("QUESTION_ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("QUESTION_STATEMENT")),
                            cursor.getString(cursor.getColumnIndexOrThrow("FREE_TEXT_ANSWER")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COMMENT")),
                            cursor.getString(cursor.getColumnIndexOrThrow("CODE")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COLOUR_CODE")),
                            cursor.getString(cursor.getColumnIndexOrThrow("NAME"))

                            );

                    questionList.add(questionModel);

                } while (cursor.moveToNext());
            }

        cursor.close();
        db.close();

        return questionList;
    }


    /**
     * Rewrites every image row in one statement, rather than only the rows for one inspection.
     */
    public void updateHistoryImages(){

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Only builds the path string. This method neither creates the folder nor checks that the
        // files exist.
        String imgPath = mConext.getFilesDir().getAbsolutePath() + "/VesselInspection/HistoryImages/";

        // The correlated subquery picks the same row by ID and joins imgPath with its FILE_NAME.
        // For example, "a.jpg" becomes "<filesDir>/VesselInspection/HistoryImages/a.jpg". The new
        // value depends only on FILE_NAME, so running it twice gives the same result, and a null
        // FILE_NAME produces a null FILE_BLOB.
        String updateQuery = "UPDATE HistorySecImages SET FILE_BLOB =( SELECT '"+imgPath+"'||FILE_NAME FROM HistorySecImages att WHERE att.ID = HistorySecImages.ID )";
        db.execSQL(updateQuery);
        db.close();

    }


    /**
     * Returns the images stored for one section of one inspection.
     */
    public ArrayList<ImageModel> getSecHistoryImages(long inspId, int secId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // The ids are passed as bound arguments rather than joined into the SQL. There is no ORDER
        // BY, so the caller gets rows in SQLite's order.
        Cursor cursor = db.query(
                "HistorySecImages",//table to query
                new String[]{
                        "T_INDEX",
                        "FILE_NAME",
                       "FILE_BLOB" },
                "INSPECTION_ID =?  AND SECTION_ID =? ",
                new String[]{String.valueOf(inspId),String.valueOf(secId)},//selection args
                null,//group by
                null,//having
                null,//order by
                null
        );
        ArrayList<ImageModel> imageList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {

                // FILE_BLOB holds a path only once updateHistoryImages has run since the last
                // reload. Before that it holds the raw value from the JSON.
                ImageModel imageModel = new ImageModel(
                        cursor.getInt(cursor.getColumnIndexOrThrow("T_INDEX")),
                        cursor.getString(cursor.getColumnIndexOrThrow("FILE_NAME")),
                        cursor.getString(cursor.getColumnIndexOrThrow("FILE_BLOB"))

                );
                imageList.add(imageModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // Empty when the inspection and section pair has no images.
        return imageList;
    }

}
