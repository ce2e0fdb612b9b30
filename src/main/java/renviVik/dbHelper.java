package renviVik;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the single SQLite file the app keeps its inspection data in: it creates every table when
 * the file is first opened, rebuilds them all on a schema version change, and offers two bulk
 * wipes that empty tables while keeping their structure.
 */
public class dbHelper extends SQLiteOpenHelper {

    private static final String COMMA_SEP = ",";

    /**
     * Raising this number makes the next open of an existing file run onUpgrade, which drops and
     * recreates every table, so all stored rows are lost rather than migrated.
     */
    public static final int DATABASE_VERSION = 2;
    /**
     * File name inside the app's private database directory; changing it opens a new, empty
     * database and leaves the old file untouched.
     */
    public static final String DATABASE_NAME = "BSMInspectionReport.db";

    private static final String TEXT_TYPE = " TEXT";

    /**
     * A DELETE with no WHERE clause removes every row of InspectionListEntity but keeps the table,
     * so later inserts work without running onCreate again.
     */
    public static final String SQL_DELETE_INSP_LIST = " Delete from  InspectionListEntity";

    /**
     * Clears InspectionListEntityModel in the same way; only deleteAllEntries uses it, so
     * deleteDataOfCurrentInspection leaves this table's rows in place.
     */
    public static final String SQL_DELETE_INSP_ENITYT_LIST = " Delete from  InspectionListEntityModel";

    /**
     * INTEGER PRIMARY KEY makes ID an alias for SQLite's rowid, so inserting a row without an ID
     * gets max(ID)+1; after a full wipe numbering starts again at 1.
     */
    private static final String SQL_CREATE_INSP_TABLE = " CREATE TABLE InspectionListEntity (ID INTEGER PRIMARY KEY ,INSP_REPORT_SET_ID INTEGER ,VESSEL_OBJECT_ID INTEGER ,INSPECTION_TITLE TEXT,VSL_CODE TEXT,ROLE TEXT,REPORT_SET_TITLE TEXT,INSPECTION_COMMENCED TEXT,INSPECTION_COMPLETED TEXT,VESSEL_NAME TEXT,INSPECTION_PLACE TEXT,FILE_SIZE TEXT,Timestamp TEXT )";

    /**
     * This table has no primary key and every column is TEXT, so nothing stops duplicate rows, and
     * values such as isDownloaded are stored and compared as strings.
     */
    private static final String SQL_CREATE_INSP_TABLE_NEW = " CREATE TABLE InspectionListEntityModel (id TEXT,downloadURL TEXT,timeStamp TEXT,inspectionId TEXT,inspectionName TEXT,vesselName TEXT,isDownloaded TEXT,inspectionDate TEXT,inspectionCompletedDate TEXT,inspectionPlace TEXT,status TEXT,message TEXT )";

    /**
     * Like the other tables here, this one declares no foreign keys, so rows may point at sections
     * or report sets that no longer exist and no cascade runs on delete.
     */
    private static final String SQL_CREATE_SECTION_TABLE = " CREATE TABLE INSP_SectionsEntity (ID INTEGER PRIMARY KEY ,INSP_REPORT_SET_ID INTEGER ,SERIAL_NUMBER TEXT,DESCRIPTION TEXT,SORT_ORDER INTEGER ,APPEAR_AS_INDEX TEXT,ACTIVE TEXT,TAB_TYPE TEXT,CRITICAL_HIS_INS_ID INTEGER ,LAST_QUES_POSITIONPOSITION INTEGER  )";

