/*
 * Plain holder for one risk score option: its id, the code shown in the cell, the colour text used
 * for highlighting, and string flags for whether a comment is mandatory and whether the score is
 * critical.
 */
package com.zalranor.inspectionreporttool;

public class RiskScoreModel {

    private Integer Id, SortOrder;
    private String Name, Code, ColourCode, CommentMandatory, IsCritical;

    /**
     * Arguments come in a different order from the fields: colour, code, comment-mandatory flag,
     * critical flag, then name. SortOrder is not taken here and stays null until setSortOrder is
     * called.
     */
    public RiskScoreModel(Integer id, String colrCod, String cod, String commnMand, String isCrit, String nme){
        Id = id;
        CommentMandatory = commnMand;
        ColourCode = colrCod;
        Code = cod;
        IsCritical = isCrit;
        Name = nme;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getColourCode() {
        return ColourCode;
    }

    public void setColourCode(String colourCode) {
        ColourCode = colourCode;
    }

    public String getCommentMandatory() {
        return CommentMandatory;
    }

    public void setCommentMandatory(String commentMandatory) {
        CommentMandatory = commentMandatory;
    }

    public Integer getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        SortOrder = sortOrder;
    }

    public String getIsCritical() {
        return IsCritical;
    }

    public void setIsCritical(String isCritical) {
        IsCritical = isCritical;
    }
}
