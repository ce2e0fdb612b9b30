/*
 * Collects the string names of local tables and their columns, with one abstract nested class per
 * table, so other code can build queries and read results without repeating literals. Each nested
 * class implements BaseColumns, which adds the _ID and _COUNT names. Most classes also declare
 * their own ID column, and its string ("ID", "id", "Id" or "PKEY_ID") differs from the inherited
 * "_id". Most classes expose the table name as TABLE_NAME, but three use a prefixed field name and
 * one has only OBJECT_NAME. A few entries are not columns at all: two request paths, a refresh
 * interval and object names. No member holds state; each is a static final constant, so the only
 * thing callers depend on is the literal value.
 */
package com.zalranor.inspectionreporttool;

import android.provider.BaseColumns;

import helperClass.AppConfig;

/**
 * Serves only as a namespace for the nested classes; none of its own members hold data, and every
 * constant below is reached as InspectionContract.Inner.NAME.
 */
public class InspectionContract {

    //Creating the userEntity table
    public static abstract class UserEntity implements BaseColumns {
        /**
         * The string "loginName" is also used by UserDetails, and "name" is shared by both classes
         * too, so both tables use the same identifiers for these two fields.
         */
        public static final String COLUMN_NAME_LOGIN_NAME = "loginName";
        public static final String TABLE_NAME = "userEntity";
        /**
         * UserEntity stores the user key under "id", while UserDetails uses "userId" for a
         * constant with the same Java name. The two COLUMN_NAME_USER_ID constants therefore point
         * at different columns, and a query written with one does not work against the other
         * table.
         */
        public static final String COLUMN_NAME_USER_ID = "id";
        public static final String COLUMN_NAME_USER_NAME = "name";
        public static final String COLUMN_NAME_IS_DB_USER = "isDBUser";
        public static final String COLUMN_NAME_VALID_USER = "validuser";

    }

    //Creating the userDetails table
    public static abstract class UserDetails implements BaseColumns {
        /**
         * This holds the same string as ValidateUserDetails.TABLE_NAME, so both classes name one
         * table. ValidateUserDetailsOffice's "UserDetails" differs only in letter case, which
         * SQLite ignores when matching table names.
         */
        public static final String TABLE_NAME = "userDetails";
        public static final String COLUMN_NAME_USER_ID = "userId";
        public static final String COLUMN_NAME_USER_NAME = "name";
        public static final String COLUMN_NAME_LOGIN_NAME = "loginName";
        public static final String COLUMN_NAME_VESSEL_NAME = "vesselName";
        public static final String COLUMN_NAME_VESSEL_MAIDEN_NAME = "vesselMaidenName";
        public static final String COLUMN_NAME_VESSEL_OBJECT_ID = "vesselObjectId";
        public static final String COLUMN_NAME_RANK = "rank";
        public static final String COLUMN_NAME_VESSEL_ID = "vesselId";

    }

    //Creating the ImageListEntity table
    public static abstract class UserImage implements BaseColumns {
        /**
         * This table is named ImageListEntity, and its blob column string FILE_BLOB is also the
         * value of the FILE_PATH constants in Images and SectionHistoryImages.
         */
        public static final String TABLE_NAME = "ImageListEntity";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_FILE_NAME = "FILE_NAME";
        public static final String COLUMN_NAME_LPI_ATTACHMENTS_ID = "LPI_ATTACHMENTS_ID";
        public static final String COLUMN_NAME_FILE_BLOB  ="FILE_BLOB";
    }

    //Creating the InspectionListEntity table
    public static abstract class InspList implements BaseColumns {
        public static final String TABLE_NAME = "InspectionListEntity";
        /**
         * The inspection key is stored in a column named ID, and BaseColumns._ID ("_id") is a
         * separate name. Code that uses the inherited constant will not reach this column.
         */
        public static final String COLUMN_NAME_INSP_ID = "ID";
        public static final String COLUMN_NAME_VESSEL_OBJECT_ID = "VESSEL_OBJECT_ID";
        public static final String COLUMN_NAME_VSL_CODE = "VSL_CODE";
        public static final String COLUMN_NAME_ROLE = "ROLE";
        public static final String COLUMN_NAME_VSL_NAME = "VESSEL_NAME";
        /**
         * The Java names here are shorter than the stored names. INSP_NAME maps to
         * INSPECTION_TITLE, PLACE to INSPECTION_PLACE and COMMENCE_DATE to INSPECTION_COMMENCED.
         * When tracing SQL or logs, search by the value rather than by the constant name.
         */
        public static final String COLUMN_NAME_INSP_NAME = "INSPECTION_TITLE";
        public static final String COLUMN_NAME_PLACE = "INSPECTION_PLACE";
        public static final String COLUMN_NAME_COMMENCE_DATE = "INSPECTION_COMMENCED";
        public static final String COLUMN_NAME_COMPLETE_DATE = "INSPECTION_COMPLETED";
        public static final String COLUMN_NAME_REPORT_SET = "REPORT_SET_TITLE";
        /**
         * The value is mixed case, unlike the upper-case columns around it. SQLite matches column
         * names without regard to case, but Java string comparisons, such as keys read back from a
         * cursor's column names, do not.
         */
        public static final String COLUMN_NAME_TIME_STAMP = "Timestamp";
        /**
         * The same INSP_REPORT_SET_ID string appears in SectionsList, SectionComments and
         * InspectionHistory, so rows in these tables carry a report set id under one shared column
         * name.
         */
        public static final String COLUMN_NAME_INSP_REPORT_SET_ID ="INSP_REPORT_SET_ID";
        public static final String COLUMN_NAME_FILE_SIZE ="FILE_SIZE";
        public static final String COLUMN_NAME_NULLABLE="";
        /**
         * This is a slash-separated request path, not a column name. It must not be placed in a
         * column list or a ContentValues key.
         */
        public static final String INSP_LIST_FETCH_METHOD ="Inspection/FetchInspectionReports";
        /**
         * The value is copied from AppConfig.TIME_TO_REFRESH. If that field is itself a
         * compile-time constant, Java inlines its value here and into every class that reads this
         * one, so a change in AppConfig only takes effect after those classes are recompiled.
         */
        public static final long TIME_TO_REFRESH= AppConfig.TIME_TO_REFRESH;
    }