    private static final String SQL_CREATE_QUESTIONS_TABLE = " CREATE TABLE INSP_QuestionsEntity (ID INTEGER PRIMARY KEY ,QUESTION_ID INTEGER ,QUESTION_SET_ID INTEGER ,SERIAL_NUMBER TEXT,QUESTION_STATEMENT TEXT,QUESTION_ANSWER_TYPE_ID INTEGER ,PHOTOGRAPH_REQUIRED TEXT,SORT_ORDER INTEGER ,BASE_QUESTION_SET_ID INTEGER ,BASE_QUESTION_ID INTEGER ,PARENT_QUESTION_ID INTEGER ,RISK_SCORE_ID INTEGER ,QUESTION_ANSWER_ID INTEGER ,DEF_ANSWER_ID INTEGER ,DEF_RISK_SCORE_ID INTEGER ,COMMENT TEXT,FREE_TEXT_ANSWER TEXT,GUIDANCE_NOTE TEXT,INSP_REPORT_SECTION_ID INTEGER ,SEVERITY_ID INTEGER ,MANDATORY TEXT )";

    /**
     * Only three integer columns, with no uniqueness rule on the type and answer pair, so the same
     * pairing can be stored more than once under different IDs.
     */
    private static final String SQL_CREATE_ANSWER_MAPPING_TABLE = " CREATE TABLE AnswerMappingEntity (ID INTEGER PRIMARY KEY ,QUESTION_ANSWER_TYPE_ID INTEGER ,QUESTION_ANSWER_ID INTEGER  )";

    private static final String SQL_CREATE_RISK_SCORE_TABLE = " CREATE TABLE RiskScoreEntity (ID INTEGER PRIMARY KEY ,CODE TEXT,NAME TEXT,COLOUR_CODE TEXT,SORT_ORDER INTEGER ,COMMENT_MANDATORY TEXT,IS_CRITICAL_SCORE TEXT )";

    private static final String SQL_CREATE_ADMIN_STRUCTURE_TABLE = " CREATE TABLE AdminStructureEntity (ID INTEGER PRIMARY KEY ,RECORD_TYPE TEXT,CODE TEXT,NAME TEXT,APPLICABLE_OFFICE_VESSEL TEXT,SORT_ORDER INTEGER ,ACTIVE TEXT )";

    private static final String SQL_CREATE_COMMENTS_TABLE = " CREATE TABLE INSP_SEC_MainComments (ID INTEGER PRIMARY KEY ,INSP_REPORT_SET_ID INTEGER ,INSPECTION_ID INTEGER ,INSP_REPORT_SECTION_ID INTEGER ,COMMENTS TEXT,RISK_RATING INTEGER  )";

    /**
     * FILE_BLOB is declared TEXT, so whatever is stored there is kept with text affinity rather
     * than as raw bytes.
     */
    private static final String SQL_CREATE_IMAGE_TABLE = " CREATE TABLE Attachment (ID INTEGER PRIMARY KEY ,REF_ROW_ID INTEGER ,TINDEX INTEGER ,ORG_FILE_NAME TEXT,FILE_NAME TEXT,FILE_DESCRIPTION TEXT,ATTACHMENT_TYPE TEXT,MODIFIED_DATE TEXT,FILE_BLOB TEXT )";

    /**
     * AUTOINCREMENT means IDs are never reused: after a DELETE of all rows, new rows continue from
     * the highest ID ever given, because SQLite keeps that counter in sqlite_sequence.
     */
    private static final String SQL_CREATE_AUDIO_TABLE = " CREATE TABLE AudioAttachment (ID INTEGER PRIMARY KEY AUTOINCREMENT,REF_ROW_ID INTEGER ,TINDEX INTEGER ,FILE_DESCRIPTION INTEGER ,ATTACHMENT_TYPE TEXT,FILE_NAME TEXT,FILE_DATE TEXT,FILE_LOCATION TEXT,DURATION TEXT )";

    private static final String SQL_CREATE_SUBSECTIONS_TABLE = " CREATE TABLE INSP_SubSectionsEntity (ID INTEGER PRIMARY KEY ,INSP_REPORT_SUBSECTION_ID INTEGER ,INSP_REPORT_SECTION_ID INTEGER ,INSPECTION_ID INTEGER ,NAME TEXT,SERIAL_NUMBER TEXT,SORT_ORDER INTEGER ,DESCRIPTION TEXT )";

