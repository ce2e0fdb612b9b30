/*
 * Holds one validation entry: an id, a description, a type code that ValidatedSectionsAdapter
 * branches on, and a total error count. Some entries also carry per-section counts that the
 * adapter forwards to SectionActivity. Plain getters and setters expose the entry fields, and
 * neither constructor sets IsComplete.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;

import renviVik.SectionsListDAO;

public class ValidationListModel {
    private int Id;
    private String Desc;
    private String Type;
    private  String IsComplete;
    private Integer NoSecCommentCount;
    private Integer Ques_count;
    private Integer SecImgCount;
    private Integer NoSecImgCommCount;
    private Integer TotalErrorCount;

    SectionsListDAO sectionsListDAO;
    Context context;

    /**
     * Leaves the four per-section counts null, which suits entries whose type never reads them.
     */
    public ValidationListModel(int Id, String Desc, String Type, Integer TotalErrorCount) {
        this.Id = Id;
        this.Desc = Desc;
        this.Type = Type;
        this.TotalErrorCount =TotalErrorCount;


    }
    /**
     * Fills every count; the adapter passes the four per-section counts on only for type Q
     * entries.
     */
    public ValidationListModel(int Id, String Desc, String Type, Integer TotalErrorCount,Integer NoSecCommentCount,Integer Ques_count,Integer SecImgCount,Integer NoSecImgCommCount) {
        this.Id = Id;
        this.Desc = Desc;
        this.Type = Type;
        this.NoSecCommentCount = NoSecCommentCount;
        this.Ques_count = Ques_count;
        this.SecImgCount = SecImgCount;
        this.NoSecImgCommCount=NoSecImgCommCount;
        this.TotalErrorCount =TotalErrorCount;


    }

    /**
     * May return null, since neither constructor rejects a null count.
     */
    public Integer getTotalErrorCount() {
        return TotalErrorCount;
    }

    public void setTotalErrorCount(Integer totalErrorCount) {
        TotalErrorCount = totalErrorCount;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getIsComplete() {
        return IsComplete;
    }

    public void setIsComplete(String isComplete) {
        IsComplete = isComplete;
    }

    public Integer getNoSecCommentCount() {
        return NoSecCommentCount;
    }

    public void setNoSecCommentCount(Integer noSecCommentCount) {
        NoSecCommentCount = noSecCommentCount;
    }

    public Integer getQues_count() {
        return Ques_count;
    }

    public void setQues_count(Integer ques_count) {
        Ques_count = ques_count;
    }

    public Integer getSecImgCount() {
        return SecImgCount;
    }

    public void setSecImgCount(Integer secImgCount) {
        SecImgCount = secImgCount;
    }

    public Integer getNoSecImgCommCount() {
        return NoSecImgCommCount;
    }

    public void setNoSecImgCommCount(Integer noSecImgCommCount) {
        NoSecImgCommCount = noSecImgCommCount;
    }
}