    //Creating the Section List table
    public static abstract class SectionsList implements BaseColumns {
        public static final String TABLE_NAME = "INSP_SectionsEntity";
        /**
         * The section key uses the same string ID as the InspList key and many others. A query
         * that joins two of these tables must qualify ID with its table name, or SQLite reports an
         * ambiguous column.
         */
        public static final String COLUMN_NAME_SECTION_ID = "ID";
        public static final String COLUMN_NAME_INSP_REPORT_SET_ID ="INSP_REPORT_SET_ID";
        public static final String COLUMN_NAME_DESC = "DESCRIPTION";
        public static final String COLUMN_NAME_ACTIVE = "ACTIVE";
        public static final String COLUMN_NAME_SORT_ORDER ="SORT_ORDER";
        public static final String COLUMN_NAME_TAB_TYPE ="TAB_TYPE";
        public static final String COLUMN_NAME_LAST_QUES_POSITION ="LAST_QUES_POSITIONPOSITION";
        public static final String COLUMN_NAME_APPEAR_AS_INDEX ="APPEAR_AS_INDEX";
        public static final String COLUMN_NAME_CRITICAL_HIS_INS_ID ="CRITICAL_HIS_INS_ID";
        public static final String COLUMN_NAME_CURRENT_INSP_NULLABLE ="";
        public static final String COLUMN_NAME_SERIAL_NUM ="SERIAL_NUMBER";
        /**
         * This is a second request path rather than a column, so keep it out of projections and
         * inserts just like INSP_LIST_FETCH_METHOD.
         */
        public static final String SECTION_LIST_FETCH_METHOD = "Inspection/FetchIRSections_Questions";

    }

    //Creating the INSP_QuestionsEntity table
    public static abstract class QuestionsList implements BaseColumns {
        /**
         * The table name is exposed as QUESTION_TABLE_NAME, not TABLE_NAME. Code written as
         * QuestionsList.TABLE_NAME does not compile, and any generic helper that expects a
         * TABLE_NAME field skips this class.
         */
        public static final String QUESTION_TABLE_NAME = "INSP_QuestionsEntity";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * The same INSP_REPORT_SECTION_ID string is used by SectionComments (as SECTION_ID),
         * SubSections, the three section-level history classes and DradeBex. Rows in all of them
         * carry a section id under one column name.
         */
        public static final String COLUMN_NAME_INSP_REPORT_SECTION_ID = "INSP_REPORT_SECTION_ID";
        public static final String COLUMN_NAME_SERIAL_NUMBER = "SERIAL_NUMBER";
        public static final String COLUMN_NAME_QUESTION_STATEMENT = "QUESTION_STATEMENT";
        public static final String COLUMN_NAME_PHOTOGRAPH_REQUIRED = "PHOTOGRAPH_REQUIRED";
        public static final String COLUMN_NAME_IS_MANDATORY = "MANDATORY";
        public static final String COLUMN_NAME_SEVERITY_ID = "SEVERITY_ID";
        /**
         * The Java name is SCORES_ANSWER_ID, but the stored column is QUESTION_ANSWER_ID.
         * AnswerMapping, QuestionsHistory and DradeBex use that same string for their answer
         * columns.
         */
        public static final String COLUMN_NAME_SCORES_ANSWER_ID ="QUESTION_ANSWER_ID";
        public static final String COLUMN_NAME_QUESTION_ANSWER_TYPE_ID ="QUESTION_ANSWER_TYPE_ID";
        public static final String COLUMN_NAME_GUIDANCE_NOTE ="GUIDANCE_NOTE";
        public static final String COLUMN_NAME_BASE_QUESTION_ID ="BASE_QUESTION_ID";
        public static final String COLUMN_NAME_FREE_TEXT ="FREE_TEXT_ANSWER";
        public static final String COLUMN_NAME_RISK_SCORE_ID ="RISK_SCORE_ID";
        /**
         * This column is the singular COMMENT, as in QuestionsHistory, while SectionComments uses
         * the plural COMMENTS and InspectionSectionHistory uses SECTION_COMMENTS. Moving text
         * between these tables therefore needs the matching constant on each side.
         */
        public static final String COLUMN_NAME_COMMENTS ="COMMENT";
        public static final String COLUMN_NAME_SORT_ORDER ="SORT_ORDER";
        /**
         * A question row carries ID and also QUESTION_ID, which is the string QuestionsHistory
         * uses for its question column. BASE_QUESTION_ID and PARENT_QUESTION_ID are further id
         * columns beside them.
         */
        public static final String COLUMN_NAME_QUESTION_ID ="QUESTION_ID";
        public static final String COLUMN_NAME_DEF_RISK_SCORE_ID = "DEF_RISK_SCORE_ID";
        public static final String COLUMN_NAME_DEF_ANSWER_ID = "DEF_ANSWER_ID";
        public static final String COLUMN_NAME_PARENT_QUESTION_ID = "PARENT_QUESTION_ID";
        public static final String COLUMN_NAME_BASE_QUESTION_SET_ID = "BASE_QUESTION_SET_ID";
        public static final String COLUMN_NAME_QUESTION_SET_ID = "QUESTION_SET_ID";

