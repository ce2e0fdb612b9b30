/*
 * A pager page that inflates answer_type_fragment and keeps its position in the pager and the id
 * of its answer.
 */
package com.zalranor.inspectionreporttool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class AnswerTypeFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";

    private int mPage;
    public int pageID;
    /**
     * The page number goes into the arguments bundle and is restored in onCreate. pageID is set
     * only as a field, so a fragment the system recreates from its arguments has pageID at the
     * default 0.
     */
    public static AnswerTypeFragment newInstance(int page,int pageID) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        AnswerTypeFragment answerTypeFragment = new AnswerTypeFragment();
        answerTypeFragment.setArguments(args);
        answerTypeFragment.pageID = pageID;
        return answerTypeFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.answer_type_fragment, container, false);
    }
}
