/*
 * Carries the fields of one deficiency record between DefectListDAO and the screens. Each
 * constructor fills only the fields for one use and leaves the rest at 0 or null. Most setters
 * only store a value. setDesc, setSectionQuestionID, setSeverityID, setSubCategoryListID and
 * setAreaAnalysisID also write the new value at once through updateDeficiencyDetails, keyed by a
 * column tag and deficiencyId. Those five need an instance built with the Context constructor, the
 * only one that creates the DAO, with the deficiency id set beforehand.
 */
package dradeBex;

import android.content.Context;

import renviVik.DefectListDAO;

public class DeficiencyModel {


    /**
     * Row key for every persisting setter; it stays 0 until a constructor or setDeficiencyId sets
     * it.
     */
    private long deficiencyId;

    private String reportCode;
    private int rootCauseTypeID;
    private String sectionName;

    private int quesSerialNum;
    /**
     * Deficiency serial number, separate from quesSerialNum; the fragment's history view shows
     * this one.
     */
    private int defSerailNum;
    private String quesStmt, riskScore;
    private String desc;
    private String answer;
    private String areaOfInsp, severity, subCategory;
    /**
     * Ids chosen from lookup lists, each persisted when set; the fragment's listeners store 0 when
     * the placeholder is chosen.
     */
    private int severityID, subCategoryListID, areaAnalysisID;
    private int sectionID;
    private String status;
    private String refNum;
    private String rootCauseTypeCode;
    Context mContext;
    /**
     * Null unless the instance was built with the Context constructor.
     */
    DefectListDAO defectListDAO;
    private long sectionQuestionID;
    private int quesStd;


    /**
     * Fills the fields of a deficiency list row; the DAO stays null, so the persisting setters
     * would throw on this instance.
     */
    public DeficiencyModel(long _deficiencyId, int _sectionID, String _reportCode, String _rootCauseTypeCode, String _sectionName, String _quesStmt, String _desc, String _refNum, String _severity, String _status) {
        deficiencyId = _deficiencyId;
        quesStmt = _quesStmt;
        sectionID = _sectionID;
        reportCode = _reportCode;
        rootCauseTypeCode = _rootCauseTypeCode;
        sectionName = _sectionName;
        desc = _desc;
        refNum = _refNum;
        severity = _severity;
        status = _status;
    }

    /**
     * Fills exactly the fields that DeficiencyFragment.loadDeficiencyHistory displays.
     */
    public DeficiencyModel(long _deficiencyId, int _defSerialNum, String _quesStmt, String _desc, String _answer, String _riskScore, String _areaOfInsp, String _severity, String _subCategory) {
        deficiencyId = _deficiencyId;
        defSerailNum = _defSerialNum;
        quesStmt = _quesStmt;
        desc = _desc;
        answer = _answer;
        riskScore = _riskScore;
        areaOfInsp = _areaOfInsp;
        severity = _severity;
        subCategory = _subCategory;
    }

    /**
     * Fills question-level fields only; deficiencyId stays 0.
     */
    public DeficiencyModel(int _quesStd, String _quesStmt, String _desc, String _riskScore, String _answer) {
        quesStd = _quesStd;
        quesStmt = _quesStmt;
        desc = _desc;
        answer = _answer;
        riskScore = _riskScore;

    }

    public DeficiencyModel() {

    }

    /**
     * Fills the root-cause fields of a deficiency.
     */
    public DeficiencyModel(long _deficiencyId, int _rootCauseTypeID, String _rootCauseTypeCode, String _reportCode) {
        deficiencyId = _deficiencyId;
        rootCauseTypeID = _rootCauseTypeID;
        rootCauseTypeCode = _rootCauseTypeCode;
        reportCode = _reportCode;
    }