        public static final String COLUMN_NAME_QUESTION_NULLABLE ="";

    }

    //Creating the AnswerMappingEntity table
    public static abstract class AnswerMapping implements BaseColumns {
        /**
         * As in QuestionsList and AdminStructure, the table name field has a prefix, so this class
         * has no TABLE_NAME member.
         */
        public static final String ANSWER_MAPPING_TABLE_NAME = "AnswerMappingEntity";
        /**
         * The mapping key is ID. QUESTION_ANSWER_ID and QUESTION_ANSWER_TYPE_ID use the same
         * strings as the matching QuestionsList columns.
         */
        public static final String COLUMN_NAME_ANSWER_ID = "ID";
        public static final String COLUMN_NAME_QUESTION_ANSWER_ID ="QUESTION_ANSWER_ID";
        public static final String COLUMN_NAME_QUESTION_ANSWER_TYPE_ID ="QUESTION_ANSWER_TYPE_ID";

        public static final String COLUMN_NAME_ANSWER_NULLABLE ="";

    }

    //Creating the AdminStructureEntity table
    public static abstract class AdminStructure implements BaseColumns {
        /**
         * The table name is exposed as ADMIN_STRUCTURE_TABLE_NAME, the third prefixed table name
         * field in this contract.
         */
        public static final String ADMIN_STRUCTURE_TABLE_NAME = "AdminStructureEntity";
        public static final String COLUMN_NAME_ADMIN_STRUCTURE_ID = "ID";
        public static final String COLUMN_NAME_ADMIN_STRUCTURE_CODE ="CODE";
        public static final String COLUMN_NAME_ADMIN_STRUCTURE_NAME ="NAME";
        public static final String COLUMN_NAME_APPLICABLE_OFFICE_VESSEL ="APPLICABLE_OFFICE_VESSEL";
        public static final String COLUMN_NAME_RECORD_TYPE ="RECORD_TYPE";
        public static final String COLUMN_NAME_ACTIVE ="ACTIVE";
        public static final String COLUMN_NAME_SORT_ORDER = "SORT_ORDER";
        public static final String COLUMN_NAME_ADMIN_NULLABLE ="";

    }

    //Creating the RiskScoreEntity table
    public static abstract class RiskScore implements BaseColumns {
        public static final String TABLE_NAME = "RiskScoreEntity";
        /**
         * This table's own key is ID. Other tables store risk score references under
         * RISK_SCORE_ID, including QuestionsList, QuestionsHistory and DradeBex, and under
         * RISK_RATING in the section comment and section history tables.
         */
        public static final String COLUMN_NAME_RISK_SCORE_ID = "ID";
        public static final String COLUMN_NAME_RISK_SCORE_CODE ="CODE";
        public static final String COLUMN_NAME_RISK_SCORE_NAME ="NAME";
        public static final String COLUMN_NAME_COLOUR_CODE ="COLOUR_CODE";
        public static final String COLUMN_NAME_IS_CRITICAL_SCORE ="IS_CRITICAL_SCORE";
        public static final String COLUMN_NAME_COMMENT_MANDATORY ="COMMENT_MANDATORY";
        public static final String COLUMN_NAME_SORT_ORDER ="SORT_ORDER";
        public static final String COLUMN_NAME_RISK_SCORE_NULLABLE ="";

    }

    //Creating the INSP_SEC_MainComments table
    public static abstract class SectionComments implements BaseColumns {
        /**
         * Each comment row holds the section id, report set id and inspection id together, using
         * the same column strings as SectionsList, InspList and the history tables.
         */
        public static final String TABLE_NAME = "INSP_SEC_MainComments";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_SECTION_ID ="INSP_REPORT_SECTION_ID";
        public static final String COLUMN_NAME_INSP_REPORT_SET_ID ="INSP_REPORT_SET_ID";
        /**
         * RISK_RATING is the same string InspectionSectionHistory uses, so section ratings share
         * one column name in the live and history tables.
         */
        public static final String COLUMN_NAME_RISK_RATING ="RISK_RATING";
        public static final String COLUMN_NAME_COMMENTS ="COMMENTS";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        public static final String COLUMN_NAME_COMMENTS_NULLABLE ="";

    }

    //Creating the Attachment table
    public static abstract class Images implements BaseColumns {
        /**
         * The table is named Attachment even though the class is named Images. Always use
         * TABLE_NAME instead of writing either word by hand.
         */
        public static final String TABLE_NAME = "Attachment";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * This is spelled TINDEX here and in Audio, but T_INDEX in SectionHistoryImages. The
         * constant's value, not its Java name, decides which spelling a query uses.
         */
        public static final String COLUMN_NAME_TINDEX = "TINDEX";
        public static final String COLUMN_NAME_REF_ROW_ID ="REF_ROW_ID";
        public static final String COLUMN_NAME_FILE_DESCRIPTION ="FILE_DESCRIPTION";
        public static final String COLUMN_NAME_FILE_NAME ="FILE_NAME";
        public static final String COLUMN_NAME_ATTACHMENT_TYPE ="ATTACHMENT_TYPE";
        /**
         * The Java name says path, but the stored column is FILE_BLOB, the same string as
         * UserImage's blob column. The value decides which column is read or written.
         */
        public static final String COLUMN_NAME_FILE_PATH   = "FILE_BLOB";
        public static final String COLUMN_NAME_MODIFIED_DATE ="MODIFIED_DATE";
        public static final String COLUMN_NAME_ORG_FILE_NAME ="ORG_FILE_NAME";
        public static final String COLUMN_NAME_IMAGES_NULLABLE ="";

    }

