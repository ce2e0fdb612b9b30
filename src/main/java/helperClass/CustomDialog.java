/*
 * Builds the dialog from the inflated custom_alert_dialog view instead of AlertDialog's own title
 * and buttons, so the title, message and both buttons are plain views set up in onCreateDialog.
 * newInstance puts type, message and title into the arguments bundle, which the framework keeps
 * when it rebuilds the fragment. The listener lives only in a field, so a rebuilt instance has
 * none, and OK then only closes the dialog. Three static lookups turn the type string into the
 * title, the default message and whether Cancel shows. An unknown type gets the generic title and
 * message and no Cancel.
 */
package helperClass;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.zalranor.inspectionreporttool.R;

/**
 * The app's message dialog (layout custom_alert_dialog). The type chooses the title and the
 * default message; a non-empty message passed in replaces the default. OK closes the dialog and
 * calls listener.onOkClick(type). The types that ask a question (SUBMIT_INSPECTION,
 * IS_DOWNLOADED) also have Cancel, which only closes it.
 */
public class CustomDialog extends DialogFragment {

    /**
     * Receives the dialog's own type string, so one listener can serve several dialogs and branch
     * on which one was confirmed.
     */
    public interface DialogListener {
        void onOkClick(String type);
    }

    /**
     * Keys of the arguments bundle; newInstance writes them and onCreateDialog reads them back.
     */
    private static final String ARG_TYPE = "type";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TITLE = "title";

    private DialogListener listener;

    /**
     * @param title replaces the type's title when not null
     */
    public static CustomDialog newInstance(String type, DialogListener listener, String message, String title) {
        CustomDialog dialog = new CustomDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_TITLE, title);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The "" default keeps type non-null. Switching on a null String or calling equals on it
        // would throw, while "" falls to the defaults: the generic title and message and no
        // Cancel.
        final String type = args.getString(ARG_TYPE, "");
        String message = args.getString(ARG_MESSAGE);
        String title = args.getString(ARG_TITLE);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_alert_dialog, null);
        TextView txtTitle = view.findViewById(R.id.txtTitle);
        TextView txtMessage = view.findViewById(R.id.txtMessage);
        Button btnOk = view.findViewById(R.id.btnOk);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        // A non-null title is used even when it is empty, but an empty message falls back: type
        // NO_INTERNET with message "" shows the no-internet text.
        txtTitle.setText(title != null ? title : titleFor(type));
        txtMessage.setText(message != null && !message.isEmpty() ? message : messageFor(type));
        btnOk.setText("OK");
        btnCancel.setText("Cancel");
        // GONE also frees Cancel's space, so OK stands alone for every type except the two
        // questions.
        btnCancel.setVisibility(asksQuestion(type) ? View.VISIBLE : View.GONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so the listener runs while the dialog is already dismissing.
                // Cancel and the Back key close it without calling the listener.
                dismiss();
                if (listener != null) {
                    listener.onOkClick(type);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    private static boolean asksQuestion(String type) {
        return type.equals("SUBMIT_INSPECTION") || type.equals("IS_DOWNLOADED");
    }

    private static String titleFor(String type) {
        switch (type) {
            case "NO_INTERNET":
                return "No internet";
            case "ERROR":
            case "ERR":
                return "Error";
            case "ERR_VALD":
                return "Inspection not valid";
            case "VALIDATE_ERROR":
                return "Validation";
            case "SUBMIT_INSPECTION":
                return "Submit inspection";
            case "IS_DOWNLOADED":
                return "Clear data and download";
            case "TEST_URL":
            case "TEST_URL_ERROR":
            case "TEST_URL_EMPTY":
                return "Vessel URL";
            default:
                return "IRT";
        }
    }

    /**
     * ERR_VALD, VALIDATE_ERROR, ERROR and ERR have titles of their own but no message here, so
     * they show SOMETHING_WENT_WRONG unless the caller passes a message.
     */
    private static String messageFor(String type) {
        switch (type) {
            case "NO_INTERNET":
                return AppConfig.NO_INTERNET + " Please check your connection and try again.";
            case "SUBMIT_INSPECTION":
                return "Do you want to validate and upload this inspection?";
            case "IS_DOWNLOADED":
                return "Another inspection is already downloaded. Its local data will be cleared before this one is downloaded. Do you want to continue?";
            case "TEST_URL":
                return "Connection successful. The vessel URL is saved.";
            case "TEST_URL_ERROR":
                return "Could not connect to this URL. Please check it and try again.";
            case "TEST_URL_EMPTY":
                return "Please enter the vessel URL.";
            default:
                return AppConfig.SOMETHING_WENT_WRONG;
        }
    }
}
