/*
 * Shows the wizard's main info screen, where the user enters a name, a phone number and an
 * optional DorvoTia email and password, and picks SIM 1 or SIM 2. Both the register button and the
 * TextView08 link send the form to DorvoTiaLoginPresenter through submitDorvoTia; they differ only
 * in the update flag. The presenter drives the screen through the ScreenView callbacks, which move
 * focus, fill fields, set the SIM rows or ask the WizardHost to open another step. Field values
 * survive recreation through onSaveInstanceState and are written back by showDialog.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

import app.alarm2.BuildChecks;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import timber.log.Timber;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.SwitchGroup;
import fenvevo.CustomInterface.PhoneInputFormatter;
import fenvevo.manager.R;
import fenvevo.wizard.actions.DorvoTiaLoginPresenter;
import fenvevo.wizard.views.ScreenView;

public class Wizard010Fragment extends BaseFragment implements ScreenView, View.OnClickListener {
    private DorvoTiaLoginPresenter presenter10;
    private WizardHost listener;

    @BindView(R.id.userName)
    CustomView userName;
    @BindView(R.id.myTel)
    CustomView yourNumber;
    @BindView(R.id.DorvoTiaLinearLayout)
    LinearLayout dorvoTiaLinearLayout;
    @BindView(R.id.simCardLayout)
    LinearLayout simCardLayout;
    @BindView(R.id.DorvoTiaInUse)
    CustomView asInUse;
    @BindView(R.id.sim1)
    CustomView sim1;
    @BindView(R.id.sim2)
    CustomView sim2;
    @BindView(R.id.DorvoTiaEmail)
    CustomView dorvoTiaEmail;
    @BindView(R.id.DorvoTiaPassword)
    CustomView dorvoTiaPassword;

    public static Wizard010Fragment newInstance(Bundle bundle) {
        Wizard010Fragment fragment = new Wizard010Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * update is true from the register button and false from the TextView08 link. The last
     * argument is the SIM index: 1 when sim2 is checked and 0 otherwise, so a checked sim1 and an
     * all-unchecked pair both give 0.
     */
    private void submitDorvoTia(boolean update) {
        presenter10.login(
                update,
                userName.getText(),
                yourNumber.getText(),
                asInUse.isCheckBoxChecked(),
                dorvoTiaEmail.getText(),
                dorvoTiaPassword.getText(),
                sim2.isCheckBoxChecked() ? 1 : 0);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity) {
            try {
                this.listener = (WizardHost) activity;
            } catch (ClassCastException e) {
                Timber.e(e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so newInstance must be given a non-null
        // bundle. A missing nr selects 1.
        int nr = getArguments().getInt("nr", 1);

        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        presenter10 = new DorvoTiaLoginPresenter(
                this,
                store,
                new CommandSender(getContext(), store, hashCode()));
    }

    /**
     * Hands message to the host as fragment 10. With no WizardHost attached, the message is
     * dropped.
     */
    @Override
    public void showInfo(String message) {

        if (listener != null) {
            listener.showFragment(10, message);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_010_main_info, container, false);
        ButterKnife.bind(this, view);
        TextView signIn = view.findViewById(R.id.TextView08);
        signIn.setOnClickListener(this);

        // Limits the name field to 13 characters. The filter cuts off longer typed or pasted text.
        InputFilter[] filter = new InputFilter[1];
        filter[0] = new InputFilter.LengthFilter(13);
        userName.getEditText().setFilters(filter);
        // Autofill hints are set only when BuildChecks reports support, since setAutofillHints is
        // not available on every platform level.
        if (BuildChecks.isAutofillSupported()) {
            userName.getEditText().setAutofillHints("personName");
        }
        PhoneInputFormatter.applyPhoneFormatting(getContext(), yourNumber.getEditText());
        if (BuildChecks.isAutofillSupported()) {
            yourNumber.getEditText().setAutofillHints("phoneNumber");
        }
        // The SIM choice stays hidden until showToast reveals it with a label for sim2.
        simCardLayout.setVisibility(View.GONE);

        // Both SIM checkboxes join one SwitchGroup and sim1 starts checked, which gives
        // submitDorvoTia index 0 by default.
        SwitchGroup sim1sim2 = new SwitchGroup();
        sim1sim2.addSwitch(sim1.getCheckBox());
        sim1sim2.addSwitch(sim2.getCheckBox());
        sim1.setChecked(true);

        // The DorvoTia block follows the in-use checkbox: checked shows it, and unchecked removes
        // it with GONE.
        asInUse.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setDorvoTiaVisible(isChecked);
            }
        });
        dorvoTiaEmail.getEditText().setInputType(
                InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (BuildChecks.isAutofillSupported()) {
            dorvoTiaEmail.getEditText().setAutofillHints(
                    View.AUTOFILL_HINT_USERNAME,
                    View.AUTOFILL_HINT_EMAIL_ADDRESS);
            dorvoTiaPassword.getEditText().setAutofillHints(
                    View.AUTOFILL_HINT_PASSWORD);
        }

        CustomView registerButton = view.findViewById(R.id.DorvoTiaRegister);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDorvoTia(true);
            }
        });
        // load runs before saved state is restored. If the presenter fills the fields at once, the
        // saved values written by showDialog replace what it set.
        presenter10.load();
        if (savedInstanceState != null) {
            showDialog(
                    savedInstanceState.getString("usernameStr"),
                    savedInstanceState.getString("myTelStr"),
                    savedInstanceState.getBoolean("asUsedBool"),
                    savedInstanceState.getString("asLoginStr"),
                    savedInstanceState.getString("asPassStr"));
        }

        return view;
    }

    @Override
    public void showProgress() {
        yourNumber.focusEditText();
    }

    @Override
    public void hideProgress() {
        dorvoTiaEmail.focusEditText();
    }

    @Override
    public void clearInput() {
        userName.focusEditText();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden block takes no space in the layout.
     */
    public void setDorvoTiaVisible(boolean visible) {
        if (visible) {
            dorvoTiaLinearLayout.setVisibility(View.VISIBLE);
        } else {
            dorvoTiaLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each view is checked for null because this can run when the views were never bound. The
        // keys match the ones read back in onCreateView.
        if (userName != null) {
            outState.putString("usernameStr", userName.getText());
        }
        if (yourNumber != null) {
            outState.putString("myTelStr", yourNumber.getText());
        }
        if (asInUse != null) {
            outState.putBoolean("asUsedBool", asInUse.isCheckBoxChecked());
        }
        if (dorvoTiaEmail != null) {
            outState.putString("asLoginStr", dorvoTiaEmail.getText());
        }
        if (dorvoTiaPassword != null) {
            outState.putString("asPassStr", dorvoTiaPassword.getText());
        }
    }

    /**
     * finishScreen and goBack only set the SIM checkbox: sim1 here, sim2 in goBack.
     */
    @Override
    public void finishScreen() {
        sim1.setChecked(true);
    }

    @Override
    public void resetForm() {
        dorvoTiaPassword.focusEditText();
    }

    /**
     * Opens step 11, the same step that Wizard012SystemListFragment.clearList opens.
     */
    @Override
    public void showError() {
        if (listener != null) {
            listener.openStep(11);
        }
    }

    @Override
    public void showDialog(
            String userName,
            String myTel,
            boolean asIsUsed,
            String asEmail,
            String asPass) {

        this.userName.setText(userName);
        this.yourNumber.setText(myTel);
        this.asInUse.setChecked(asIsUsed);
        // Visibility is set directly so the DorvoTia block matches asIsUsed even if setChecked
        // does not fire the checkbox listener.
        setDorvoTiaVisible(asIsUsed);
        this.dorvoTiaEmail.setText(asEmail);
        this.dorvoTiaPassword.setText(asPass);
    }

    @Override
    public void goBack() {
        sim2.setChecked(true);
    }

    @Override
    public void setTitle(String sim) {
        sim1.setLeftTextViewValue(sim);
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the TextView08 link is routed here. Any exception from the presenter's login is
            // logged instead of crashing the click.
            if (view.getId() == R.id.TextView08) {
                submitDorvoTia(false);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Besides setting the sim2 label, this reveals the SIM row hidden in onCreateView. No toast is
     * shown.
     */
    @Override
    public void showToast(String sim) {
        simCardLayout.setVisibility(View.VISIBLE);
        sim2.setLeftTextViewValue(sim);
    }

    /**
     * Opens step 16. A failure in the host is logged and swallowed.
     */
    @Override
    public void refresh() {
        try {
            if (listener != null) {
                listener.openStep(16);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Opens step 9 without the try/catch that refresh uses, so exceptions from the host propagate
     * to the caller.
     */
    @Override
    public void updateButtons() {
        if (listener != null) {
            listener.openStep(9);
        }
    }
}
