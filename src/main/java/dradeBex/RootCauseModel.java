/*
 * Holds one root cause entry, with its ids, cause type, cause text and remarks, as passed between
 * the DAO, the list adapter and the fragment. Each constructor fills only its own subset of fields
 * and leaves the rest at 0 or null, so a reader must know which constructor built an instance.
 */
package dradeBex;

import android.content.Context;

/**
 * @NOTE - The POJO class used to save root cause(cause_type,cause,remark)
 */
public class RootCauseModel {

    /**
     * id is set only through setId, never by a constructor.
     */
    long id,deficiencyId,reportId;
	int rootCauseId,causeTypeId;
    String causeType,cause,remarks;
    Context mContext;


    /**
     * This and the next constructor both take four arguments and differ only in the third, a
     * String cause here against an int causeTypeId there, so the argument types decide which
     * fields get filled.
     */
    public RootCauseModel(int rootCauseId,String cause, String causeType,String remarks) {
        this.rootCauseId = rootCauseId;

        this.cause = cause;
        this.causeType = causeType;
        this.remarks = remarks;
    }

    public RootCauseModel(int rootCauseId,String causeType, int causeTypeId,String remarks) {
        this.rootCauseId = rootCauseId;
        this.causeTypeId = causeTypeId;
        this.causeType = causeType;
        this.remarks = remarks;
    }


    public RootCauseModel(int causeTypeId, String cause) {

        this.causeTypeId = causeTypeId;
        this.cause = cause;
    }


    /**
     * The form the root cause dialog builds: it carries the deficiency and report ids for storage
     * and leaves cause and id unset.
     */
    public RootCauseModel(long deficiencyId, long reportId, int rootCauseId, String causeType,
                          int causeTypeId, String remarks) {
        this.deficiencyId = deficiencyId;
        this.reportId = reportId;
        this.rootCauseId = rootCauseId;
        this.causeType = causeType;
        this.causeTypeId = causeTypeId;
        this.remarks = remarks;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps only the context; every data field stays at its default.
     */
    public RootCauseModel(Context context) {
        this.mContext = context;
    }

    public long getDeficiencyId() {
        return deficiencyId;
    }

    public void setDeficiencyId(long deficiencyId) {
        this.deficiencyId = deficiencyId;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public int getCauseTypeId() {
        return causeTypeId;
    }

    public void setCauseTypeId(int causeTypeId) {
        this.causeTypeId = causeTypeId;
    }

    public int getRootCauseId() {
        return rootCauseId;
    }

    public void setRootCauseId(int rootCauseId) {
        this.rootCauseId = rootCauseId;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getCauseType() {
        return causeType;
    }

    public void setCauseType(String causeType) {
        this.causeType = causeType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
