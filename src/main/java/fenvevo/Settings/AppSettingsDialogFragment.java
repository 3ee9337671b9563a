/*
 * Dialog for app settings: name, phone number, PIN use and PIN, alarm-window option, language and
 * manual server address and ports. The presenter is created in onCreate; onCreateDialog inflates
 * the layout, binds the views and wires the listeners, then asks the presenter to load settings,
 * which reach the views through the SettingsView methods here. The save button passes every field
 * to the presenter as text or booleans.
 */
package fenvevo.Settings;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.alarm.ui.SpinnerBinder;
import app.alarm2.BuildChecks;
import app.ui.base.BaseDialogFragment;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.PhoneInputFormatter;
import fenvevo.Settings.d.SettingsSaver;
import fenvevo.Settings.view.SettingsView;
import fenvevo.manager.R;

public class AppSettingsDialogFragment extends BaseDialogFragment implements SettingsView  {
    /**
     * These views are assigned by the ButterKnife bind call in onCreateDialog and are unusable
     * before it.
     */
    @BindView(R.id.ManualDorvoTiaAddress)
    CustomView manualAddress;
    @BindView(R.id.ManualDorvoTiaPort)
    CustomView manualPort;
    @BindView(R.id.ManualDorvoTiaSslPort)
    CustomView manualSslPort;
    @BindView(R.id.changelang)
    CustomView languageCV;
    @BindView(R.id.language)
    CustomSpinner languageSpinner;
    @BindView(R.id.yourName)
    CustomView userName;
    @BindView(R.id.PIN)
    CustomView pinCV;
    @BindView(R.id.myTel)
    CustomView yourNumber;
    @BindView(R.id.usePIN)
    CustomView usePIN;
    @BindView(R.id.useAlarmFormId)
    CustomView showAlarmWindow;
    private SettingsSaver presenter;

    public AppSettingsDialogFragment() {
        super();
    }

    public static AppSettingsDialogFragment newInstance() {
        final AppSettingsDialogFragment r = new AppSettingsDialogFragment();

        final Bundle args = new Bundle();

        r.setArguments(args);

        return r;
    }

    @Override
    public void showText(String text) {
        SpinnerBinder.bindLabel(languageCV.getRightTextView(), languageSpinner, text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsSaver(this);
    }

    @Override
    public void showSoundPicker(String manualDorvoTiaAddress, int manualDorvoTiaPort, int manualDorvoTiaSslPort) {
        manualAddress.setVisibility(View.VISIBLE);
        manualAddress.setText(manualDorvoTiaAddress);
        manualPort.setVisibility(View.VISIBLE);
        manualPort.setText(String.valueOf(manualDorvoTiaPort));
        manualSslPort.setVisibility(View.VISIBLE);
        manualSslPort.setText(String.valueOf(manualDorvoTiaSslPort));
    }

    @Override
    public void setVibrationLevel(int useAlarmForm) {
        showAlarmWindow.setImageRes(useAlarmForm);
    }

    @Override
    public void setVibrateEnabled(boolean checked) {
        // Shows the PIN field when checked; GONE also removes the space it takes in the layout.
        if (checked)
            pinCV.setVisibility(View.VISIBLE);
        else
            pinCV.setVisibility(View.GONE);
    }

    @Override
    public void dismissDialog() {
        // Only moves focus to the name field; the dialog stays open.
        userName.focusEditText();
    }


    @Override
    public void updateSound(String yourName, String myTel, boolean usePIN, String pin, boolean java) {

        userName.setText(yourName);
        yourNumber.setText(myTel);
        this.usePIN.setChecked(usePIN);
        pinCV.setText(pin);
        showAlarmWindow.setChecked(java);
    }

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState) {

        final View inflater = View.inflate(getContext(), R.layout.app_settings, null);
        // Subclassed only to watch touches before normal dispatch.
        Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    View v = getCurrentFocus();
                    if (v instanceof EditText) {
                        Rect outRect = new Rect();
                        v.getGlobalVisibleRect(outRect);
                        // A touch outside the focused field drops the focus and hides the keyboard
                        if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                            v.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
                return super.dispatchTouchEvent(ev);
            }
        };

        // The title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(inflater);

        // Binding has to follow setContentView and come before any listener below that touches the
        // fields.
        ButterKnife.bind(this, inflater);


        ImageButton imageButton = inflater.findViewById(R.id.bt_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        languageCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSpinner.performClick();
            }
        });
        // Toggling the PIN checkbox shows or hides the PIN field immediately, through
        // setVibrateEnabled.
        usePIN.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setVibrateEnabled(isChecked);
            }
        });
        TextView textView = inflater.findViewById(R.id.TextView08);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ports are sent as raw text, so any parsing or range checking is left to the
                // presenter.
                presenter.saveSettings(String.valueOf(userName.getText()),
                        String.valueOf(yourNumber.getText()),
                        usePIN.isCheckBoxChecked(),
                        String.valueOf(pinCV.getText()),
                        String.valueOf(manualAddress.getText()),
                        String.valueOf(manualPort.getText()),
                        String.valueOf(manualSslPort.getText()),
                        showAlarmWindow.isCheckBoxChecked()
                );
            }
        });


        // Autofill hints are set only where the platform supports autofill; older versions lack
        // setAutofillHints.
        if (BuildChecks.supportsAutofill()) userName.getEditText().setAutofillHints("personName");

        PhoneInputFormatter.applyPhoneFormatting(getContext(), yourNumber.getEditText());

        if (BuildChecks.supportsAutofill()) yourNumber.getEditText().setAutofillHints("phoneNumber");

        // Runs last, so every bound view and listener exists when the presenter fills them.
        presenter.loadSettings();

        return dialog;
    }

    @Override
    public void setItems(ArrayAdapter<CharSequence> res, int chooseLanguage) {
        // The spinner is bound with the presenter, the adapter and a starting language value.
        SpinnerBinder.bindSpinner(languageSpinner, presenter, res, chooseLanguage);
    }

    @Override
    public void showError() {
        // Moves focus to the PIN field and shows nothing else.
        pinCV.focusEditText();
    }


    @Override
    public void showSettings() {
        // Moves focus to the phone field.
        yourNumber.focusEditText();
    }
}
