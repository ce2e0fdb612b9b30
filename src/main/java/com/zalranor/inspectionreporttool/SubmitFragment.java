/*
 * Shows the validation layout for the submit step and adds no behaviour of its own.
 */
package com.zalranor.inspectionreporttool;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SubmitFragment extends Fragment {

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.validation_fragment, container, false);
        return  view;
    }

}