    /**
     * Audio attachments have a table of their own. Its first six column strings are the same as in
     * Images (ID, TINDEX, REF_ROW_ID, FILE_DESCRIPTION, FILE_NAME, ATTACHMENT_TYPE); after those
     * it has FILE_LOCATION in place of FILE_BLOB, plus DURATION and FILE_DATE.
     */
    public static abstract class Audio implements BaseColumns {
        public static final String TABLE_NAME = "AudioAttachment";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_TINDEX = "TINDEX";
        public static final String COLUMN_NAME_REF_ROW_ID ="REF_ROW_ID";
        public static final String COLUMN_NAME_FILE_DESCRIPTION ="FILE_DESCRIPTION";
        public static final String COLUMN_NAME_FILE_NAME ="FILE_NAME";
        public static final String COLUMN_NAME_ATTACHMENT_TYPE ="ATTACHMENT_TYPE";
        public static final String COLUMN_NAME_FILE_LOCATION   = "FILE_LOCATION";
        public static final String COLUMN_NAME_DURATION = "DURATION";
        public static final String COLUMN_NAME_FILE_DATE   = "FILE_DATE";
        public static final String COLUMN_NAME_AUDIO_NULLABLE ="";

    }

        //Creating the INSP_SubSectionsEntity table
    public static abstract class SubSections implements BaseColumns {
        public static final String TABLE_NAME = "INSP_SubSectionsEntity";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_INSP_REPORT_SECTION_ID ="INSP_REPORT_SECTION_ID";
        /**
         * A row holds its parent section id and a separate subsection id beside its own ID, so
         * each row has three id columns.
         */
        public static final String COLUMN_NAME_INSP_REPORT_SUBSECTION_ID ="INSP_REPORT_SUBSECTION_ID";
        public static final String COLUMN_NAME_SORT_ORDER ="SORT_ORDER";
        public static final String COLUMN_NAME_DESCRIPTION ="DESCRIPTION";
        public static final String COLUMN_NAME_SERIAL_NUMBER ="SERIAL_NUMBER";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        /**
         * This constant drops the COLUMN_NAME_ prefix used elsewhere. It is stored as NAME, the
         * same string as InspectionSubSectionHistory.COLUMN_NAME_NAME.
         */
        public static final String COLUMN_SECTION_NAME ="NAME";
        public static final String COLUMN_NAME_SUBSECTIONS_NULLABLE ="";

    }

    //Creating the ParametersEntity table
    public static abstract class ImageParameters implements BaseColumns {
        /**
         * The rows are NAME and VALUE pairs, so a value is found by matching its NAME string
         * rather than by a dedicated column.
         */
        public static final String TABLE_NAME = "ParametersEntity";
        public static final String COLUMN_NAME_PARAMETER_ID = "ID";
        public static final String COLUMN_NAME_PARAMS_NAME ="NAME";
        public static final String COLUMN_NAME_PARAMS_VALUE ="VALUE";
        public static final String COLUMN_NAME_PARAMETER_NULLABLE ="";

    }

    //Creating the INSP_HistoryEntity table
    public static abstract class InspectionHistory implements BaseColumns {
        /**
         * Several column strings here are the same as in InspList: ID, ROLE, INSP_REPORT_SET_ID,
         * INSPECTION_TITLE, REPORT_SET_TITLE, INSPECTION_COMMENCED and INSPECTION_COMPLETED. This
         * table adds INSPECTED_BY, INSPECTED_PORT and REPORT_SCORE.
         */
        public static final String TABLE_NAME = "INSP_HistoryEntity";
        public static final String COLUMN_NAME_INSP_ID = "ID";
        public static final String COLUMN_NAME_ROLE = "ROLE";
        public static final String COLUMN_NAME_INSP_REPORT_SET_ID ="INSP_REPORT_SET_ID";
        public static final String COLUMN_NAME_INSPECTION_TITLE ="INSPECTION_TITLE";
        public static final String COLUMN_NAME_REPORT_SET_TITLE ="REPORT_SET_TITLE";
        public static final String COLUMN_NAME_INSPECTED_BY ="INSPECTED_BY";
        public static final String COLUMN_NAME_INSPECTED_PORT ="INSPECTED_PORT";
        public static final String COLUMN_NAME_INSPECTION_COMMENCED ="INSPECTION_COMMENCED";
        public static final String COLUMN_NAME_INSPECTION_COMPLETED ="INSPECTION_COMPLETED";
        public static final String COLUMN_NAME_REPORT_SCORE = "REPORT_SCORE";
        public static final String COLUMN_NAME_INSP_HISTORY_NULLABLE ="";

    }

    //Creating the INSP_SEC_HistoryEntity table
    public static abstract class InspectionSectionHistory implements BaseColumns {
        public static final String TABLE_NAME = "INSP_SEC_HistoryEntity";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_INSP_REPORT_SECTION_ID ="INSP_REPORT_SECTION_ID";
        public static final String COLUMN_NAME_RISK_RATING ="RISK_RATING";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        /**
         * The comment column is stored as SECTION_COMMENTS, while the live SectionComments table
         * uses COMMENTS, so copying between the two needs both constants.
         */
        public static final String COLUMN_NAME_SECTION_COMMENTS ="SECTION_COMMENTS";
        public static final String COLUMN_NAME_SEC_HISTORY_NULLABLE ="";

    }