    private static final String SQL_CREATE_PARAMETERS_TABLE = " CREATE TABLE ParametersEntity (ID INTEGER PRIMARY KEY ,NAME TEXT_TYPE ,VALUE TEXT_TYPE  )";

    private static final String SQL_CREATE_INSPECTION_HISTORY_TABLE = " CREATE TABLE INSP_HistoryEntity (ID INTEGER PRIMARY KEY ,INSPECTED_BY TEXT,INSPECTED_PORT TEXT,INSPECTION_TITLE TEXT,INSP_REPORT_SET_ID INTEGER ,REPORT_SET_TITLE TEXT,INSPECTION_COMMENCED TEXT,INSPECTION_COMPLETED TEXT,ROLE TEXT,REPORT_SCORE INTEGER  )";

    /**
     * AUTOINCREMENT numbering here also survives the bulk deletes, unlike the plain INTEGER
     * PRIMARY KEY tables.
     */
    private static final String SQL_CREATE_INSPECTION_SECTION_HISTORY_TABLE = " CREATE TABLE INSP_SEC_HistoryEntity (ID INTEGER PRIMARY KEY AUTOINCREMENT ,INSPECTION_ID INTEGER ,INSP_REPORT_SECTION_ID INTEGER ,SECTION_COMMENTS TEXT,RISK_RATING INTEGER  )";

    private static final String SQL_CREATE_QUESTION_HISTORY_TABLE = " CREATE TABLE INSP_QUS_HistoryEntity (ID INTEGER PRIMARY KEY AUTOINCREMENT ,QUESTION_ID INTEGER ,INSPECTION_ID INTEGER ,INSP_REPORT_SECTION_ID INTEGER ,QUESTION_STATEMENT TEXT_TYPE ,RISK_SCORE_ID INTEGER ,COMMENT INTEGER ,FREE_TEXT_ANSWER TEXT,QUESTION_ANSWER_ID INTEGER  )";

    private static final String SQL_CREATE_SECTION_HISTORY_IMAGES_TABLE = " CREATE TABLE HistorySecImages (ID INTEGER PRIMARY KEY ,INSPECTION_ID INTEGER ,SECTION_ID INTEGER ,T_INDEX INTEGER ,FILE_NAME TEXT,FILE_BLOB TEXT )";

    private static final String SQL_CREATE_SUB_CATEGORY_TABLE = " CREATE TABLE SubCategoryList (ID INTEGER PRIMARY KEY ,CODE TEXT,NAME TEXT,RPT_CODE TEXT )";

    /**
     * A DradeBex row links to a report through RPT_ID and to a section through
     * INSP_REPORT_SECTION_ID, but only by value; no constraint checks either link.
     */
    private static final String SQL_CREATE_DEFICIENCY_LIST_TABLE = " CREATE TABLE DradeBex (ID INTEGER PRIMARY KEY ,RPT_ID INTEGER ,SERIAL_NUMBER INTEGER ,LPI_INSPECTION_SECTION_QUESTION_ID INTEGER ,QUESTION_STANDARD INTEGER ,QUESTION_STATEMENT TEXT,DESCRIPTION TEXT,QUESTION_ANSWER_ID INTEGER ,FREE_TEXT_ANSWER TEXT,RISK_SCORE_ID INTEGER ,SEVERITY_ID INTEGER ,FINAL_DUE_ON TEXT,STATUS_ID INTEGER ,SUB_CATEGORY_LIST_ID  INTEGER ,SUB_CATEGORY_LIST_NAME TEXT,AREA_OF_ANALYSIS_ID INTEGER ,PROCEDURE_MANUAL_REFERENCE TEXT,MAIN_CAUSE TEXT,INSP_REPORT_SECTION_ID INTEGER  )";

    private static final String SQL_CREATE_REPORT_LIST_TABLE = " CREATE TABLE ReportList (ID INTEGER PRIMARY KEY ,REPORT_CODE TEXT,REFERENCE_NO TEXT,RAISED_ON TEXT,RAISED_BY INTEGER ,ROOT_CAUSE_TYPE_ID INTEGER ,NULL_REPORT TEXT,RESULT_ID INTEGER ,REPORT_SCORE_ID INTEGER ,IS_CURRENT TEXT )";

