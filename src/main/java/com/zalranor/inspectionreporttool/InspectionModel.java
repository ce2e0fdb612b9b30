/*
 * Carries the details of one inspection report in several shapes. Each constructor fills only the
 * fields its caller needs and leaves the rest null, or 0 for imageId and reportScore. Which
 * getters return values therefore depends on which constructor built the object: for example, role
 * and score are set only by the last constructor. Dates and size are stored as text and never
 * parsed. The id is held as a primitive long but returned as a boxed Long and set from an Integer.
 */
package com.zalranor.inspectionreporttool;

public class InspectionModel{

    /**
     * This is a primitive long. Constructors taking a Long unbox it, so passing null throws
     * NullPointerException; once set, the id can never be null.
     */
    private long Id;
	private long imageId;
	private String VesselName;
    private String Name;
    private String Place;
    private String CommenceDate;
    private String CompletedDate;
    private String sectionComments;
    private String inspectedBy;
    private String riskRating;
    private String Size;
    private String FilePath;
    private String role;
    /**
     * This is boxed, so it stays null unless a constructor that takes it or the setter supplies a
     * value. getReportSetId can therefore return null.
     */
    private Integer ReportSetId;
    private String ReportSet;
    /**
     * Defaults to 0 unless the scoring constructor or the setter is used, so a real score of 0
     * looks the same as no score.
     */
    private int reportScore;

	public InspectionModel() {
	}

	public InspectionModel(Long id, Integer reportSetId, String name, String vessel, String savedReportSet,
						   String commanceDate, String size) {
		// Size is set only by this constructor; no other constructor touches it.
		Id = id;
		ReportSetId = reportSetId;
		Name = name;
		VesselName = vessel;
		ReportSet = savedReportSet;
		CommenceDate = commanceDate;
		Size = size;
	}
	
	public InspectionModel(Long id, String name, String vessel, String savedReportSet, 
			String commanceDate, String completedDate, String path, long imageId, String place) {
        // The only constructor that records the file path and image id. It also sets place and
        // completion date but leaves the report set id null.
        Id = id;
        Name = name;
		VesselName = vessel;
        ReportSet = savedReportSet;
        CommenceDate = commanceDate;
        CompletedDate = completedDate;
        FilePath = path;
        this.imageId = imageId;
        Place = place;
    }

    //constructor with all the details
    public InspectionModel(long id, String inspectedBy, String place, String name, Integer reportSetId, String reportSet,
                            String commenceDate, String completedDate, String sectionComments, String riskRating) {
        // Unlike the earlier constructors, this one records who inspected and leaves vessel name,
        // file path and size null.
        Id = id;
        this.inspectedBy = inspectedBy;
        Place = place;
        Name = name;
        ReportSetId = reportSetId;
        ReportSet = reportSet;
        CommenceDate = commenceDate;
        CompletedDate = completedDate;
        this.sectionComments = sectionComments;
        this.riskRating = riskRating;
    }

    //constructor without sectioncomments and risk rating details
    public InspectionModel(long id, String inspectedBy, String place, String name, Integer reportSetId, String reportSet,
                            String commenceDate, String completedDate) {
        // Fills exactly the same fields as the constructor above, except section comments and risk
        // rating, which stay null.
        Id = id;
        this.inspectedBy = inspectedBy;
        Place = place;
        Name = name;
        ReportSetId = reportSetId;
        ReportSet = reportSet;
        CommenceDate = commenceDate;
        CompletedDate = completedDate;
    }

    public InspectionModel(long id, String inspectedBy, String name, String commenceDate, String role, int reportScore) {
        // The only constructor that sets role and report score. Place, report set, completion date
        // and vessel name stay null.
        Id = id;
        this.inspectedBy = inspectedBy;
        Name = name;
        CommenceDate = commenceDate;
        this.role = role;
        this.reportScore = reportScore;
    }

    public int getReportScore() {
        return reportScore;
    }

    public void setReportScore(int reportScore) {
        this.reportScore = reportScore;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Integer getReportSetId() {
		return ReportSetId;
	}

	public void setReportSetId(Integer reportSetId) {
		ReportSetId = reportSetId;
	}

	/**
	 * Boxes the stored primitive, so the result is never null.
	 */
	public Long getId() {
		return Id;
	}

	/**
	 * The Integer is unboxed and widened to long, so a null argument throws NullPointerException.
	 * Ids outside the int range cannot be set through this method.
	 */
	public void setId(Integer id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

    public String getVesselName() {
        return VesselName;
    }

    public void setVesselName(String vesselName) {
        VesselName = vesselName;
    }

    public String getReportSet() {
		return ReportSet;
	}

	public void setReportSet(String reportSet) {
		ReportSet = reportSet;
	}

	public String getCommenceDate() {
		return CommenceDate;
	}

	public void setCommenceDate(String commenceDate) {
		CommenceDate = commenceDate;
	}
	
	public String getCompletedDate() {
		return CompletedDate;
	}

	public void setCompletedDate(String completedDate) {
		CompletedDate = completedDate;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		Size = size;
	}

	public long getImageId() {
		return imageId;
	}

	public void setImageId(long imageId) {
		this.imageId = imageId;
	}

    public String getInspectedBy() {
        return inspectedBy;
    }

    public void setInspectedBy(String inspectedBy) {
        this.inspectedBy = inspectedBy;
    }

    public String getSectionComments() {
        return sectionComments;
    }

    public void setSectionComments(String sectionComments) {
        this.sectionComments = sectionComments;
    }

    public String getRiskRating() {
        return riskRating;
    }

    public void setRiskRating(String riskRating) {
        this.riskRating = riskRating;
    }
}
