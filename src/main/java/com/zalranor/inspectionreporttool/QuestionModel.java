/*
 * Holds one inspection question's answer state in memory and, for some fields, writes each change
 * straight through to storage. The two constructors that take a Context and many ids build a
 * SectionsListDAO, and the longer one also builds a DefectListDAO. The shorter constructors only
 * fill display fields and create no DAO. The setters for severity, risk score, answer id, comment
 * and free text update the field and then call updateQuestionAnsDetails keyed by SectionID,
 * QuestionId and QuesAnsTypeId, so those three keys should be in place before any of them is
 * called. The other setters only change memory.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;

import dradeBex.DeficiencyModel;

import renviVik.DefectListDAO;
import renviVik.SectionsListDAO;

public class QuestionModel {

    private Long Id, QuestionId;
    private String QuesStat;
    private int SerialNum;
    private String PhotoReq;
    private Integer QuestionSetId, QuesAnsTypeId, BaseQueSetId, BaseQueId, ParentQuesId, SortOrder, SectionID, AnswerId, RiskScoreId;
    /**
     * Starts false, so the first setIsCriticalScore(true, true) counts as a change and records a
     * deficiency.
     */
    private Boolean isCriticalScore = false;
    private String riskScorecode, Comment, FreeText,AnswerName, colorCode, helpText;
    private Context _context;
    private int severityId;
    private Integer DefAnswerId, DefRiskScoreId;
    /**
     * Created only by the two long constructors; every persisting setter calls through it, so on
     * objects from any other constructor those setters throw NullPointerException.
     */
    SectionsListDAO sectionsListDAO;
    /**
     * Created only by the seventeen-argument constructor, and used only by setIsCriticalScore when
     * update is true.
     */
    DefectListDAO defectListDAO;
    private String isMandatory, isAnswered;


    /**
     * Sets no field, not even _context, so both DAOs stay null.
     */
    public QuestionModel(Context context){

    }

    /**
     * Builds a row with a SectionsListDAO but no DefectListDAO, so setIsCriticalScore with update
     * true cannot be used on it; helpText, severity and the default ids stay unset.
     */
    public QuestionModel(Context context, Long id, Long questionId, String quesStat, Integer quesAnsTypeId,
                         Integer sortOrder, Integer sectionId, Integer answerId, Integer riskScoreId, String comment, String freeText,String answerName){
        this._context = context;
        Id=id;
        QuestionId= questionId;
        QuesStat=quesStat;
        QuesAnsTypeId=quesAnsTypeId;
        SortOrder=sortOrder;
        SectionID=sectionId;
        AnswerId=answerId;
        this.RiskScoreId=riskScoreId;
        sectionsListDAO=new SectionsListDAO(context);
        Comment=comment;
        FreeText=freeText;
        AnswerName=answerName;
    }

    /**
     * Creates both DAOs, so every persisting setter and setIsCriticalScore with update true work
     * on this form. AnswerName is not set here, unlike the twelve-argument form, and isAnswered
     * and isMandatory are kept as strings.
     */
    public QuestionModel(Context context, Long id, Long questionId, String quesStat, Integer quesAnsTypeId,
                         Integer sortOrder, Integer sectionId, Integer answerId, Integer riskScoreId, String comment, String freeText, String helpText, Integer defAnswerId,  Integer defRiskScore, int severityId, String isAnswered, String isMandatory){

        this._context = context;
        Id=id;
        QuestionId= questionId;
        QuesStat=quesStat;
        QuesAnsTypeId=quesAnsTypeId;
        SortOrder=sortOrder;
        SectionID= sectionId;
        AnswerId=answerId;
        this.RiskScoreId= riskScoreId;
        sectionsListDAO=new SectionsListDAO(context);
        defectListDAO=new DefectListDAO(context);
        Comment=comment;
        FreeText= freeText;
        this.helpText = helpText;
        this.DefAnswerId = defAnswerId;
        this.DefRiskScoreId = defRiskScore;
        this.severityId = severityId;
        this.isAnswered = isAnswered;
        this.isMandatory = isMandatory;
    }

    /**
     * Display-only constructors: a name goes into QuesStat and a count into AnswerName, and no DAO
     * is made, so the persisting setters must not be called on these objects.
     */
    public QuestionModel(int secSerNo, String secName, String s, String count){
        SerialNum=secSerNo;
        QuesStat=secName;
        riskScorecode=s;
        AnswerName=count;
    }


    public QuestionModel(Long id, int sectionId, int serNo, String secName, String s, String count){
        QuestionId = id;
        SectionID = sectionId;
        SerialNum=serNo;
        QuesStat=secName;
        riskScorecode=s;
        AnswerName=count;
    }

    public QuestionModel(Long id, int serNo, String secName, String s, String count){
        QuestionId = id;
        SerialNum=serNo;
        QuesStat=secName;
        riskScorecode=s;
        AnswerName=count;
    }


    /**
     * Mind the parameter order: ft goes to FreeText, ans to Comment, and ans_name to AnswerName.
     */
    public QuestionModel(Long id, String secName, String ft, String ans, String rsc, String color, String ans_name){
        QuestionId = id;
        Comment=ans;
        FreeText=ft;
        riskScorecode=rsc;
        AnswerName=ans_name;
        colorCode=color;
        QuesStat=secName;
    }

    public int getSeverityId() {
        return severityId;
    }

    public void setSeverityId(int severityId, String question_Sev) {
        this.severityId = severityId;
        String updated_severityId;
        // Zero is written as an empty string rather than "0"; for example, severityId 3 is stored
        // as "3".
        if(severityId == 0)
            updated_severityId = "";
        else
            updated_severityId = String.valueOf(severityId);
        // Column name first, then the value, then the three key fields as strings; String.valueOf
        // turns a null key into the text "null".
        sectionsListDAO.updateQuestionAnsDetails("SEVERITY",updated_severityId, String.valueOf(SectionID),
                String.valueOf(QuestionId),String.valueOf(QuesAnsTypeId));
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public Boolean getIsCriticalScore() {
        return isCriticalScore;
    }

    public void setIsCriticalScore(Boolean isCriticalScore, boolean update) {

        // With update false, only the in-memory flag changes and nothing is written.
        if(update){
            // Compares the old flag with the new one: a false-to-true or a true-to-false change
            // inserts a current deficiency for this question and section tagged "SVI", while
            // setting the same value again inserts nothing.
            if(!this.isCriticalScore && isCriticalScore){
                defectListDAO.insertCurrentDeficiency(new
                        DeficiencyModel(QuestionId,
                        SectionID),"SVI");
            }
            else if(this.isCriticalScore && !isCriticalScore){
                defectListDAO.insertCurrentDeficiency(new
                        DeficiencyModel(QuestionId,
                        SectionID),"SVI");
            }
        }

        // Assigned only after the comparison, so the old value is still visible to the checks
        // above.
        this.isCriticalScore = isCriticalScore;
    }

    public Long getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(Long questionId) {
        this.QuestionId = questionId;
    }

    public Integer getQuestionSetId() {
        return QuestionSetId;
    }

    public void setQuestionSetId(Integer questionSetId) {
        this.QuestionSetId = questionSetId;
    }

    public int getSerialNum() {
        return SerialNum;
    }

    public void setSerialNum(int serialNum) {
        this.SerialNum = serialNum;
    }
    public String getQuesStat() {
        return QuesStat;
    }

    public void setQuesStat(String quesStat) {
        this.QuesStat = quesStat;
    }

    public String getPhotoReq() {
        return PhotoReq;
    }

    public void setPhotoReq(String photoReq) {
        this.PhotoReq = photoReq;
    }

    public Integer getQuesAnsTypeId() {
        return QuesAnsTypeId;
    }

    public void setQuesAnsTypeId(Integer quesAnsTypeId) {
        this.QuesAnsTypeId = quesAnsTypeId;
    }

    public Integer getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.SortOrder = sortOrder;
    }

    public Integer getBaseQueSetId() {
        return BaseQueSetId;
    }

    public void setBaseQueSetId(Integer baseQueSetId) {
        this.BaseQueSetId = baseQueSetId;
    }

    public Integer getBaseQueId() {
        return BaseQueId;
    }

    public void setBaseQueId(Integer baseQueId) {
        this.BaseQueId = baseQueId;
    }

    public Integer getParentQuesId() {
        return ParentQuesId;
    }

    public void setParentQuesId(Integer parentQuesId) {
        this.ParentQuesId = parentQuesId;
    }

    public Integer getRiskScoreId() {
        return RiskScoreId;
    }

    public void setRiskScoreId(Integer riskScoreId) {
        this.RiskScoreId = riskScoreId;
        // A null riskScoreId is sent as the text "null", because String.valueOf receives the
        // Integer as an object.
        sectionsListDAO.updateQuestionAnsDetails("RISK_SCORE",String.valueOf(riskScoreId), String.valueOf(SectionID),
                String.valueOf(QuestionId),String.valueOf(QuesAnsTypeId));
    }

    public Integer getAnswerId() {
        return AnswerId;
    }

    public void setAnswerId(Integer answerId) {
        this.AnswerId = answerId;
        sectionsListDAO.updateQuestionAnsDetails("ANS_ID",String.valueOf(answerId), String.valueOf(SectionID),
                String.valueOf(QuestionId),String.valueOf(QuesAnsTypeId));
    }

    public Integer getSectionID() {
        return SectionID;
    }

    public void setSectionID(Integer sectionID) {
        this.SectionID= sectionID;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        this.Comment = comment;
        // The comment is passed as is, so a null reaches the DAO unchanged.
        sectionsListDAO.updateQuestionAnsDetails("QUES_COMM",comment, String.valueOf(SectionID),
                String.valueOf(QuestionId),String.valueOf(QuesAnsTypeId));
    }

    public String getFreeText() {
        return FreeText;
    }

    public void setFreeText(String freeText) {
        this.FreeText = freeText;
        sectionsListDAO.updateQuestionAnsDetails("ANS_FREE",freeText, String.valueOf(SectionID),
                String.valueOf(QuestionId),String.valueOf(QuesAnsTypeId));
    }

    public String getAnswerName() {
        return AnswerName;
    }

    /**
     * AnswerName, the default ids, riskScorecode, colorCode and the flags below change only in
     * memory.
     */
    public void setAnswerName(String answerName) {
        this.AnswerName = answerName;
    }

    public Integer getDefRiskScoreId() {
        return DefRiskScoreId;
    }

    public void setDefRiskScoreId(Integer defRiskScoreId) {
        this.DefRiskScoreId = defRiskScoreId;
    }

    public Integer getDefAnswerId() {
        return DefAnswerId;
    }

    public void setDefAnswerId(Integer defAnswerId) {
        this.DefAnswerId = defAnswerId;
    }


    public String getRiskScorecode() {
        return riskScorecode;
    }

    public void setRiskScorecode(String riskScorecode) {
        this.riskScorecode = riskScorecode;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }


    public String getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(String isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    @Override
    public String toString() {
        // The placeholder entry, whose QuesStat is exactly "Select Question/Standard", is shown
        // bare; any other entry shows serial and text, so SerialNum 4 with QuesStat "Roof" gives
        // "4/Roof".
        if(getQuesStat().equals("Select Question/Standard"))
            return getQuesStat();
        else
            return this.SerialNum+"/"+this.QuesStat;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }
}