    private static final String SQL_CREATE_MSCAT_ROOT_CAUSE_LIST_TABLE = " CREATE TABLE MSCATCauseTypeList (ID INTEGER PRIMARY KEY ,RPT_ID INTEGER ,RPT_DEF_ID INTEGER ,CAUSE_TYPE_ID INTEGER ,CAUSE_ID INTEGER ,REMARKS TEXT )";

    private static final String SQL_CREATE_MSCAT_CAUSES_LIST_TABLE = " CREATE TABLE MSCATCausesList (ID INTEGER PRIMARY KEY ,MSCAT_CAUSE_TYPE_ID INTEGER ,CODE TEXT,NAME TEXT )";

    /**
     * PKEY is the generated key, so ID is an ordinary column here and the same ID value may appear
     * in several rows.
     */
    private static final String SQL_CREATE_ABSMARCAT_CAUSE_TYPE_LIST_TABLE = " CREATE TABLE ABSMARCATCauseTypeList (PKEY INTEGER PRIMARY KEY AUTOINCREMENT,ID INTEGER ,RPT_ID INTEGER ,RPT_DEF_ID INTEGER ,TYPE_ID INTEGER ,TYPE_REMARKS TEXT,SORT_ORDER INTEGER  )";

    private static final String SQL_CREATE_ABSMARCAT_CAUSES_LIST_TABLE = " CREATE TABLE ABSMARCATCausesList (ID INTEGER PRIMARY KEY ,PARENT_ID INTEGER ,CODE TEXT,NAME TEXT,TREE_NODE_LEVEL INTEGER  )";

    /**
     * No primary key and no CREATE prefix space, unlike the others; SQLite ignores leading
     * whitespace, so both forms run the same.
     */
    private static final String SQL_CREATE_FEATURES_LIST_TABLE = "CREATE TABLE FeatureEntity (Id INTEGER ,Code TEXT )";

    private static final String SQL_CREATE_ACTION_DETAILS_LIST_TABLE = " CREATE TABLE ActionDetailsList (ID INTEGER PRIMARY KEY ,RPT_ID INTEGER ,RPT_DEF_ID INTEGER ,ACTION_TYPE_ID INTEGER ,ACTION_DESCRIPTION TEXT,RANK_NAME TEXT,CREW_NAME TEXT,VESSEL_RESPONSIBLE_RANK_ID INTEGER ,VESSEL_RESPONSIBLE_CREW_ID INTEGER ,STATUS TEXT,POSTPONED_TO_DRYDOCK TEXT )";

    private static final String SQL_CREATE_ACTION_PROCESS_LIST_TABLE = " CREATE TABLE ActionProcessList (ID INTEGER PRIMARY KEY ,COLUMN_NAME TEXT,DISPLAY_NAME TEXT,IS_INSERT TEXT )";

    /**
     * PKEY_ID is generated, while ACTION_ID is a plain value that ties each process entry to an
     * action row by value only.
     */
    private static final String SQL_CREATE_ACTION_DETAIL_PROCESS_LIST_TABLE = " CREATE TABLE ActionDetailProcessList (PKEY_ID INTEGER PRIMARY KEY AUTOINCREMENT,ACTION_ID INTEGER ,MODIFIED_ON TEXT,ACTION_DONE_BY TEXT,ACTION_DONE_BY_ID INTEGER ,ACTION_PROCESS_ID INTEGER ,REMARKS TEXT,DATE TEXT,ALLOW_EDIT TEXT )";

    private static final String SQL_CREATE_POSITION_TABLE = " CREATE TABLE Position (ID INTEGER PRIMARY KEY ,RANK_LEVEL INTEGER ,CODE TEXT,NAME TEXT,ACTIVE TEXT)";

