/*
 * Callback that receives a status string when inspections are clicked.
 */
package com.zalranor.inspectionreporttool;

public interface SubmitInspectionInterface {
    void onClickedInspections(String status);
}