    //Creating the INSP_SUB_SEC_HistoryEntity table
    public static abstract class InspectionSubSectionHistory implements BaseColumns {
        /**
         * The strings for section id, sort order, description, serial number, inspection id and
         * name are the same as in SubSections. This class has neither of SubSections' ID and
         * INSP_REPORT_SUBSECTION_ID constants.
         */
        public static final String TABLE_NAME = "INSP_SUB_SEC_HistoryEntity";
        public static final String COLUMN_NAME_INSP_REPORT_SECTION_ID ="INSP_REPORT_SECTION_ID";
        public static final String COLUMN_NAME_SORT_ORDER ="SORT_ORDER";
        public static final String COLUMN_NAME_DESCRIPTION ="DESCRIPTION";
        public static final String COLUMN_NAME_SERIAL_NUMBER ="SERIAL_NUMBER";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        public static final String COLUMN_NAME_NAME ="NAME";
        public static final String COLUMN_NAME_SUB_SEC_HISTORY_NULLABLE ="";

    }

    //Creating the INSP_QUS_HistoryEntity table
    public static abstract class QuestionsHistory implements BaseColumns {
        /**
         * This table keeps the QuestionsList answer columns under the same strings: QUESTION_ID,
         * QUESTION_STATEMENT, QUESTION_ANSWER_ID, FREE_TEXT_ANSWER, RISK_SCORE_ID and COMMENT. It
         * adds INSPECTION_ID, a column that QuestionsList does not declare.
         */
        public static final String TABLE_NAME = "INSP_QUS_HistoryEntity";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        public static final String COLUMN_NAME_INSP_REPORT_SECTION_ID ="INSP_REPORT_SECTION_ID";
        public static final String COLUMN_NAME_QUESTION_ID = "QUESTION_ID";
        public static final String COLUMN_NAME_QUESTION_STATEMENT ="QUESTION_STATEMENT";
        public static final String COLUMN_NAME_QUESTION_ANSWER_ID ="QUESTION_ANSWER_ID";
        public static final String COLUMN_NAME_FREE_TEXT_ANSWER ="FREE_TEXT_ANSWER";
        public static final String COLUMN_NAME_RISK_SCORE_ID ="RISK_SCORE_ID";
        public static final String COLUMN_NAME_COMMENT ="COMMENT";
        public static final String COLUMN_NAME_QUES_HISTORY_NULLABLE ="";

    }

    //Creating the HistorySecImages table
    public static abstract class SectionHistoryImages implements BaseColumns {
        public static final String TABLE_NAME = "HistorySecImages";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * The section id is stored as SECTION_ID here, not as the INSP_REPORT_SECTION_ID used by
         * the other section-level tables.
         */
        public static final String COLUMN_NAME_SECTION_ID ="SECTION_ID";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        public static final String COLUMN_NAME_T_INDEX = "T_INDEX";
        public static final String COLUMN_NAME_FILE_NAME ="FILE_NAME";
        public static final String COLUMN_NAME_FILE_PATH   = "FILE_BLOB";
        public static final String COLUMN_NAME_IMAGE_HISTORY_NULLABLE ="";

    }

    //Creating the SubCategoryList table
    public static abstract class SubCategory implements BaseColumns {
        public static final String TABLE_NAME = "SubCategoryList";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * RPT_CODE is also a column of ReportSeverityList, so both tables hold a report code under
         * the same name.
         */
        public static final String COLUMN_NAME_RPT_CODE ="RPT_CODE";
        public static final String COLUMN_NAME_CODE ="CODE";
        public static final String COLUMN_NAME_NAME ="NAME";
        public static final String COLUMN_NAME_SUB_CATEGORY_NULLABLE ="";

    }

    //Creating the ReportList table
    public static abstract class ReportList implements BaseColumns {
        public static final String TABLE_NAME = "ReportList";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_RESULT_ID ="RESULT_ID";
        public static final String COLUMN_NAME_REFERENCE_NO ="REFERENCE_NO";
        public static final String COLUMN_NAME_RAISED_BY ="RAISED_BY";
        public static final String COLUMN_NAME_RAISED_ON ="RAISED_ON";
        public static final String COLUMN_NAME_IS_CURRENT ="IS_CURRENT";
        public static final String COLUMN_NAME_REPORT_CODE = "REPORT_CODE";
        public static final String COLUMN_NAME_NULL_REPORT = "NULL_REPORT";
        /**
         * ROOT_CAUSE_TYPE_ID is the same string ReportTypeList uses, so report rows and report
         * type rows share this column name.
         */
        public static final String COLUMN_NAME_ROOT_CAUSE_TYPE_ID = "ROOT_CAUSE_TYPE_ID";
        public static final String COLUMN_NAME_REPORT_SCORE_ID = "REPORT_SCORE_ID";
        public static final String COLUMN_NAME_REPORT_LIST_NULLABLE ="";

    }

