/*
 * Bottom sheet where the user edits the office base URL and tests it. It opens fully expanded with
 * the field prefilled, and the close icon dismisses it. Test passes the typed text to testBaseUrl
 * on a listener held in a static field; newInstance sets that field, and onAttach replaces it when
 * the host implements the interface. Because the field is static, every instance shares it and the
 * latest assignment wins.
 */
package helperClass;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalranor.inspectionreporttool.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

public class BottomSheetFragment extends BottomSheetDialogFragment {
    static FragmentListener mFragmentListener;
    private static BaseUrlBottomSheetListeners baseUrlBottomSheetListeners;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The system recreates this sheet with its host (after a configuration change or process
     * death) without newInstance, so the listener is taken again from the host that implements it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseUrlBottomSheetListeners) {
            baseUrlBottomSheetListeners = (BaseUrlBottomSheetListeners) context;
        }
    }

    @Override
    public int getTheme() {
        return R.style.BaseBottomSheetDialog;
    }

    public static BottomSheetFragment newInstance(BaseUrlBottomSheetListeners listeners) {
        baseUrlBottomSheetListeners = listeners;
        return new BottomSheetFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // For a sheet shown as a dialog, the dialog already exists when onCreateView runs, so
        // requireNonNull throws only if the fragment is used without one; the listener runs once
        // the sheet is on screen.
        Objects.requireNonNull(getDialog()).setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            //noinspection ConstantConditions
            FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // Expanding on show makes the sheet open at full height instead of stopping at its
            // collapsed peek height.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        View v = inflater.inflate(R.layout.vessel_setting_bottom_sheet,
                container, false);

        AppCompatImageView btnClose = v.findViewById(R.id.btnClose);
        Button btnTest =v.findViewById(R.id.btnTest);
        final AppCompatEditText baseUrlET =v.findViewById(R.id.baseUrlET);
        // The field is refilled each time the view is created, so an unsaved edit is lost if the
        // view is rebuilt.
        baseUrlET.setText("https://vessel-office.example");

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is read at tap time; this sheet neither saves nor closes after a test
                // and leaves that to the listener.
                baseUrlBottomSheetListeners.testBaseUrl(baseUrlET.getText().toString());

            }
        });
        return v;
    }


    public interface FragmentListener {
        void getView(View v);
    }


    public interface BaseUrlBottomSheetListeners {
        void saveBaseUrl(String officeUrl);

        void testBaseUrl(String officeUrl);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

    }


}
