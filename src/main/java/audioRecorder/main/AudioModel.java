/*
 * Holds one saved audio clip: its database row id, the record it belongs to, file type, date, clip
 * number, file path and duration text. Objects come back from the DAO's audio query and are built
 * by the recorder screen after a save; the getters and setters do no checking.
 */
package audioRecorder.main;

public class AudioModel {
    /**
     * imageId, questionId and sectionId are set only through their setters; the constructor leaves
     * them at 0, 0 and null.
     */
    private long imageId;
    private long questionId;
    private Integer sectionId;
    private long refRowId;
    private String fileType;
    private Integer id;
    private String fileDate;
    /**
     * The number is kept as a primitive, so the constructor and setFileName unbox their Integer
     * argument and throw NullPointerException on null; getFileName boxes it back.
     */
    private int fileName;
    /**
     * When saved from the recorder screen, duration is the chronometer's display text at stop,
     * e.g. "01:23", not a count of seconds.
     */
    private String filePath,duration;

    public AudioModel()
    {

    }
    public AudioModel(Integer id,long refRowId,String fileType,String fileDate,Integer fileName,String filePath,String duration)
    {
        this.refRowId=refRowId;
        this.fileType=fileType;
        this.id=id;
        this.fileDate=fileDate;
        this.fileName=fileName;
        this.filePath=filePath;
        this.duration=duration;
    }
    public long getRefRowId() {
        return refRowId;
    }
    public void setRefRowId(long refRowId) {
        this.refRowId = refRowId;
    }

    public Integer getId() {
        return id;
    }
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSectionId() {
        return sectionId;
    }
    public void setSectionId(Integer sectionId) {
        this.sectionId = sectionId;
    }

    public long getQuestionId() {
        return questionId;
    }
    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getImageId() {
        return imageId;
    }
    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getFileType() {
        return fileType;
    }
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public Integer getFileName() {
        return fileName;
    }
    public void setFileName(Integer fileName) {
        this.fileName = fileName;
    }

    public String getFileDate() {
        return fileDate;
    }
    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getDuration() {
        return duration;
    }
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }




}
