/*
 * Holds one sub-section of a report section within an inspection: its identifiers, name, serial
 * number, sort order and description. The full constructor creates a SubSectionListDAO, so that
 * setComment can replace desc and save it in one step. The save is keyed by inspection, report
 * section, sub-section id and section name.
 */
package com.zalranor.inspectionreporttool;

import android.content.Context;

import renviVik.SubSectionListDAO;

public class SubSectionsModel {

	private Long Id;
	private Long subSectionId;
	private int reportSectionId;
	private long inspectionID;
	private String serialNum;
	private String sectionName;
	private String desc;
	private int sortOrder;
	private Context context;
	SubSectionListDAO subSectionsListDAO;
	
	public SubSectionsModel(Context context,Long Id,Long subSectionId,int reportSectionId, 
			long inspectionID,String sectionName,String serialNum,int sortOrder,String desc){
		this.Id = Id;
		
		this.subSectionId = subSectionId;
		this.reportSectionId = reportSectionId;
		this.inspectionID = inspectionID;
		this.sectionName = sectionName;
		this.serialNum = serialNum;
		this.sortOrder = sortOrder;
		this.desc = desc;
		this.context = context;
		subSectionsListDAO = new SubSectionListDAO(this.context);
	}

	/**
	 * Leaves the DAO null, so setComment can only save on objects built by the other constructor.
	 */
	public SubSectionsModel() {
	}

	public Long getId() {
		return Id;
	}
	public void setId(Long id) {
		Id = id;
	}
	
	public Long getSubSectionId() {
		return subSectionId;
	}

	public void setSubSectionId(Long subSectionId) {
		this.subSectionId = subSectionId;
	}

	public int getReportSectionId() {
		return reportSectionId;
	}
	public void setReportSectionId(int reportSectionId) {
		this.reportSectionId = reportSectionId;
	}
	public long getInspectionID() {
		return inspectionID;
	}
	public void setInspectionID(long inspectionID) {
		this.inspectionID = inspectionID;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

	public String getSectionName() {
		return sectionName;
	}
	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Unlike setDesc, this also saves: the new text goes to updateSubSectionDesc along with the
	 * four stored keys, which must already be set.
	 */
	public void setComment(String comments) {
		this.desc = comments;
		subSectionsListDAO.updateSubSectionDesc(comments,inspectionID,reportSectionId,subSectionId,sectionName);
	}
}