    /**
     * Pairs a section question with its section; no deficiency id is set.
     */
    public DeficiencyModel(long _sectionQuestionID, int _sectionID) {
        sectionQuestionID = _sectionQuestionID;
        sectionID = _sectionID;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getRootCauseTypeCode() {
        return rootCauseTypeCode;
    }

    public void setRootCauseTypeCode(String rootCauseTypeCode) {
        this.rootCauseTypeCode = rootCauseTypeCode;
    }

    /**
     * Only this constructor creates the DAO; call setDeficiencyId before any persisting setter, or
     * the update targets id 0.
     */
    public DeficiencyModel(Context _mContext) {
        mContext = _mContext;
        defectListDAO = new DefectListDAO(mContext);
    }

    public String getRefNum() {
        return refNum;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getQuesStd() {
        return quesStd;
    }

    public void setQuesStd(int quesStd) {
        this.quesStd = quesStd;
    }

    public long getDeficiencyId() {
        return deficiencyId;
    }

    public void setDeficiencyId(long deficiencyId) {
        this.deficiencyId = deficiencyId;
    }

    public int getQuesSerialNum() {
        return quesSerialNum;
    }

    public void setQuesSerialNum(int quesSerialNum) {
        this.quesSerialNum = quesSerialNum;
    }

    public int getDefSerailNum() {
        return defSerailNum;
    }

    public void setDefSerailNum(int defSerailNum) {
        this.defSerailNum = defSerailNum;
    }

    public String getQuesStmt() {
        return quesStmt;
    }

    public void setQuesStmt(String quesStmt) {
        this.quesStmt = quesStmt;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
        // Example: setDesc(null) keeps null here but sends the text "null" to storage, because
        // String.valueOf turns a null reference into "null".
        defectListDAO.updateDeficiencyDetails("COMMENTS", String.valueOf(desc), deficiencyId);
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getRiskScore() {
        return riskScore;
    }

    public void setRiskScore(String riskScore) {
        this.riskScore = riskScore;
    }

    public String getAreaOfInsp() {
        return areaOfInsp;
    }

    public void setAreaOfInsp(String areaOfInsp) {
        this.areaOfInsp = areaOfInsp;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public long getSectionQuestionID() {
        return sectionQuestionID;
    }

    public void setSectionQuestionID(long sectionQuestionID) {
        this.sectionQuestionID = sectionQuestionID;
        // Stored under the "QUESID" tag; the fragment passes 0 here when the placeholder question
        // is chosen.
        defectListDAO.updateDeficiencyDetails("QUESID", String.valueOf(sectionQuestionID), deficiencyId);
    }

    public int getSeverityID() {
        return severityID;
    }

    public void setSeverityID(int severityID) {
        this.severityID = severityID;
        // Example: setSeverityID(4) sends "4" under "SEVERITY" for this deficiency's id.
        defectListDAO.updateDeficiencyDetails("SEVERITY", String.valueOf(severityID), deficiencyId);

    }

    public int getSubCategoryListID() {
        return subCategoryListID;
    }

    public void setSubCategoryListID(int subCategoryListID) {
        this.subCategoryListID = subCategoryListID;
        // Stored under the "SUBCAT" tag with the same immediate write as the other ID setters.
        defectListDAO.updateDeficiencyDetails("SUBCAT", String.valueOf(subCategoryListID), deficiencyId);
    }

    public int getAreaAnalysisID() {
        return areaAnalysisID;
    }

    public void setAreaAnalysisID(int areaAnalysisID) {
        this.areaAnalysisID = areaAnalysisID;
        // Stored under the "AREAOFINSP" tag with the same immediate write.
        defectListDAO.updateDeficiencyDetails("AREAOFINSP", String.valueOf(areaAnalysisID), deficiencyId);
    }

    public int getSectionID() {
        return sectionID;
    }

    public void setSectionID(int sectionID) {
        this.sectionID = sectionID;
    }

    public String getReportCode() {
        return reportCode;
    }

    public void setReportCode(String reportCode) {
        this.reportCode = reportCode;
    }

    public int getRootCauseTypeID() {
        return rootCauseTypeID;
    }

    public void setRootCauseTypeID(int rootCauseTypeID) {
        this.rootCauseTypeID = rootCauseTypeID;
    }
}