    //Creating the DradeBex table
    public static abstract class DradeBex implements BaseColumns {
        public static final String TABLE_NAME = "DradeBex";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_INSP_REPORT_SECTION_ID ="INSP_REPORT_SECTION_ID";
        public static final String COLUMN_NAME_SERIAL_NUMBER ="SERIAL_NUMBER";
        public static final String COLUMN_NAME_QUESTION_STATEMENT ="QUESTION_STATEMENT";
        public static final String COLUMN_NAME_QUESTION_STANDARD = "QUESTION_STANDARD";
        public static final String COLUMN_NAME_SEVERITY_ID ="SEVERITY_ID";
        /**
         * The Java name is SECTION_QUESTION_ID, but the stored name is the longer
         * LPI_INSPECTION_SECTION_QUESTION_ID. Search by the value when matching raw SQL.
         */
        public static final String COLUMN_NAME_SECTION_QUESTION_ID ="LPI_INSPECTION_SECTION_QUESTION_ID";
        public static final String COLUMN_NAME_RISK_SCORE_ID ="RISK_SCORE_ID";
        public static final String COLUMN_NAME_QUESTION_ANSWER_ID ="QUESTION_ANSWER_ID";
        public static final String COLUMN_NAME_FREE_TEXT_ANSWER ="FREE_TEXT_ANSWER";
        public static final String COLUMN_NAME_DESCRIPTION ="DESCRIPTION";
        /**
         * RPT_ID appears with the same value in MSCATCauseTypeList, ABSMARCATCauseTypeList and
         * ActionDetailsList, so rows in all four tables carry a report id under one column name.
         */
        public static final String COLUMN_NAME_RPT_ID ="RPT_ID";
        public static final String COLUMN_NAME_STATUS_ID ="STATUS_ID";
        public static final String COLUMN_NAME_SUB_CATEGORY_LIST_ID ="SUB_CATEGORY_LIST_ID";
        /**
         * Both the sub-category id and its name are stored on the row, so the name is available
         * without reading the SubCategory table.
         */
        public static final String COLUMN_NAME_SUB_CATEGORY_LIST_NAME ="SUB_CATEGORY_LIST_NAME";
        public static final String COLUMN_NAME_FINAL_DUE_ON ="FINAL_DUE_ON";
        public static final String COLUMN_NAME_PROCEDURE_MANUAL_REFERENCE ="PROCEDURE_MANUAL_REFERENCE";
        public static final String COLUMN_NAME_MAIN_CAUSE = "MAIN_CAUSE";
        public static final String COLUMN_NAME_AREA_OF_ANALYSIS_ID = "AREA_OF_ANALYSIS_ID";
        public static final String COLUMN_NAME_DEFICIENCY_LIST_NULLABLE ="";

        }

    //Creating the MSCATCauseTypeList table
    public static abstract class MSCATCauseTypeList implements BaseColumns {
        public static final String TABLE_NAME = "MSCATCauseTypeList";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * RPT_DEF_ID is shared with ABSMARCATCauseTypeList and ActionDetailsList. Each of these
         * rows carries both a report id and this second report-level id.
         */
        public static final String COLUMN_NAME_RPT_DEF_ID ="RPT_DEF_ID";
        public static final String COLUMN_NAME_REMARKS ="REMARKS";
        public static final String COLUMN_NAME_RPT_ID ="RPT_ID";
        public static final String COLUMN_NAME_CAUSE_ID ="CAUSE_ID";
        public static final String COLUMN_NAME_CAUSE_TYPE_ID ="CAUSE_TYPE_ID";
        public static final String COLUMN_NAME_MSCAT_ROOT_CAUSE_TYPE_NULLABLE ="";

    }

    //Creating the MSCATCausesList table
    public static abstract class MSCATCausesList implements BaseColumns {
        public static final String TABLE_NAME = "MSCATCausesList";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * The cause type column here is MSCAT_CAUSE_TYPE_ID, while MSCATCauseTypeList stores
         * CAUSE_TYPE_ID. The two constants hold different strings.
         */
        public static final String COLUMN_NAME_MSCAT_CAUSE_TYPE_ID ="MSCAT_CAUSE_TYPE_ID";
        public static final String COLUMN_NAME_CODE ="CODE";
        public static final String COLUMN_NAME_NAME ="NAME";
        public static final String COLUMN_NAME_MSCAT_ROOT_CAUSES_NULLABLE ="";

    }


    //Creating the ABSMARCATCauseTypeList table
    public static abstract class ABSMARCATCauseTypeList implements BaseColumns {
        public static final String TABLE_NAME = "ABSMARCATCauseTypeList";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_RPT_DEF_ID ="RPT_DEF_ID";
        public static final String COLUMN_NAME_SORT_ORDER ="SORT_ORDER";
        public static final String COLUMN_NAME_TYPE_REMARKS ="TYPE_REMARKS";
        public static final String COLUMN_NAME_RPT_ID ="RPT_ID";
        /**
         * The Java name ends in _ID, but the stored column is just PKEY.
         */
        public static final String COLUMN_NAME_PKEY_ID ="PKEY";
        public static final String COLUMN_NAME_TYPE_ID ="TYPE_ID";
        public static final String COLUMN_NAME_ABSMARCAT_CAUSE_TYPE_LIST_NULLABLE ="";

    }

    //Creating the ABSMARCATCausesList table
    public static abstract class ABSMARCATCausesList implements BaseColumns {
        public static final String TABLE_NAME = "ABSMARCATCausesList";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * Each cause row carries PARENT_ID and TREE_NODE_LEVEL, so any nesting between causes is
         * held in columns of this one flat table.
         */
        public static final String COLUMN_NAME_PARENT_ID ="PARENT_ID";
        public static final String COLUMN_NAME_TREE_NODE_LEVEL ="TREE_NODE_LEVEL";
        public static final String COLUMN_NAME_CODE ="CODE";
        public static final String COLUMN_NAME_NAME ="NAME";
        public static final String COLUMN_NAME_ABSMARCAT_CAUSES_NULLABLE ="";

    }

