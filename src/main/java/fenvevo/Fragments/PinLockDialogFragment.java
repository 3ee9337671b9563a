/*
 * A PIN gate dialog that either lets the user back in or sends the app to the background. The
 * stored PIN is read once from the global "SC_app_pin" setting, and every edit of the input field
 * is compared against it. An exact match clears the "screenWasOff" and "SC_pinDialogIsShown1"
 * flags and dismisses the dialog. Cancelling, the negative button and the fragment's onCancel all
 * go through lockApp, which sets "screenWasOff", clears the shown flag and moves the task to the
 * back. settings is created in onCreate, so both paths rely on it running before onCreateDialog.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.prefs.PrefsStore;
import app.util.Strings;
import fenvevo.manager.R;

public class PinLockDialogFragment extends DialogFragment {
    PrefsStore settings;
    // Sends the app to the background when the PIN entry is abandoned
    private void lockApp() {
        // Any exception, for example from getDialog() returning null, is caught and ignored, so
        // abandoning the PIN never throws.
        try {
            if (getActivity() != null) {
                // Opposite of the success path in afterTextChanged, which sets this flag to false.
                settings.putGlobalBoolean("screenWasOff", true);
                settings.putGlobalBoolean("SC_pinDialogIsShown1", false);
                getActivity().moveTaskToBack(true);
            }
            // Runs even when the activity is already gone, so the dialog is still closed.
            getDialog().dismiss();
        } catch (Exception e) {
            //ignore
        }
    }
    public static PinLockDialogFragment newInstance() {
        PinLockDialogFragment fragment = new PinLockDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new PrefsStore(getActivity());
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog (Pass null as the parent view because its going in the dialog layout)
        final View dialogView = inflater.inflate(R.layout.pin_lock_fragmentdialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogCustomTheme);
        builder.setView(dialogView)
                .setTitle(getActivity().getString(R.string.PasswordEnteringTitle))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        lockApp();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        lockApp();
                    }
                });
        AlertDialog dialog = builder.create();
        // Opens the keyboard at once so the PIN can be typed without tapping the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Read once when the dialog is built; a later change to the setting is not seen by this
        // dialog.
        final String pass2 = settings.getGlobalString("SC_app_pin", "");
        final String code = pass2;
        final EditText pinInput = ((EditText) dialogView.findViewById(R.id.DialogEdit01));
        // a purely numeric PIN gets the numeric keyboard
        if(Strings.digitsOnly(pass2).equals(pass2)){
            pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        } else {
            pinInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        pinInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Checks the whole field after every edit, using exact, case-sensitive equality
                // with no attempt counter.
                String entered = pinInput.getText().toString();
                if(entered.equals(code)){
                    settings.putGlobalBoolean("screenWasOff", false);
                    settings.putGlobalBoolean("SC_pinDialogIsShown1", false);
                    // dismiss() rather than cancel, so the cancel paths and lockApp are not
                    // triggered on success.
                    dismiss();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Routed to lockApp like the builder's cancel listener, so cancellation behaves the same
        // whichever listener receives it.
        lockApp();
    }
}