    private static final String SQL_CREATE_POSITION_COVERED_BY_TABLE = " CREATE TABLE Position_Covered_By (ID INTEGER PRIMARY KEY ,CODE TEXT,NAME TEXT,ACTIVE TEXT,RANK_ID INTEGER )";

    /**
     * Both this table and ReportSeverityList use AUTOINCREMENT, so their IDs keep growing across
     * wipes.
     */
    private static final String SQL_CREATE_REPORT_TYPE_LIST_TABLE = " CREATE TABLE ReportTypeList (ID INTEGER PRIMARY KEY AUTOINCREMENT ,CODE TEXT,ROOT_CAUSE_TYPE_ID INTEGER )";

    private static final String SQL_CREATE_REPORT_SEVERITY_LIST_TABLE = " CREATE TABLE ReportSeverityList (ID INTEGER PRIMARY KEY AUTOINCREMENT ,SEVERITY_ID INTEGER ,RPT_CODE INTEGER ,ROOT_CAUSE_MANDATORY TEXT,CORRECTIVE_ACTION_MANDATORY TEXT,PREVENTIVE_ACTION_MANDATORY TEXT)";

    /**
     * No primary key of any kind, so every insert adds a new row even when all values repeat an
     * earlier one.
     */
    private static final String SQL_CREATE_INSPECTION_SUB_SECTION_HISTORY_TABLE = " CREATE TABLE INSP_SUB_SEC_HistoryEntity (INSPECTION_ID INTEGER ,INSP_REPORT_SECTION_ID INTEGER ,NAME TEXT,SERIAL_NUMBER TEXT,SORT_ORDER INTEGER ,DESCRIPTION TEXT )";

    /**
     * One long string holding many DROP statements back to back with no semicolons; execSQL runs
     * one statement, so onUpgrade splits it before use. INSP_SectionsEntity appears twice, and IF
     * EXISTS turns the second drop into a no-op.
     */
    private static final String SQL_DELETE_ENTRIES = " DROP TABLE IF EXISTS InspectionListEntity DROP TABLE IF EXISTS INSP_SectionsEntity DROP TABLE IF EXISTS INSP_QuestionsEntity DROP TABLE IF EXISTS AnswerMappingEntity DROP TABLE IF EXISTS RiskScoreEntity DROP TABLE IF EXISTS AdminStructureEntity DROP TABLE IF EXISTS INSP_SEC_MainComments DROP TABLE IF EXISTS INSP_SectionsEntity DROP TABLE IF EXISTS INSP_SubSectionsEntity DROP TABLE IF EXISTS AudioAttachment DROP TABLE IF EXISTS Attachment DROP TABLE IF EXISTS ParametersEntity DROP TABLE IF EXISTS INSP_HistoryEntity DROP TABLE IF EXISTS INSP_SEC_HistoryEntity DROP TABLE IF EXISTS INSP_SUB_SEC_HistoryEntity DROP TABLE IF EXISTS INSP_QUS_HistoryEntity DROP TABLE IF EXISTS SubCategoryList DROP TABLE IF EXISTS DradeBex DROP TABLE IF EXISTS ReportList DROP TABLE IF EXISTS ABSMARCATCauseTypeList DROP TABLE IF EXISTS ABSMARCATCausesList DROP TABLE IF EXISTS MSCATCauseTypeList DROP TABLE IF EXISTS MSCATCausesList DROP TABLE IF EXISTS HistorySecImages DROP TABLE IF EXISTS Position DROP TABLE IF EXISTS ReportTypeList DROP TABLE IF EXISTS ReportSeverityList DROP TABLE IF EXISTS Position_Covered_By DROP TABLE IF EXISTS ActionDetailProcessList DROP TABLE IF EXISTS ActionProcessList DROP TABLE IF EXISTS FeatureEntity DROP TABLE IF EXISTS ActionDetailsList";


