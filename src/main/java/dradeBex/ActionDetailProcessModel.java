package dradeBex;

/**
 * One step of an action's process (a row of ActionDetailProcessList joined with its
 * ActionProcessList step): the step's display and column names, the date it was done, who did it,
 * the remarks and the edit status ('Y' editable, 'E' locked until an earlier step is reopened,
 * 'N' never editable).
 */
public class ActionDetailProcessModel {

    int id, sortOrder;
    long actionId;
    String displayName, columnName, date, modifiedBy, remarks, editStatus;

    /**
     * Six String arguments follow one another. Swapping date, modifiedBy, remarks or editStatus
     * would not be caught by the compiler.
     */
    public ActionDetailProcessModel(int id, long actionId, int sortOrder, String displayName, String columnName, String date, String modifiedBy, String remarks, String editStatus) {
        this.id = id;
        this.actionId = actionId;
        this.sortOrder = sortOrder;
        this.displayName = displayName;
        this.columnName = columnName;
        this.date = date;
        this.modifiedBy = modifiedBy;
        this.remarks = remarks;
        this.editStatus = editStatus;
    }

    public int getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getDate() {
        return date;
    }

    /**
     * Only date and remarks have setters.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEditStatus() {
        return editStatus;
    }
}