    //Creating the ActionDetailsList table
    public static abstract class ActionDetailsList implements BaseColumns {
        public static final String TABLE_NAME = "ActionDetailsList";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_ACTION_TYPE_ID ="ACTION_TYPE_ID";
        public static final String COLUMN_NAME_STATUS ="STATUS";
        public static final String COLUMN_NAME_ACTION_DESCRIPTION ="ACTION_DESCRIPTION";
        public static final String COLUMN_NAME_RANK_NAME ="RANK_NAME";
        public static final String COLUMN_NAME_CREW_NAME ="CREW_NAME";
        public static final String COLUMN_NAME_RPT_DEF_ID ="RPT_DEF_ID";
        public static final String COLUMN_NAME_POSTPONED_TO_DRYDOCK ="POSTPONED_TO_DRYDOCK";
        public static final String COLUMN_NAME_RPT_ID ="RPT_ID";
        /**
         * Rank and crew are each stored twice, as a name (RANK_NAME, CREW_NAME) and as an id. The
         * id columns use the longer VESSEL_RESPONSIBLE_ prefix that their Java names leave out.
         */
        public static final String COLUMN_NAME_RANK_ID = "VESSEL_RESPONSIBLE_RANK_ID";
        public static final String COLUMN_NAME_CREW_ID = "VESSEL_RESPONSIBLE_CREW_ID";
        public static final String COLUMN_NAME_ACTION_DETAILS_LIST_NULLABLE ="";

    }

    //Creating the ActionDetailProcessList table
    public static abstract class ActionDetailProcessList implements BaseColumns {
        public static final String TABLE_NAME = "ActionDetailProcessList";
        /**
         * This table's key column is PKEY_ID, not the ID used by most other tables, so joins
         * written against ID will not find it.
         */
        public static final String COLUMN_NAME_ID = "PKEY_ID";
        public static final String COLUMN_NAME_DATE ="DATE";
        /**
         * The Java name says EDIT_STATUS, but the stored column is ALLOW_EDIT.
         */
        public static final String COLUMN_NAME_EDIT_STATUS ="ALLOW_EDIT";
        public static final String COLUMN_NAME_REMARKS ="REMARKS";
        public static final String COLUMN_NAME_ACTION_PROCESS_ID ="ACTION_PROCESS_ID";
        public static final String COLUMN_NAME_ACTION_DONE_BY_ID ="ACTION_DONE_BY_ID";
        public static final String COLUMN_NAME_ACTION_DONE_BY ="ACTION_DONE_BY";
        public static final String COLUMN_NAME_ACTION_ID ="ACTION_ID";
        public static final String COLUMN_NAME_MODIFIED_ON = "MODIFIED_ON";
        public static final String COLUMN_NAME_ACTION_TYPES_NULLABLE ="";

    }

    //Creating the ActionProcessList table
    public static abstract class ActionProcessList implements BaseColumns {
        public static final String TABLE_NAME = "ActionProcessList";
        public static final String COLUMN_NAME_PROCESS_ID = "ID";
        /**
         * The Java name repeats COLUMN_NAME because the stored column is itself called
         * COLUMN_NAME, sitting beside DISPLAY_NAME and IS_INSERT.
         */
        public static final String COLUMN_NAME_COLUMN_NAME ="COLUMN_NAME";
        public static final String COLUMN_NAME_DISPLAY_NAME ="DISPLAY_NAME";
        public static final String COLUMN_NAME_IS_INSERT ="IS_INSERT";
        public static final String COLUMN_NAME_ACTION_PROCESS_LIST_NULLABLE ="";

    }

    //Creating the Position table
    public static abstract class Position implements BaseColumns {
        public static final String TABLE_NAME = "Position";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_NAME ="NAME";
        /**
         * Position stores RANK_LEVEL, while PositionCoveredBy stores RANK_ID in that slot. The two
         * tables otherwise share the ID, NAME, CODE and ACTIVE strings.
         */
        public static final String COLUMN_NAME_RANK_LEVEL ="RANK_LEVEL";
        public static final String COLUMN_NAME_CODE ="CODE";
        public static final String COLUMN_NAME_ACTIVE ="ACTIVE";
        public static final String COLUMN_NAME_POSITION_NULLABLE ="";

    }

    //Creating the Position_Covered_By table
    public static abstract class PositionCoveredBy implements BaseColumns {
        public static final String TABLE_NAME = "Position_Covered_By";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_NAME ="NAME";
        public static final String COLUMN_NAME_RANK_ID ="RANK_ID";
        public static final String COLUMN_NAME_CODE ="CODE";
        public static final String COLUMN_NAME_ACTIVE ="ACTIVE";
        public static final String COLUMN_NAME_POSITION_COVERED_BY_NULLABLE ="";

    }

    //Creating the ReportTypeList table
    public static abstract class ReportTypeList implements BaseColumns {
        public static final String TABLE_NAME = "ReportTypeList";
        public static final String COLUMN_NAME_ID = "ID";
        /**
         * ROOT_CAUSE_TYPE_ID matches ReportList's column of the same name, the only column other
         * than ID and CODE in this table.
         */
        public static final String COLUMN_NAME_ROOT_CAUSE_TYPE_ID ="ROOT_CAUSE_TYPE_ID";
        public static final String COLUMN_NAME_CODE ="CODE";
        public static final String COLUMN_NAME_REPORT_TYPE_LIST_NULLABLE ="";

    }