    /**
     * Only records the name and version; the file is not opened, and onCreate or onUpgrade does
     * not run, until getWritableDatabase or getReadableDatabase is first called.
     */
    public dbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called once, when the database file does not yet exist, and again from onUpgrade after the
     * drops. Each CREATE TABLE lacks IF NOT EXISTS, so it throws if its table is still present.
     * Since no table references another, the order of these calls does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_INSP_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_INSP_TABLE_NEW);
        sqLiteDatabase.execSQL(SQL_CREATE_SECTION_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_QUESTIONS_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ANSWER_MAPPING_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ADMIN_STRUCTURE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_RISK_SCORE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_COMMENTS_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_IMAGE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_AUDIO_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_SUBSECTIONS_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_PARAMETERS_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_INSPECTION_HISTORY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_INSPECTION_SECTION_HISTORY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_QUESTION_HISTORY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_SECTION_HISTORY_IMAGES_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_SUB_CATEGORY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_DEFICIENCY_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_REPORT_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_MSCAT_ROOT_CAUSE_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_MSCAT_CAUSES_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ABSMARCAT_CAUSE_TYPE_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ABSMARCAT_CAUSES_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ACTION_DETAILS_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ACTION_DETAIL_PROCESS_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_ACTION_PROCESS_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_POSITION_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_POSITION_COVERED_BY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_REPORT_TYPE_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_REPORT_SEVERITY_LIST_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_INSPECTION_SUB_SECTION_HISTORY_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_FEATURES_LIST_TABLE);
    }

    /**
     * Empties every table that onCreate makes, including both inspection list tables;
     * getWritableDatabase may first run onCreate or onUpgrade if the file is new or its version is
     * older. No transaction wraps the statements, so if one throws, the tables cleared before it
     * stay empty and those after it keep their rows.
     */
    public void deleteAllEntries() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(SQL_DELETE_INSP_LIST);
        db.execSQL(" Delete from  INSP_SectionsEntity");
        db.execSQL(" Delete from  INSP_QuestionsEntity");
        db.execSQL(" Delete from  AnswerMappingEntity");
        db.execSQL(" Delete from  RiskScoreEntity");
        db.execSQL(" Delete from  AdminStructureEntity");
        db.execSQL(" Delete from  INSP_SEC_MainComments");
        db.execSQL(" Delete from  Attachment");
        db.execSQL(" Delete from  AudioAttachment");
        db.execSQL(" Delete from  INSP_SubSectionsEntity");
        db.execSQL(" Delete from  ParametersEntity");
        // INSP_SectionsEntity was already emptied above, so this second delete finds no rows and
        // changes nothing.
        db.execSQL(" Delete from  INSP_SectionsEntity");
        db.execSQL(" Delete from  INSP_HistoryEntity");
        db.execSQL(" Delete from  INSP_SEC_HistoryEntity");
        db.execSQL(" Delete from  INSP_SUB_SEC_HistoryEntity");
        db.execSQL(" Delete from  INSP_QUS_HistoryEntity");
        db.execSQL(" Delete from  HistorySecImages");
        db.execSQL(" Delete from  SubCategoryList");
        db.execSQL(" Delete from  DradeBex");
        db.execSQL(" Delete from  ReportList");
        db.execSQL(" Delete from  MSCATCauseTypeList");
        db.execSQL(" Delete from  MSCATCausesList");
        db.execSQL(" Delete from  ABSMARCATCauseTypeList");
        db.execSQL(" Delete from  ABSMARCATCausesList");
        db.execSQL(" Delete from  ActionDetailsList");
        db.execSQL(" Delete from  ActionProcessList");
        db.execSQL(" Delete from  Position");
        db.execSQL(" Delete from  Position_Covered_By");
        db.execSQL(" Delete from  ActionDetailProcessList");
        db.execSQL(" Delete from  ReportTypeList");
        db.execSQL(" Delete from  ReportSeverityList");
        db.execSQL(" Delete from  FeatureEntity");
        // Runs last; it is the one table in this method that deleteDataOfCurrentInspection does
        // not also clear, besides InspectionListEntity at the top.
        db.execSQL(SQL_DELETE_INSP_ENITYT_LIST);
    }

    /**
     * Same wipe as deleteAllEntries minus InspectionListEntity and InspectionListEntityModel, so
     * the list of inspections survives while every other table is emptied. AUTOINCREMENT tables
     * keep their counters: if AudioAttachment last issued ID 7, the next insert after this call
     * gets 8, while Attachment starts again at 1.
     */
    public void deleteDataOfCurrentInspection() {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(" Delete from  INSP_SectionsEntity");
        db.execSQL(" Delete from  INSP_QuestionsEntity");
        db.execSQL(" Delete from  AnswerMappingEntity");
        db.execSQL(" Delete from  RiskScoreEntity");
        db.execSQL(" Delete from  AdminStructureEntity");
        db.execSQL(" Delete from  INSP_SEC_MainComments");
        db.execSQL(" Delete from  Attachment");
        db.execSQL(" Delete from  AudioAttachment");
        db.execSQL(" Delete from  INSP_SubSectionsEntity");
        db.execSQL(" Delete from  ParametersEntity");
        // Repeats the delete at the top of this method and has no effect on an already empty
        // table.
        db.execSQL(" Delete from  INSP_SectionsEntity");
        db.execSQL(" Delete from  INSP_HistoryEntity");
        db.execSQL(" Delete from  INSP_SEC_HistoryEntity");
        db.execSQL(" Delete from  INSP_SUB_SEC_HistoryEntity");
        db.execSQL(" Delete from  INSP_QUS_HistoryEntity");
        db.execSQL(" Delete from  HistorySecImages");
        db.execSQL(" Delete from  SubCategoryList");
        db.execSQL(" Delete from  DradeBex");
        db.execSQL(" Delete from  ReportList");
        db.execSQL(" Delete from  MSCATCauseTypeList");
        db.execSQL(" Delete from  MSCATCausesList");
        db.execSQL(" Delete from  ABSMARCATCauseTypeList");
        db.execSQL(" Delete from  ABSMARCATCausesList");
        db.execSQL(" Delete from  ActionDetailsList");
        db.execSQL(" Delete from  ActionProcessList");
        db.execSQL(" Delete from  Position");
        db.execSQL(" Delete from  Position_Covered_By");
        db.execSQL(" Delete from  ActionDetailProcessList");
        db.execSQL(" Delete from  ReportTypeList");
        db.execSQL(" Delete from  ReportSeverityList");
        db.execSQL(" Delete from  FeatureEntity");
    }

    /**
     * Runs when DATABASE_VERSION is higher than the version stored in the file, and also from
     * onDowngrade. It keeps no data: every table is dropped and rebuilt empty, whatever the old
     * and new version numbers are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldv, int newv) {
        // execSQL runs a single statement, so the chained DROP statements are run one by one
        for (String dropStatement : SQL_DELETE_ENTRIES.trim().split(" (?=DROP TABLE IF EXISTS )")) {
            // The split cuts at each space that comes before "DROP TABLE IF EXISTS ", and trim
            // removes the leading space, so the first piece is "DROP TABLE IF EXISTS
            // InspectionListEntity" and every later piece is one full drop. IF EXISTS lets a drop
            // of a table that is already gone succeed.
            sqLiteDatabase.execSQL(dropStatement);
        }
        // InspectionListEntityModel is not in SQL_DELETE_ENTRIES, so it is dropped here; without
        // this line onCreate would fail on its CREATE TABLE because the table would still exist.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS InspectionListEntityModel");
        // Rebuilds all tables in the same call, so the file never opens with the new version
        // number and missing tables.
        onCreate(sqLiteDatabase);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws and the database cannot be opened; this
     * override instead lets an older version of the app open a newer file by wiping and recreating
     * it.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldv, int newv) {
        // Passes the versions through, but onUpgrade ignores them, so a downgrade gets the same
        // full drop and rebuild as an upgrade.
        onUpgrade(sqLiteDatabase, oldv, newv);
    }
}
