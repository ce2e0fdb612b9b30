/*
 * Holds one inspection section's data for list and detail screens. Several constructors each fill
 * a different subset of fields: list rows with score and colour, an editable view with comments
 * and the last question position, or per-section counts kept as strings. Most accessors only read
 * or write a field, but setComments and setRisk_Rating also save the new value through
 * SectionsListDAO.updateQuestionAnsDetails, keyed by section Id and Sec_Main_Comm_Id. Only the
 * constructor that takes a Context together with Comments creates that DAO.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;

import renviVik.SectionsListDAO;

public class SectionModel {

	private Integer Id;
	private Integer InspReportSetId;
	private String SerialNum;
	private Integer SortOrder;
	private String Desc;
	private String AppearAsIndex;
	private String Active;
	private String TabType;
	private double Risk_Rating;
	private String Comments;
    private long Sec_Main_Comm_Id;
	private String Colour_code;
	private String IsComplete;
	private String isComments;
	private String isImgDesc;

    private long critical_insp_id;

    private int lastQuesPos;

    private String exec_count;

    private String ques_count;

    private String noSecCommentCount;

    private String secImgCount;

    private String noSecImgCommCount;

    private String imgTotal;

    private String imgDescTotal;

    /**
     * Null unless the constructor taking Context, Id, Desc, comment id, Comments, rating and
     * position ran; setComments and setRisk_Rating write through it.
     */
    SectionsListDAO sectionsListDAO;

    Context context;


    /**
     * Used for list rows: it carries the colour code, completion flag and critical_insp_id that
     * SectionsListAdapter uses to colour each row and decide whether to show the history link.
     */
    public SectionModel(long Sec_Main_Comm_Id,Integer Id, String Desc,
                        String SerialNum, String TabType,long critical_insp_id,
                        double Risk_Rating, String Colour_code, String IsComplete) {
        this.Sec_Main_Comm_Id = Sec_Main_Comm_Id;
        this.Id = Id;
        this.Desc = Desc;
        this.SerialNum = SerialNum;
        this.TabType = TabType;
        this.Risk_Rating = Risk_Rating;
        this.Colour_code = Colour_code;
        this.IsComplete = IsComplete;
        this.critical_insp_id = critical_insp_id;
    }
	
	/**
	 * Stores only the context and creates no DAO, so the saving setters have nothing to write
	 * through.
	 */
	public SectionModel(Context context) {
		this.context = context;
	}

    public SectionModel(String TabType){
        this.TabType = TabType;
    }

    /**
     * Risk_Rating arrives as a long and widens to double, e.g. 7 becomes 7.0. Creating the DAO
     * here is what lets setComments and setRisk_Rating save their values.
     */
    public SectionModel(Context context,Integer Id, String Desc, long  Sec_Main_Comm_Id,
                        String Comments, long Risk_Rating,int lastQuesPos) {
        this.Id = Id;
        this.Desc = Desc;
        this.Sec_Main_Comm_Id = Sec_Main_Comm_Id;
        this.Comments = Comments;
        this.context = context;
        this.sectionsListDAO = new SectionsListDAO(context);
        this.Risk_Rating = Risk_Rating;
        this.lastQuesPos = lastQuesPos;

    }

    /**
     * The counts arrive as strings and are stored unparsed; the getters return them unchanged,
     * including null.
     */
    public SectionModel(Integer Id, String Desc, String TabType, String exec_count,
                        String ques_count,String noSecCommentCount,String secImgCount,String noSecImgCommCount) {
        this.Id = Id;
        this.Desc = Desc;
        this.TabType = TabType;
        this.exec_count = exec_count;
        this.ques_count = ques_count;
        this.noSecCommentCount = noSecCommentCount;
        this.secImgCount = secImgCount;
        this.noSecImgCommCount = noSecImgCommCount;
    }



    public int getLastQuesPos() {
        return lastQuesPos;
    }

    public void setLastQuesPos(int lastQuesPos) {
        this.lastQuesPos = lastQuesPos;
    }

    public long getCritical_insp_id() {
        return critical_insp_id;
    }

    public void setCritical_insp_id(long critical_insp_id) {
        this.critical_insp_id = critical_insp_id;
    }

    public String getExec_count() {
        return exec_count;
    }

    public void setExec_count(String exec_count) {
        this.exec_count = exec_count;
    }

    public String getQues_count() {
        return ques_count;
    }

    public void setQues_count(String ques_count) {
        this.ques_count = ques_count;
    }

    public String getNoSecCommentCount() {
        return noSecCommentCount;
    }

    public void setNoSecCommentCount(String noSecCommentCount) {
        this.noSecCommentCount = noSecCommentCount;
    }

    public String getSecImgCount() {
        return secImgCount;
    }

    public void setSecImgCount(String secImgCount) {
        this.secImgCount = secImgCount;
    }

    public String getNoSecImgCommCount() {
        return noSecImgCommCount;
    }

    public void setNoSecImgCommCount(String noSecImgCommCount) {
        this.noSecImgCommCount = noSecImgCommCount;
    }

    public String getImgTotal() {
        return imgTotal;
    }

    public void setImgTotal(String imgTotal) {
        this.imgTotal = imgTotal;
    }

    public String getImgDescTotal() {
        return imgDescTotal;
    }

    public void setImgDescTotal(String imgDescTotal) {
        this.imgDescTotal = imgDescTotal;
    }

    public Integer getId() {
		return Id;
	}



	public void setId(Integer id) {
		Id = id;
	}



	public Integer getInspReportSetId() {
		return InspReportSetId;
	}



	public void setInspReportSetId(Integer inspReportSetId) {
		InspReportSetId = inspReportSetId;
	}



	public String getSerialNum() {
		return SerialNum;
	}



	public void setSerialNum(String serialNum) {
		SerialNum = serialNum;
	}



	public Integer getSortOrder() {
		return SortOrder;
	}



	public void setSortOrder(Integer sortOrder) {
		SortOrder = sortOrder;
	}



	public String getDesc() {
		return Desc;
	}



	public void setDesc(String desc) {
		Desc = desc;
	}



	public String getAppearAsIndex() {
		return AppearAsIndex;
	}



	public void setAppearAsIndex(String appearAsIndex) {
		AppearAsIndex = appearAsIndex;
	}



	public String getActive() {
		return Active;
	}



	public void setActive(String active) {
		Active = active;
	}



	public String getTabType() {
		return TabType;
	}



	public void setTabType(String tabType) {
		TabType = tabType;
	}



	public String getComments() {
		return Comments;
	}



	/**
	 * Sets the field first, then writes the text under the SEC_COMM key, passing Id and
	 * Sec_Main_Comm_Id as strings and an empty last argument. Nothing is caught here, so an
	 * exception from the write reaches the caller after the field has already changed.
	 */
	public void setComments(String comments) {
		Comments = comments;
        sectionsListDAO.updateQuestionAnsDetails("SEC_COMM",comments,String.valueOf(Id),String.valueOf(Sec_Main_Comm_Id),"");
	}

	public long getSec_Main_Comm_Id() {
		return Sec_Main_Comm_Id;
	}

	public void setSec_Main_Comm_Id(long sec_Main_Comm_Id) {
		Sec_Main_Comm_Id = sec_Main_Comm_Id;
	}

	public double getRisk_Rating() {
		return Risk_Rating;
	}



	/**
	 * Writes the value under SEC_SCORE as its double text, so 4 is passed as "4.0". Any exception
	 * from the write is printed and dropped, and the in-memory rating keeps the new value even
	 * when saving fails.
	 */
	public void setRisk_Rating(double risk_Rating) {
		Risk_Rating = risk_Rating;
        try {

            sectionsListDAO.updateQuestionAnsDetails("SEC_SCORE",String.valueOf(risk_Rating),
                    String.valueOf(Id),String.valueOf(Sec_Main_Comm_Id),"");
        }catch (Exception ex){
           System.out.println("risk rating set "+ex.getMessage());
        }
	}



	public String getColour_code() {
		return Colour_code;
	}



	public void setColour_code(String colour_code) {
		Colour_code = colour_code;
	}



	public String getIsComplete() {
		return IsComplete;
	}



	public void setIsComplete(String isComplete) {
		this.IsComplete = isComplete;
	}



	/**
	 * Returns the flag as a string, not a boolean, so callers compare its text.
	 */
	public String isComments() {
		return isComments;
	}



	public void setIsComments(String isComments) {
		this.isComments = isComments;
	}



	public String isImgDesc() {
		return isImgDesc;
	}



	public void setIsImgDesc(String isImgDesc) {
		this.isImgDesc = isImgDesc;
	}
}
