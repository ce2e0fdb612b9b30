/*
 * Callback for asynchronous work: delivers a string result, a question list, and progress.
 */
package helperClass;

import com.zalranor.inspectionreporttool.QuestionModel;

import java.util.List;

public interface AsyncResponse {

    void processFinish(String s);
    void processSectionFinish(List<QuestionModel> mSectionModels);
    void setProgressBar(int status);
}
