/*
 * Keeps a local SQLite copy of inspection report data and reads it back for the report screens.
 * The insert methods each empty one table and refill it from the array with the same name in a
 * downloaded JSON object. The read methods join those tables into section, question, answer and
 * risk-score models. Completion is worked out in SQL: a question is open when it has neither an
 * answer ID nor free text, when it has no matching risk score, or when it lacks a comment that its
 * risk score makes mandatory; the section lists add photo and sub-section checks on top of this.
 * The update methods write single answer fields and the last viewed question position back to the
 * same tables, so the insert methods must run before any read gives useful results.
 */
package renviVik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalranor.inspectionreporttool.AnswerMappingModel;
import com.zalranor.inspectionreporttool.QuestionModel;
import com.zalranor.inspectionreporttool.RiskScoreModel;
import com.zalranor.inspectionreporttool.SectionModel;

import helperClass.IdNameObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionsListDAO {
    private static final String COMMA_SEP = ",";
    /**
     * Source of the database handles; each method asks it for a fresh readable or writable handle
     * rather than keeping one open between calls.
     */
    dbHelper mDbHelper;
    /**
     * Passed into the SectionModel and QuestionModel objects that the read methods build.
     */
    Context _context;

    public SectionsListDAO(Context context) {
        mDbHelper = new dbHelper(context);
        this._context = context;
    }

    /**
     * Replaces every row of INSP_SectionsEntity with the objects in the JSON array of the same
     * name, one row per array entry.
     */
    public void insertSectionsList(JSONObject jsonObject) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The delete runs before the try, so it happens even when the key is missing or an entry
        // fails to parse. In that case the table is left empty, or holds only the rows inserted
        // before the failure.
        db.execSQL(" Delete from  INSP_SectionsEntity");
        try {

            // The org.json NULL sentinel equals null, so a JSON null under this key skips the
            // import and leaves the table empty. A missing key instead makes get throw, and
            // control goes to the catch.
            if (!jsonObject.get("INSP_SectionsEntity").equals(null)) {
                JSONArray jsonArray = jsonObject.getJSONArray("INSP_SectionsEntity");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    System.out.println("desc " + obj.getString("DESCRIPTION").toString());
                    // Every field goes through getString, so a JSON number is stored in its string
                    // form; for example, 7 becomes "7".
                    values.put("ID", obj.getString("ID").toString());
                    values.put("INSP_REPORT_SET_ID", obj.getString("INSP_REPORT_SET_ID").toString());
                    values.put("SERIAL_NUMBER", obj.getString("SERIAL_NUMBER").toString());
                    values.put("DESCRIPTION", obj.getString("DESCRIPTION").toString());
                    values.put("SORT_ORDER", obj.getString("SORT_ORDER").toString());
                    values.put("APPEAR_AS_INDEX", obj.getString("APPEAR_AS_INDEX").toString());
                    values.put("ACTIVE", obj.getString("ACTIVE").toString());
                    values.put("TAB_TYPE", obj.getString("TAB_TYPE").toString());
                    values.put("CRITICAL_HIS_INS_ID", obj.getString("CRITICAL_HIS_INS_ID").toString());

                    // A failing insert returns -1 rather than throwing, so a rejected row is
                    // dropped while the loop carries on.
                    db.insert("INSP_SectionsEntity", "", values);
                }
            }
        } catch (Exception e) {
            // A JSON error stops the loop at that entry. The rows inserted before it stay, because
            // each insert commits on its own with no transaction around the loop.
            e.printStackTrace();
        } finally {
            // Closed in finally so the handle is released whether the import finished or failed.
            db.close();
        }
    }

    /**
     * Replaces INSP_QuestionsEntity from the JSON array of the same name. It copies the payload's
     * answer, risk score, severity, comment and free-text values, so answers already present in
     * the payload show up in the question queries below.
     */
    public void insertQuestionsList(JSONObject jsonObject)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // As in the sections import, the table is cleared before the try, so a parse failure still
        // empties it.
        db.execSQL(" Delete from  INSP_QuestionsEntity");
        try {

            if (!jsonObject.get("INSP_QuestionsEntity").equals(null))
            {
                JSONArray jsonArray=jsonObject.getJSONArray("INSP_QuestionsEntity");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject obj=jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID",obj.getString("ID").toString());
                    values.put("QUESTION_ID",obj.getString("QUESTION_ID").toString());
                    values.put("QUESTION_SET_ID",obj.getString("QUESTION_SET_ID").toString());
                    values.put("QUESTION_ANSWER_ID",obj.getString("QUESTION_ANSWER_ID").toString());
                    values.put("SERIAL_NUMBER",obj.getString("SERIAL_NUMBER").toString());
                    values.put("QUESTION_STATEMENT",obj.getString("QUESTION_STATEMENT").toString());
                    values.put("QUESTION_ANSWER_TYPE_ID",obj.getString("QUESTION_ANSWER_TYPE_ID").toString());
                    values.put("PHOTOGRAPH_REQUIRED",obj.getString("PHOTOGRAPH_REQUIRED").toString());
                    values.put("SORT_ORDER",obj.getString("SORT_ORDER").toString());
                    values.put("BASE_QUESTION_SET_ID",obj.getString("BASE_QUESTION_SET_ID").toString());
                    values.put("BASE_QUESTION_ID",obj.getString("BASE_QUESTION_ID").toString());
                    values.put("PARENT_QUESTION_ID",obj.getString("PARENT_QUESTION_ID").toString());
                    values.put("GUIDANCE_NOTE",obj.getString("GUIDANCE_NOTE").toString());
                    values.put("RISK_SCORE_ID",obj.getString("RISK_SCORE_ID").toString());
                    values.put("DEF_ANSWER_ID",obj.getString("DEF_ANSWER_ID").toString());
                    values.put("DEF_RISK_SCORE_ID",obj.getString("DEF_RISK_SCORE_ID").toString());
                    values.put("INSP_REPORT_SECTION_ID",obj.getString("INSP_REPORT_SECTION_ID").toString());

                    values.put("SEVERITY_ID",obj.getString("SEVERITY_ID").toString());
                    values.put("FREE_TEXT_ANSWER",obj.getString("FREE_TEXT_ANSWER").toString());
                    values.put("COMMENT",obj.getString("COMMENT").toString());
                    // MANDATORY is not taken from the JSON. Each imported question gets 'N', which
                    // the question queries return as isMandatory.
                    values.put("MANDATORY","N");

                    db.insert("INSP_QuestionsEntity", "", values);
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            db.close();
        }
    }

    /**
     * Builds the severity picker list: a -1 prompt entry first, then one entry for each distinct
     * SEVERITY_ID in ReportSeverityList that has a matching AdminStructureEntity row, labelled
     * with that row's NAME. If rawQuery itself throws, the list comes back empty. If the failure
     * happens during the read, the list holds the prompt plus the rows read before it.
     */
    public ArrayList<IdNameObject> fetchSeverityList() {
        Cursor cursor = null;
        ArrayList<IdNameObject> details = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        details = new ArrayList<IdNameObject>();
        try {

            // The INNER JOIN drops severity IDs that have no admin row, and DISTINCT collapses
            // repeats, so an ID listed three times in ReportSeverityList appears once.
            cursor = db.rawQuery(" SELECT DISTINCT  RPT.SEVERITY_ID, ADMIN .NAME"
                    + " FROM ReportSeverityList RPT " + " INNER JOIN AdminStructureEntity"
                    + " ADMIN "
                    + " ON RPT.SEVERITY_ID = ADMIN.ID",
                    null);

            // The prompt is added after the query succeeds and before any real entry, so real
            // severities start at index 1.
            details.add(new IdNameObject(-1, "Select Severity"));

            if (cursor.moveToFirst()) {
                do {
                    details.add(new IdNameObject(cursor.getInt(cursor.getColumnIndexOrThrow("SEVERITY_ID")), cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return details;
    }

    /**
     * Replaces AnswerMappingEntity, the table that links each QUESTION_ANSWER_TYPE_ID to the
     * answer IDs allowed for it; getAnswerList joins through this table.
     */
    public void insertAnswers(JSONObject jsonObject)
    {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  AnswerMappingEntity");
        try {

            if (!jsonObject.get("AnswerMappingEntity").equals(null))
            {
                JSONArray jsonArray=jsonObject.getJSONArray("AnswerMappingEntity");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject obj=jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID",obj.getString("ID").toString());
                    values.put("QUESTION_ANSWER_TYPE_ID",obj.getString("QUESTION_ANSWER_TYPE_ID").toString());
                    values.put("QUESTION_ANSWER_ID",obj.getString("QUESTION_ANSWER_ID").toString());
                    db.insert("AnswerMappingEntity", "", values);

                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            db.close();
        }
    }

    /**
     * Replaces AdminStructureEntity, the ID-to-name lookup from which severity names, answer
     * option labels and the PDF answer names are joined.
     */
    public void insertAdminStructure(JSONObject jsonObject) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  AdminStructureEntity");

        try {
            if (!jsonObject.get("AdminStructureEntity").equals(null)) {
                JSONArray jsonArray = jsonObject.getJSONArray("AdminStructureEntity");

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(j);

                    ContentValues values = new ContentValues();
                    values.put("ID", jsonObject2.getString("ID").toString());
                    values.put("RECORD_TYPE", jsonObject2.getString("RECORD_TYPE").toString());
                    values.put("CODE", jsonObject2.getString("CODE").toString());
                    values.put("NAME", jsonObject2.getString("NAME").toString());

                    values.put("APPLICABLE_OFFICE_VESSEL", jsonObject2.getString("APPLICABLE_OFFICE_VESSEL").toString());
                    values.put("SORT_ORDER", jsonObject2.getString("SORT_ORDER").toString());
                    values.put("ACTIVE", jsonObject2.getString("ACTIVE").toString());

                    db.insert("AdminStructureEntity", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Replaces RiskScoreEntity. Its columns drive checks elsewhere in this class: a
     * COMMENT_MANDATORY of 'Y' makes a question's comment required, and a CODE of '0' is left out
     * of getSectionScoreList.
     */
    public void insertRiskScores(JSONObject jsonObject)
    {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  RiskScoreEntity");
        try {

            if (!jsonObject.get("RiskScoreEntity").equals(null)) {
                JSONArray jsonArray = jsonObject.getJSONArray("RiskScoreEntity");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID", obj.getString("ID").toString());
                    values.put("CODE", obj.getString("CODE").toString());
                    values.put("NAME", obj.getString("NAME").toString());
                    values.put("COLOUR_CODE", obj.getString("COLOUR_CODE").toString());
                    values.put("SORT_ORDER", obj.getString("SORT_ORDER").toString());
                    values.put("COMMENT_MANDATORY", obj.getString("COMMENT_MANDATORY").toString());
                    values.put("IS_CRITICAL_SCORE", obj.getString("IS_CRITICAL_SCORE").toString());

                    db.insert("RiskScoreEntity", "", values);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }finally {
            db.close();
        }
    }

    /**
     * Replaces INSP_SEC_MainComments, which holds a comment and risk rating per section. Its ID is
     * the row that updateQuestionAnsDetails targets for SEC_COMM and SEC_SCORE, and the section
     * lists count attachments against it.
     */
    public void insertSectionComments(JSONObject jsonObject) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  INSP_SEC_MainComments");
        try {

            if (!jsonObject.get("INSP_SEC_MainComments").equals(null)) {
                JSONArray jsonArray = jsonObject.getJSONArray("INSP_SEC_MainComments");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    values.put("ID", obj.getString("ID").toString());
                    values.put("INSPECTION_ID", obj.getString("INSPECTION_ID").toString());
                    values.put("INSP_REPORT_SET_ID", obj.getString("INSP_REPORT_SET_ID").toString());
                    values.put("INSP_REPORT_SECTION_ID", obj.getString("INSP_REPORT_SECTION_ID").toString());
                    values.put("COMMENTS", obj.getString("COMMENTS").toString());
                    values.put("RISK_RATING", obj.getString("RISK_RATING").toString());

                    db.insert("INSP_SEC_MainComments", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * Loads one section's description, its saved last question position and its comment row. The
     * LEFT JOIN keeps the section even when it has no comment row; COMMENTS is then null, and the
     * ID and RISK_RATING reads give 0.
     */
    public SectionModel getSectionDetails(String secId) {
        String qry = "SELECT SQ.LAST_QUES_POSITIONPOSITION, SQ.DESCRIPTION, SEC_COMM.COMMENTS"
                + ", SEC_COMM.RISK_RATING, SEC_COMM.ID FROM "
                + "INSP_SectionsEntity SQ LEFT JOIN INSP_SEC_MainComments SEC_COMM " +
                " ON SQ.ID= SEC_COMM.INSP_REPORT_SECTION_ID" +
                " where SQ.ID=?";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, new String[]{secId});
        // This default model is returned when no section matches secId.
        SectionModel item = new SectionModel(_context);
        try {

            // Each row replaces item, so if several comment rows share the section, the last one
            // read wins.
            if (cursor.moveToFirst()) {
                do {
                    // Integer.valueOf throws NumberFormatException for a non-numeric secId; the
                    // catch then leaves the default model in place.
                    item = new SectionModel(_context, Integer.valueOf(secId),
                            cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COMMENTS")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("RISK_RATING")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("LAST_QUES_POSITIONPOSITION"))
                    );
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
        }

        return item;
    }

    /**
     * Returns the questions of one section, using one of two queries chosen by isCompleted. With
     * "NO", every question comes back with an isAnswered flag. With any other value, only the
     * questions still open come back, each flagged 'N'. A null isCompleted throws on equals.
     */
    public ArrayList<QuestionModel> getSectionQuestionList(String secId, String isCompleted) {
        ArrayList<QuestionModel> quesList;
        String qry;
        String[] args;
        if (isCompleted.equals("NO")) {
            // The inner select, named section, lists all questions of the section. The LEFT JOIN
            // to UN_ANSWERED then marks each question by whether its QUESTION_ID is in the open
            // set. With no match, QUEST_ID is null and isAnswered is 'Y'; with a match, isAnswered
            // is 'N'.
            qry = "SELECT section.ID AS ID , section.QUES_ID " +
                    " AS QUES_ID , section.SORT_ORDER  AS SORT_ORDER , section.QUESTION_STATEMENT  AS QUESTION_STATEMENT , section.QUESTION_ANSWER_TYPE_ID  AS QUESTION_ANSWER_TYPE_ID , section.RISK_SCORE_ID  AS RISK_SCORE_ID , section.COMMENTS  AS COMMENTS , section.FREE_TEXT  AS FREE_TEXT , section.GUIDANCE_NOTE  AS GUIDANCE_NOTE , section.SCORES_ANSWER_ID  AS SCORES_ANSWER_ID , section.DEF_ANSWER_ID  AS DEF_ANSWER_ID , section.DEF_RISK_SCORE_ID  AS DEF_RISK_SCORE_ID , section.SEVERITY_ID  AS SEVERITY_ID , CASE WHEN IFNULL(UN_ANSWERED.QUEST_ID ,'')='' THEN 'Y' ELSE 'N' END isAnswered , section.IS_MANDATORY  AS isMandatory " +
                    " FROM (SELECT SQ.ID AS ID , " +
                    "SQ.QUESTION_ID AS QUES_ID , SQ.SORT_ORDER " +
                    "AS SORT_ORDER , SQ.QUESTION_STATEMENT AS QUESTION_STATEMENT , " +
                    "SQ.QUESTION_ANSWER_TYPE_ID AS QUESTION_ANSWER_TYPE_ID , " +
                    "SQ.RISK_SCORE_ID AS RISK_SCORE_ID ," +
                    " SQ.COMMENT AS COMMENTS , SQ.FREE_TEXT_ANSWER AS FREE_TEXT , " +
                    "SQ.GUIDANCE_NOTE AS GUIDANCE_NOTE , " +
                    "SQ.QUESTION_ANSWER_ID AS SCORES_ANSWER_ID , " +
                    "SQ.DEF_ANSWER_ID AS DEF_ANSWER_ID , SQ.DEF_RISK_SCORE_ID AS DEF_RISK_SCORE_ID , SQ.SEVERITY_ID AS SEVERITY_ID , SQ.MANDATORY AS IS_MANDATORY " +
                    " FROM INSP_QuestionsEntity SQ LEFT JOIN INSP_SectionsEntity SEC " +
                    " ON SQ.INSP_REPORT_SECTION_ID = SEC.ID";

            // A question is open when it has neither an answer ID nor free text, when its
            // RISK_SCORE_ID matches no RiskScoreEntity row, or when its comment is empty while
            // that risk score has COMMENT_MANDATORY 'Y'. Example: answer 12, a risk score with
            // COMMENT_MANDATORY 'Y', and comment '' make the question open, so isAnswered is 'N'.
            qry = qry + " where SQ.INSP_REPORT_SECTION_ID=?" +
                    ") as section  LEFT JOIN (SELECT  QUE.QUESTION_ID" +
                    " AS QUEST_ID  FROM INSP_QuestionsEntity QUE  LEFT JOIN RiskScoreEntity " +
                    " RISK  ON QUE.RISK_SCORE_ID = RISK.ID" +
                    " WHERE QUE.INSP_REPORT_SECTION_ID = ?"
                    + " AND (((IFNULL(QUE.QUESTION_ANSWER_ID,'')='') " +
                    "AND (IFNULL(QUE.FREE_TEXT_ANSWER,'')='')) " +
                    "OR (IFNULL(RISK.ID,'')='')  OR ((IFNULL(QUE.COMMENT,'')='') " +
                    "AND RISK.COMMENT_MANDATORY = 'Y'))) AS UN_ANSWERED  ON section.QUES_ID " +
                    "= UN_ANSWERED.QUEST_ID";
            // secId is bound twice, filling the outer section filter first and then the
            // open-question subquery, in the order the placeholders appear.
            args = new String[]{secId, secId};
        } else {
            // This query uses the same open rules plus one more: a question whose SEVERITY_ID is
            // set but whose comment is empty is also returned. SQ.SEVERITY_ID != '' evaluates to
            // null when the severity is null, so this rule only fires when a non-empty severity is
            // stored.
            qry = "SELECT SQ.ID AS ID , SQ.QUESTION_ID AS QUES_ID , SQ.SORT_ORDER AS SORT_ORDER , " +
                    "SQ.QUESTION_STATEMENT AS QUESTION_STATEMENT , SQ.QUESTION_ANSWER_TYPE_ID AS QUESTION_ANSWER_TYPE_ID , " +
                    "SQ.RISK_SCORE_ID AS RISK_SCORE_ID , SQ.COMMENT AS COMMENTS , SQ.FREE_TEXT_ANSWER AS FREE_TEXT , " +
                    "SQ.GUIDANCE_NOTE AS GUIDANCE_NOTE , SQ.QUESTION_ANSWER_ID AS SCORES_ANSWER_ID , " +
                    "SQ.DEF_ANSWER_ID AS DEF_ANSWER_ID , SQ.SEVERITY_ID AS SEVERITY_ID , " +
                    "SQ.DEF_RISK_SCORE_ID AS DEF_RISK_SCORE_ID , 'N' AS isAnswered , SQ.MANDATORY AS isMandatory " +
                    " FROM INSP_QuestionsEntity SQ  LEFT JOIN RiskScoreEntity RISK  ON SQ.RISK_SCORE_ID = RISK.ID" +
                    " WHERE SQ.INSP_REPORT_SECTION_ID = ? AND " +
                    "(((IFNULL(SQ.QUESTION_ANSWER_ID,'')='') AND " +
                    "(IFNULL(SQ.FREE_TEXT_ANSWER,'')='')) OR (IFNULL(RISK.ID,'')='')  OR ((IFNULL(SQ.COMMENT,'')='') " +
                    "AND RISK.COMMENT_MANDATORY = 'Y') " +
                    "OR ( SQ.SEVERITY_ID != '' AND (IFNULL(SQ.COMMENT,'')='')))";
            args = new String[]{secId};
        }


        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, args);
        quesList = new ArrayList<QuestionModel>();

        // Neither query has an ORDER BY, so the list keeps whatever order SQLite returns the rows
        // in.
        if (cursor.moveToFirst()) {
            do {
                // secId is parsed with Integer.valueOf for each row, so a non-numeric secId throws
                // as soon as any row exists. Null answer, risk and severity IDs read through
                // getInt come back as 0.
                quesList.add(new QuestionModel(_context, cursor.getLong(cursor.getColumnIndexOrThrow("ID")), cursor.getLong(cursor.getColumnIndexOrThrow("QUES_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("QUESTION_STATEMENT")), cursor.getInt(cursor.getColumnIndexOrThrow("QUESTION_ANSWER_TYPE_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SORT_ORDER")), Integer.valueOf(secId),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SCORES_ANSWER_ID")), cursor.getInt(cursor.getColumnIndexOrThrow("RISK_SCORE_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("COMMENTS")), cursor.getString(cursor.getColumnIndexOrThrow("FREE_TEXT")),
                        cursor.getString(cursor.getColumnIndexOrThrow("GUIDANCE_NOTE")), cursor.getInt(cursor.getColumnIndexOrThrow("DEF_ANSWER_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("DEF_RISK_SCORE_ID")), cursor.getInt(cursor.getColumnIndexOrThrow("SEVERITY_ID"))
                        , cursor.getString(cursor.getColumnIndexOrThrow("isAnswered")), cursor.getString(cursor.getColumnIndexOrThrow("isMandatory"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return quesList;
    }

    /**
     * Lists every question of a section for the PDF report, with the chosen answer's label taken
     * from AdminStructureEntity.NAME. The LEFT JOIN keeps unanswered questions, whose NAME is
     * null.
     */
    public ArrayList<QuestionModel> getpdfSectionQuestionList(String secId) {
        ArrayList<QuestionModel> quesList;
        String qry = "SELECT SQ.ID, SQ.QUESTION_ID"
                + ", SQ.SORT_ORDER, SQ.QUESTION_STATEMENT"
                + ", SQ.QUESTION_ANSWER_TYPE_ID, SQ.RISK_SCORE_ID"
                + ", SQ.COMMENT, SQ.FREE_TEXT_ANSWER, SQ.QUESTION_ANSWER_ID, ANS.NAME" +
                " FROM INSP_QuestionsEntity SQ LEFT JOIN AdminStructureEntity ANS " +
                " ON SQ.QUESTION_ANSWER_ID= ANS.ID" +
                " where SQ.INSP_REPORT_SECTION_ID"
                + "=?";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, new String[]{secId});
        quesList = new ArrayList<QuestionModel>();

        if (cursor.moveToFirst()) {
            do {
                quesList.add(new QuestionModel(_context, cursor.getLong(cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("QUESTION_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("QUESTION_STATEMENT")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("QUESTION_ANSWER_TYPE_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SORT_ORDER")),
                        Integer.valueOf(secId),
                        cursor.getInt(cursor.getColumnIndexOrThrow("QUESTION_ANSWER_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("RISK_SCORE_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("COMMENT")),
                        cursor.getString(cursor.getColumnIndexOrThrow("FREE_TEXT_ANSWER")),
                        cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return quesList;
    }

    /**
     * Collects the risk codes of the section's scored questions as numbers. The INNER JOIN drops
     * questions with no matching risk score, and CODE <> '0' drops zero-coded scores. Example:
     * three questions scored with codes '3', '0' and '5' give [3.0, 5.0].
     */
    public ArrayList<Double> getSectionScoreList(String secId) {

        String qry = "SELECT RISK.ID, SQ.QUESTION_ID, RISK.CODE FROM INSP_QuestionsEntity SQ INNER JOIN "
                + "RiskScoreEntity RISK  ON SQ.RISK_SCORE_ID= RISK.ID AND RISK.CODE<> '0' "
                + " where SQ.INSP_REPORT_SECTION_ID"
                + "=?";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, new String[]{secId});
        ArrayList<Double> scoresList = new ArrayList<Double>();

        if (cursor.moveToFirst()) {
            do {
                scoresList.add(cursor.getDouble(cursor.getColumnIndexOrThrow("CODE")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return scoresList;
    }


    /**
     * Returns all risk scores in SORT_ORDER, each with its colour, code, name and the
     * COMMENT_MANDATORY and IS_CRITICAL_SCORE flags.
     */
    public ArrayList<RiskScoreModel> getScoreList() {

        String qry = "SELECT RS.ID, RS.CODE, RS.COMMENT_MANDATORY"
                + ", RS.IS_CRITICAL_SCORE, RS.COLOUR_CODE, RS.NAME FROM RiskScoreEntity RS " +
                " ORDER BY RS.SORT_ORDER";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        ArrayList<RiskScoreModel> scoresList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {

                scoresList.add(new RiskScoreModel(cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("COLOUR_CODE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CODE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("COMMENT_MANDATORY")),
                        cursor.getString(cursor.getColumnIndexOrThrow("IS_CRITICAL_SCORE")),
                        cursor.getString(cursor.getColumnIndexOrThrow("NAME"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return scoresList;
    }

    /**
     * Builds the section tab list, with a COMPLETED flag for each section, plus one extra
     * 'Additional Photos' row. The SQL is assembled from three strings that must be joined in this
     * order: qry ends with an open LEFT JOIN that qry_Two fills, and queryForAdditionpalPhotos
     * adds the UNION and closes the outer select as SQ. The union row supplies eleven values, the
     * same number as the first select, with ID 1, serial 20, tab type 'A', sort 0 and empty
     * strings in place of the comment and rating columns.
     */
    public ArrayList<SectionModel> getSectionsList() {

        Cursor cursor = null;

        ArrayList<SectionModel> sectionsList = new ArrayList<SectionModel>();
        // In the query that follows, a 'Q' section is 'N' when it has any open question, an empty
        // section comment, an attachment count on its comment row other than exactly 2, or any
        // attachment without a description. imgDescTotal is the count minus the described
        // attachments; for example, two attachments with one described give imgTotal 2 and
        // imgDescTotal 1, so the section is 'N'. A 'T' section is 'N' while it has a sub-section
        // with an empty description.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // for getting complete status
        String qry = "SELECT * FROM (SELECT  SQ.ID, SQ.DESCRIPTION, SQ.SERIAL_NUMBER, SQ.TAB_TYPE, SQ.SORT_ORDER, SQ.CRITICAL_HIS_INS_ID, SEC_COMM.ID AS SEC_COMM_ID, SEC_COMM.COMMENTS, SEC_COMM.RISK_RATING, RISK.COLOUR_CODE, CASE WHEN (SQ.TAB_TYPE='Q' " +
                "AND (QUES.ID IS NOT NULL OR  IFNULL(SEC_COMM.COMMENTS,'')='' OR " +
                "(IFNULL(SEC_IMG_TOTAL.imgTotal,0) != 2  OR IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) != 0))) " +
                "THEN 'N' " +
                " WHEN (SQ.TAB_TYPE='T'  AND SUB_SEC.INSP_REPORT_SECTION_ID IS NOT NULL) " +
                "THEN 'N' " +
                " ELSE 'Y' END AS COMPLETED " +
                " FROM INSP_SectionsEntity SQ LEFT JOIN INSP_SEC_MainComments SEC_COMM ON SQ.ID= SEC_COMM.INSP_REPORT_SECTION_ID " +
                "LEFT JOIN INSP_SubSectionsEntity SUB_SEC " +
                " ON SQ.ID= SUB_SEC.INSP_REPORT_SECTION_ID AND IFNULL(SUB_SEC.DESCRIPTION,'')=''" +
                " LEFT JOIN (SELECT REF_ROW_ID,  COUNT(REF_ROW_ID) AS imgTotal, " +
                "(COUNT(REF_ROW_ID) - (SUM(CASE WHEN IFNULL( FILE_DESCRIPTION,'')<>'' THEN 1 ELSE 0 END))) AS imgDescTotal" +
                " FROM Attachment GROUP BY REF_ROW_ID) AS SEC_IMG_TOTAL ON SEC_COMM.ID=REF_ROW_ID" +
                " LEFT JOIN ";

        // The additional photos tab is complete only when it has images and every image has a description.
        String queryForAdditionpalPhotos = " UNION   SELECT 1, 'Additional Photos',20,'A',0,'','','', '','', CASE WHEN  (COUNT(" +
                "ID)>0 AND SUM(CASE WHEN  IFNULL(FILE_DESCRIPTION,''" + ")" + "=" + "''" + " THEN 1 ELSE 0 END)=0 )" +
                " THEN 'Y' ELSE 'N' END  FROM Attachment WHERE  ATTACHMENT_TYPE=" + "'APH'" + " )SQ  ";

        // This is the open-question set, with the same three rules as the question list, except
        // that an answer ID counts as missing only when it is NULL, not when it is ''. GROUP BY
        // folds the many open questions of one section back into a single section row. The second
        // RiskScoreEntity join matches the section's RISK_RATING against CODE to fetch
        // COLOUR_CODE.
        String qry_Two = " (SELECT  QUES.ID,QUES.INSP_REPORT_SECTION_ID  FROM INSP_QuestionsEntity QUES " +
                " LEFT JOIN RiskScoreEntity RISK  ON QUES.RISK_SCORE_ID = RISK.ID" +
                " WHERE ( " +
                " (QUES.QUESTION_ANSWER_ID IS NULL  AND IFNULL(QUES.FREE_TEXT_ANSWER,'')=''" + ")" +
                "   OR (RISK.ID IS NULL)" +
                "  OR (IFNULL(QUES.COMMENT,'')=''" + " AND RISK.COMMENT_MANDATORY = " + "'Y'" + " )" +
                "  )) QUES ON SQ.ID= QUES.INSP_REPORT_SECTION_ID" +
                "  LEFT JOIN RiskScoreEntity RISK   " +
                " ON SEC_COMM.RISK_RATING= RISK.CODE" +
                " GROUP BY  SQ.ID,  " +
                " SQ.DESCRIPTION,  " +
                " SQ.SERIAL_NUMBER,  " +
                " SQ.TAB_TYPE,  " +
                " SQ.SORT_ORDER,  " +
                " SQ.CRITICAL_HIS_INS_ID, " +
                "SEC_COMM.ID,  " +
                " SEC_COMM.COMMENTS,  " +
                " SEC_COMM.RISK_RATING,  " +
                " RISK.COLOUR_CODE";


        // ORDER BY comes after the UNION, so it sorts the whole result. TAB_TYPE descending,
        // ignoring case, puts 'T' sections before 'Q' ones and the 'A' photos row last; SORT_ORDER
        // ascending then orders rows within each type.
        String qry_merged = qry + qry_Two + queryForAdditionpalPhotos
                + " ORDER BY SQ.TAB_TYPE COLLATE NOCASE DESC, SQ.SORT_ORDER COLLATE NOCASE ASC ";

        try {
            cursor = db.rawQuery(qry_merged, null);
            if (cursor.moveToFirst()) {
                do {
                    // For the photos row, and for sections without a comment row, SEC_COMM_ID and
                    // RISK_RATING are empty or null, and both read as 0.
                    sectionsList.add(new SectionModel(cursor.getLong(cursor.getColumnIndexOrThrow("SEC_COMM_ID")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")),
                            cursor.getString(cursor.getColumnIndexOrThrow("SERIAL_NUMBER")),
                            cursor.getString(cursor.getColumnIndexOrThrow("TAB_TYPE")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("CRITICAL_HIS_INS_ID")),
                            cursor.getDouble(cursor.getColumnIndexOrThrow("RISK_RATING")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COLOUR_CODE")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COMPLETED"))

                    ));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // A query error is only printed; the caller gets an empty or partial list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return sectionsList;
    }

    /**
     * Gives the same section list and COMPLETED rules as getSectionsList, but without the extra
     * photos row. Here the ORDER BY sits inside the subquery that qry_Two closes, and the outer
     * SELECT * passes those rows through.
     */
    public ArrayList<SectionModel> getsectionListWithoutAdditionalPhotos() {

        Cursor cursor = null;

        ArrayList<SectionModel> sectionsList = new ArrayList<SectionModel>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        // for getting complete status
        String qry = "SELECT * FROM (SELECT  SQ.ID, SQ.DESCRIPTION, SQ.SERIAL_NUMBER, SQ.TAB_TYPE, SQ.SORT_ORDER, SQ.CRITICAL_HIS_INS_ID, SEC_COMM.ID AS SEC_COMM_ID, SEC_COMM.COMMENTS, SEC_COMM.RISK_RATING, RISK.COLOUR_CODE, CASE WHEN (SQ.TAB_TYPE='Q' " +
                "AND (QUES.ID IS NOT NULL OR  IFNULL(SEC_COMM.COMMENTS,'')='' OR " +
                "(IFNULL(SEC_IMG_TOTAL.imgTotal,0) != 2  OR IFNULL(SEC_IMG_TOTAL.imgDescTotal,0) != 0))) " +
                "THEN 'N' " +
                " WHEN (SQ.TAB_TYPE='T'  AND SUB_SEC.INSP_REPORT_SECTION_ID IS NOT NULL) " +
                "THEN 'N' " +
                " ELSE 'Y' END AS COMPLETED " +
                " FROM INSP_SectionsEntity SQ LEFT JOIN INSP_SEC_MainComments SEC_COMM ON SQ.ID= SEC_COMM.INSP_REPORT_SECTION_ID " +
                "LEFT JOIN INSP_SubSectionsEntity SUB_SEC " +
                " ON SQ.ID= SUB_SEC.INSP_REPORT_SECTION_ID AND IFNULL(SUB_SEC.DESCRIPTION,'')=''" +
                " LEFT JOIN (SELECT REF_ROW_ID,  COUNT(REF_ROW_ID) AS imgTotal, " +
                "(COUNT(REF_ROW_ID) - (SUM(CASE WHEN IFNULL( FILE_DESCRIPTION,'')<>'' THEN 1 ELSE 0 END))) AS imgDescTotal" +
                " FROM Attachment GROUP BY REF_ROW_ID) AS SEC_IMG_TOTAL ON SEC_COMM.ID=REF_ROW_ID" +
                " LEFT JOIN ";

        // Matches the open-question part of getSectionsList up to the GROUP BY. It also closes the
        // outer subquery, which is why qry_merged needs nothing after it.
        String qry_Two = " (SELECT  QUES.ID,QUES.INSP_REPORT_SECTION_ID  FROM INSP_QuestionsEntity QUES " +
                " LEFT JOIN RiskScoreEntity RISK  ON QUES.RISK_SCORE_ID = RISK.ID" +
                " WHERE ( " +
                " (QUES.QUESTION_ANSWER_ID IS NULL  AND IFNULL(QUES.FREE_TEXT_ANSWER,'')=''" + ")" +
                "   OR (RISK.ID IS NULL)" +
                "  OR (IFNULL(QUES.COMMENT,'')=''" + " AND RISK.COMMENT_MANDATORY = " + "'Y'" + " )" +
                "  )) QUES ON SQ.ID= QUES.INSP_REPORT_SECTION_ID" +
                "  LEFT JOIN RiskScoreEntity RISK   " +
                " ON SEC_COMM.RISK_RATING= RISK.CODE" +
                " GROUP BY  SQ.ID,  " +
                " SQ.DESCRIPTION,  " +
                " SQ.SERIAL_NUMBER,  " +
                " SQ.TAB_TYPE,  " +
                " SQ.SORT_ORDER,  " +
                " SQ.CRITICAL_HIS_INS_ID, " +
                "SEC_COMM.ID,  " +
                " SEC_COMM.COMMENTS,  " +
                " SEC_COMM.RISK_RATING,  " +
                " RISK.COLOUR_CODE" +
                " ORDER BY SQ.TAB_TYPE COLLATE NOCASE DESC, SQ." +
                "SORT_ORDER COLLATE NOCASE ASC) ";


        String qry_merged = qry + qry_Two;

        try {
            cursor = db.rawQuery(qry_merged, null);
            if (cursor.moveToFirst()) {
                do {
                    sectionsList.add(new SectionModel(cursor.getLong(cursor.getColumnIndexOrThrow("SEC_COMM_ID")),
                            cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                            cursor.getString(cursor.getColumnIndexOrThrow("DESCRIPTION")),
                            cursor.getString(cursor.getColumnIndexOrThrow("SERIAL_NUMBER")),
                            cursor.getString(cursor.getColumnIndexOrThrow("TAB_TYPE")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("CRITICAL_HIS_INS_ID")),
                            cursor.getDouble(cursor.getColumnIndexOrThrow("RISK_RATING")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COLOUR_CODE")),
                            cursor.getString(cursor.getColumnIndexOrThrow("COMPLETED"))

                    ));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return sectionsList;
    }


    /**
     * Lists the answer options for one question. The question's QUESTION_ANSWER_TYPE_ID is matched
     * in AnswerMappingEntity, and each mapped answer ID is resolved to its name and code in
     * AdminStructureEntity. Because both joins are inner, a type with no mapping gives an empty
     * list. Example: a question of type 4 mapped to answers 10 and 11 returns those two entries.
     */
    public ArrayList<AnswerMappingModel> getAnswerList(String secId, String quesId) {

        ArrayList<AnswerMappingModel> answersList;

        String qry = "SELECT ANS.ID, ANS.NAME"
                + ", ANS.CODE, SQ.QUESTION_ANSWER_TYPE_ID"
                + " FROM INSP_QuestionsEntity SQ INNER JOIN AnswerMappingEntity AMAP " +
                " ON SQ.QUESTION_ANSWER_TYPE_ID= AMAP.QUESTION_ANSWER_TYPE_ID" +
                " INNER JOIN AdminStructureEntity ANS " +
                " ON AMAP.QUESTION_ANSWER_ID= ANS.ID" +
                " where SQ.INSP_REPORT_SECTION_ID"
                + "=? AND SQ.QUESTION_ID"
                + "=?";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, new String[]{secId, quesId});
        answersList = new ArrayList<AnswerMappingModel>();

        if (cursor.moveToFirst()) {
            do {
                answersList.add(new AnswerMappingModel(cursor.getInt(cursor.getColumnIndexOrThrow("ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("QUESTION_ANSWER_TYPE_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                        cursor.getString(cursor.getColumnIndexOrThrow("CODE"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return answersList;
    }


    /**
     * Writes one field, chosen by which. Question fields are matched by QUESTION_ID and section.
     * For SEC_COMM and SEC_SCORE, the section comment row is matched by ID, with that ID passed in
     * quesId and secId ignored.
     */
    public void updateQuestionAnsDetails(String which, String val, String secId, String quesId, String quesAnsTypeId) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (which.equals("ANS_ID")) {
            values.put("QUESTION_ANSWER_ID", val);

        } else if (which.equals("ANS_FREE")) {
            // A free-text answer also stores quesAnsTypeId as the answer ID. As long as that ID is
            // not empty, the open-question rules, which need both answer ID and free text empty,
            // see the question as answered.
            values.put("QUESTION_ANSWER_ID", quesAnsTypeId);
            values.put("FREE_TEXT_ANSWER", val);

        } else if (which.equals("RISK_SCORE")) {
            values.put("RISK_SCORE_ID", val);

        } else if (which.equals("QUES_COMM")) {
            values.put("COMMENT", val);

        } else if (which.equals("SEC_COMM")) {
            values.put("COMMENTS", val);

        } else if (which.equals("SEC_SCORE")) {
            values.put("RISK_RATING", val);

        } else if (which.equals("SEVERITY")) {
            values.put("SEVERITY_ID", val);

        }
        // An unrecognised which leaves values empty, so nothing is written.
        if (values.size() > 0) {
            if (which.equals("SEC_COMM") || which.equals("SEC_SCORE")) {
                // A quesId that matches no comment row changes nothing and raises no error.
                db.update("INSP_SEC_MainComments", values, "ID = ? ", new String[]{quesId});

            } else {
                // The section filter is needed because QUESTION_ID alone could match the same
                // question in other sections.
                db.update("INSP_QuestionsEntity", values, "QUESTION_ID = ? AND INSP_REPORT_SECTION_ID = ? ", new String[]{quesId, secId});

            }

        }
    }

    /**
     * Replaces INSP_SubSectionsEntity. In the section lists, a 'T' section stays incomplete while
     * any of its sub-sections here has an empty DESCRIPTION.
     */
    public void insertSubSections(JSONObject jsonObject) {

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.execSQL(" Delete from  INSP_SubSectionsEntity");
        try {

            if (!jsonObject.get("INSP_SubSectionsEntity").equals(null)) {
                JSONArray jsonArray = jsonObject.getJSONArray("INSP_SubSectionsEntity");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);

                    ContentValues values = new ContentValues();
                    System.out.println("section name " + obj.getString("NAME").toString());
                    values.put("ID", obj.getString("ID").toString());
                    values.put("INSP_REPORT_SUBSECTION_ID", obj.getString("INSP_REPORT_SUBSECTION_ID").toString());
                    values.put("INSP_REPORT_SECTION_ID", obj.getString("INSP_REPORT_SECTION_ID").toString());
                    values.put("INSPECTION_ID", obj.getString("INSPECTION_ID").toString());
                    values.put("NAME", obj.getString("NAME").toString());

                    values.put("SERIAL_NUMBER", obj.getString("SERIAL_NUMBER").toString());
                    values.put("SORT_ORDER", obj.getString("SORT_ORDER").toString());
                    values.put("DESCRIPTION", obj.getString("DESCRIPTION").toString());

                    db.insert("INSP_SubSectionsEntity", "", values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
    }

    /**
     * This returns the open questions of one section, by the rules the section list uses. secId
     * is joined into the SQL text, so a null value becomes "= null" and matches no rows.
     */
    public ArrayList<QuestionModel> getQuestionValidationDetails(Integer secId) {
        ArrayList<QuestionModel> quesList;

        // Here an answer ID of '' counts as given, unlike in getSectionQuestionList, and no
        // severity rule applies. The SEC join adds no columns to the result.
        String qry = "SELECT QUES.ID, QUES.QUESTION_ID"
                + ", QUES.SORT_ORDER, QUES.QUESTION_STATEMENT"
                + ", QUES.QUESTION_ANSWER_TYPE_ID, QUES.RISK_SCORE_ID"
                + ", QUES.COMMENT, QUES.FREE_TEXT_ANSWER"
                + ", QUES.GUIDANCE_NOTE, QUES.QUESTION_ANSWER_ID"
                + ", QUES.DEF_RISK_SCORE_ID, QUES.DEF_ANSWER_ID"
                + ", QUES.SEVERITY_ID, QUES.MANDATORY"
                + " FROM INSP_QuestionsEntity QUES  LEFT JOIN RiskScoreEntity RISK  ON QUES."
                + "RISK_SCORE_ID = RISK.ID"
                + " LEFT JOIN INSP_SectionsEntity SEC  ON QUES.INSP_REPORT_SECTION_ID"
                + " = SEC.ID"
                + " WHERE QUES.INSP_REPORT_SECTION_ID = "
                + secId + " AND ( " +
                " (QUES.QUESTION_ANSWER_ID IS NULL " +
                " AND IFNULL(QUES.FREE_TEXT_ANSWER,'')=''" + ")" +
                "   OR (RISK.ID IS NULL)" +
                "  OR (IFNULL(QUES.COMMENT,'')=''" +
                " AND RISK.COMMENT_MANDATORY = 'Y' )" +
                "  )";

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(qry, null);
        quesList = new ArrayList<QuestionModel>();

        if (cursor.moveToFirst()) {
            do {
                // Each returned question is flagged 'N', since only open questions pass the WHERE.
                quesList.add(new QuestionModel(_context, cursor.getLong(cursor.getColumnIndexOrThrow("ID")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("QUESTION_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("QUESTION_STATEMENT")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("QUESTION_ANSWER_TYPE_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SORT_ORDER")), secId,
                        cursor.getInt(cursor.getColumnIndexOrThrow("QUESTION_ANSWER_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("RISK_SCORE_ID")),
                        cursor.getString(cursor.getColumnIndexOrThrow("COMMENT")),
                        cursor.getString(cursor.getColumnIndexOrThrow("FREE_TEXT_ANSWER")),
                        cursor.getString(cursor.getColumnIndexOrThrow("GUIDANCE_NOTE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("DEF_ANSWER_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("DEF_RISK_SCORE_ID")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SEVERITY_ID")), "N",
                        cursor.getString(cursor.getColumnIndexOrThrow("MANDATORY"))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return quesList;
    }

    /**
     * sectionId is matched against the section's ID. Both ints go straight into the SQL text.
     */
    public void updateLastQuesPosition(int sectionId, int selecPos) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        // getSectionDetails reads this column back as the section's saved question position. A
        // sectionId that matches no section updates no row.
        db.execSQL("UPDATE INSP_SectionsEntity SET LAST_QUES_POSITIONPOSITION" +
                " = " + selecPos +
                " WHERE ID = " + sectionId);

        db.close();
    }
}
