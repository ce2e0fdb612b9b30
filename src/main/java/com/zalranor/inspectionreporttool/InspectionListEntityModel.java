/*
 * Holds one inspection entry as plain strings plus a numeric image id, for display in an
 * inspection list. The two filled constructors serve different sources. One carries download
 * details (URL, timestamp, status, downloaded flag) and leaves the file path null and the image id
 * 0. The other carries a local file path and image id and leaves the download fields null. The
 * list adapter reads vessel name, inspection name, inspection date and the downloaded flag, so a
 * model built with the second constructor needs setIsDownloaded called before it is shown there.
 */
package com.zalranor.inspectionreporttool;

public class InspectionListEntityModel{

    private String Id;
    private String DownloadURL;
    private String TimeStamp;
	private String InspectionId;
	private String InspectionName;
	private String VesselName;
	/**
	 * Kept as text. The list adapter parses it with the pattern yyyy-MM-dd'T'HH:mm:ss and shows it
	 * unchanged when parsing fails.
	 */
	private String InspectionDate;
    private String InspectionCompletedDate;
    private String InspectionPlace;
	private String FilePath;
    private String Status;
    /**
     * The list adapter compares this against "Y"; any other value, including lowercase "y", counts
     * as not downloaded.
     */
    private String IsDownloaded;
	/**
	 * This is a primitive, so it is 0 rather than null when a constructor does not set it.
	 */
	private long ImageId;

    public InspectionListEntityModel(String id,String downloadurl, String timeStamp, String inspectionId, String insName, String vesselName,
                                     String insDate, String insCompletedDate, String insPlace, String status, String isDownloaded) {
        Id = id;
        DownloadURL = downloadurl;
        TimeStamp = timeStamp;
        InspectionId = inspectionId;
        InspectionName = insName;
        VesselName = vesselName;
        InspectionDate = insDate;
        InspectionCompletedDate = insCompletedDate;
        InspectionPlace = insPlace;
        Status = status;
        IsDownloaded = isDownloaded;
    }

	public InspectionListEntityModel(String id, String insName, String vesselName,
			String insDate, String insCompletedDate, String insPlace, String filePath, long imageId) {
		Id = id;
		// Id and InspectionId both receive the same value here, whereas the download constructor
		// takes them as separate arguments.
		InspectionId = id;
		InspectionName = insName;
		VesselName = vesselName;
		InspectionDate = insDate;
        InspectionCompletedDate = insCompletedDate;
        InspectionPlace = insPlace;
		FilePath = filePath;
		ImageId = imageId;
	}

	/**
	 * Leaves every string field null and ImageId at 0; callers fill in the fields through the
	 * setters.
	 */
	public InspectionListEntityModel() {
	}

    public String getInspectionCompletedDate() {
        return InspectionCompletedDate;
    }

    public void setInspectionCompletedDate(String inspectionCompletedDate) {
        InspectionCompletedDate = inspectionCompletedDate;
    }

    public String getInspectionPlace() {
        return InspectionPlace;
    }

    public void setInspectionPlace(String inspectionPlace) {
        InspectionPlace = inspectionPlace;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDownloadURL() {
        return DownloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        DownloadURL = downloadURL;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getInspectionId() {
		return InspectionId;
	}

	public void setInspectionId(String inspectionId) {
		InspectionId = inspectionId;
	}

	public String getInspectionName() {
		return InspectionName;
	}

	public void setInspectionName(String inspectionName) {
		InspectionName = inspectionName;
	}

	public String getVesselName() {
		return VesselName;
	}

	public void setVesselName(String vesselName) {
		VesselName = vesselName;
	}

	public String getInspectionDate() {
		return InspectionDate;
	}

	public void setInspectionDate(String inspectionDate) {
		InspectionDate = inspectionDate;
	}

    public String getIsDownloaded() {
        return IsDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        IsDownloaded = isDownloaded;
    }

    public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public long getImageId() {
		return ImageId;
	}

	public void setImageId(long imageId) {
		ImageId = imageId;
	}

}
