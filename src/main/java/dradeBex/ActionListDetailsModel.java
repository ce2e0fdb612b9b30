/*
 * Holds one action entry as shown in the serial-number list and the header. The constructor fills
 * the serial number, action id, description and the responsible and covering names. The ids and
 * status stay at their defaults (0 and null) until their setters are called.
 */
package dradeBex;

public class ActionListDetailsModel {

    /**
     * Long to carry database row ids, unlike the int ids below. It is the key passed to
     * ActionListDAO when loading the entry's process steps.
     */
    long actionId;
    int deficiencyId, reportId, actionTypeId, rankId, crewId;
    String actionDesc, rankName, crewName, serialNum,status;

    /**
     * The argument order differs from the field order; the serial number comes first.
     */
    public ActionListDetailsModel(String serialNum, long actionId, String actionDesc, String rankName, String crewName) {
        this.actionId = actionId;
        this.actionDesc = actionDesc;
        this.rankName = rankName;
        this.crewName = crewName;
        this.serialNum = serialNum;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public int getDeficiencyId() {
        return deficiencyId;
    }

    public void setDeficiencyId(int deficiencyId) {
        this.deficiencyId = deficiencyId;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    /**
     * Used by the fragment as the responsible-person spinner value.
     */
    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    /**
     * Used by the fragment as the "covered by" spinner value.
     */
    public String getCrewName() {
        return crewName;
    }

    public void setCrewName(String crewName) {
        this.crewName = crewName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public int getRankId() {
        return rankId;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public int getCrewId() {
        return crewId;
    }

    public void setCrewId(int crewId) {
        this.crewId = crewId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