    //Creating the ReportSeverityList table
    public static abstract class ReportSeverityList implements BaseColumns {
        public static final String TABLE_NAME = "ReportSeverityList";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_RPT_CODE ="RPT_CODE";
        /**
         * SEVERITY_ID is the same string QuestionsList and DradeBex use. The three *_MANDATORY
         * columns that follow sit on the same row.
         */
        public static final String COLUMN_NAME_SEVERITY_ID ="SEVERITY_ID";
        public static final String COLUMN_NAME_ROOT_CAUSE_MANDATORY ="ROOT_CAUSE_MANDATORY";
        public static final String COLUMN_NAME_CORRECTIVE_ACTION_MANDATORY ="CORRECTIVE_ACTION_MANDATORY";
        public static final String COLUMN_NAME_PREVENTIVE_ACTION_MANDATORY ="PREVENTIVE_ACTION_MANDATORY";
        public static final String COLUMN_NAME_REPORT_SEVERITY_LIST_NULLABLE ="";

    }

    //Creating the TransferLog table
    public static abstract class TransferLog implements BaseColumns {
        public static final String TABLE_NAME = "TransferLog";
        public static final String COLUMN_NAME_ID = "ID";
        public static final String COLUMN_NAME_FLAG ="FLAG";
        public static final String COLUMN_NAME_INSP_SEC_ID ="INSP_SEC_ID";
        /**
         * The row keeps three time columns, CO_TIMESTAMP, TIMESTAMP and MODIFIED_ON. MODIFIED_ON
         * is the same string ActionDetailProcessList uses.
         */
        public static final String COLUMN_NAME_CO_TIMESTAMP ="CO_TIMESTAMP";
        public static final String COLUMN_NAME_TIMESTAMP ="TIMESTAMP";
        public static final String COLUMN_NAME_MODIFIED_ON = "MODIFIED_ON";
        public static final String COLUMN_NAME_INSPECTION_ID ="INSPECTION_ID";
        public static final String COLUMN_NAME_MOBILE_TRANSFER_LOG_NULLABLE ="";

    }

    /**
     * The table name FeatureEntity differs from the class name. Its columns are mixed case (Id,
     * Code), which SQLite treats as the same identifiers as ID and CODE but Java string comparison
     * does not.
     */
    public static abstract class FeaturesList implements BaseColumns {

        public static final String TABLE_NAME = "FeatureEntity";
        public static final String COLUMN_NAME_ID = "Id";
        public static final String COLUMN_NAME_CODE = "Code";
        public static final String COLUMN_NAME_NULLABLE = "";

    }

    //Creating the InspectionListEntityModel table
    public static abstract class InspectionListDetails implements BaseColumns {
        /**
         * The values are camelCase and the class has both TABLE_NAME and OBJECT_NAME. Use
         * TABLE_NAME for the table and OBJECT_NAME for the separate name it holds.
         */
        public static final String TABLE_NAME = "InspectionListEntityModel";
        public static final String COLUMN_NAME_ID = "id";
        /**
         * Rows have their own key "id" and, separately, "inspectionId". They are two different
         * columns.
         */
        public static final String COLUMN_NAME_INSP_ID = "inspectionId";
        public static final String OBJECT_NAME = "inspectionListEntity";
        public static final String COLUMN_NAME_VSL_NAME = "vesselName";
        public static final String COLUMN_NAME_INSP_NAME = "inspectionName";
        public static final String COLUMN_NAME_PLACE = "inspectionPlace";
        public static final String COLUMN_NAME_COMMENCE_DATE = "inspectionDate";
        public static final String COLUMN_NAME_COMPLETE_DATE = "inspectionCompletedDate";
        public static final String COLUMN_NAME_TIMESTAMP = "timeStamp";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_IS_DOWNLOADED = "isDownloaded";
        public static final String COLUMN_NAME_DOWNLOAD_URL = "downloadURL";
        public static final String COLUMN_NAME_NULLABLE = "";
        public static final String COLUMN_MESSAGE = "message";


    }

    /**
     * This class has no TABLE_NAME, only OBJECT_NAME. Its keys are PascalCase (Id, InspectionId,
     * TimeStamp, Message), close to but not equal to the camelCase keys in InspectionListDetails,
     * so exact-case string lookups treat them as different keys.
     */
    public static abstract class UploadedInspectionListEntity implements BaseColumns {
        public static final String OBJECT_NAME = "UploadedInspectionListEntity";
        public static final String COLUMN_NAME_ID = "Id";
        public static final String COLUMN_NAME_INSPECTION_ID = "InspectionId";
        public static final String COLUMN_NAME_TIMESTAMP= "TimeStamp";
        public static final String COLUMN_NAME_MESSAGE= "Message";
    }

    //Creating the userDetails table
    public static abstract class ValidateUserDetails implements BaseColumns {
        /**
         * This table name is the same string as UserDetails.TABLE_NAME. The timeStamp and
         * designation columns are declared only here, while "name" is shared with UserDetails.
         */
        public static final String TABLE_NAME = "userDetails";
        public static final String COLUMN_NAME_TIMESTAMP = "timeStamp";
        public static final String COLUMN_NAME_DESIGNATION = "designation";
        public static final String COLUMN_NAME_USER_NAME = "name";

    }

    //Creating the UserDetails table
    public static abstract class ValidateUserDetailsOffice implements BaseColumns {
        /**
         * The same three fields as ValidateUserDetails, in PascalCase. Because SQLite ignores case
         * in identifiers, "UserDetails" and "userDetails" name one table in a single database.
         */
        public static final String TABLE_NAME = "UserDetails";
        public static final String COLUMN_NAME_TIMESTAMP = "TimeStamp";
        public static final String COLUMN_NAME_DESIGNATION = "Designation";
        public static final String COLUMN_NAME_USER_NAME = "Name";

    }


}
