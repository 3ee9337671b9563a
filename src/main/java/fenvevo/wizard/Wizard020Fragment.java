/*
 * Wizard step that edits an object's type and connection settings: a car switch and a home switch
 * kept opposite, a name, a PIN and several option checkboxes. SystemTypePresenter gets the fields
 * filled through setConnectionState and the other ConnectionView methods. It receives every value
 * in saveSystemType when TextView08 is tapped. Field values survive recreation through
 * onSaveInstanceState and are reapplied after the presenter's restore. showDorvoTia and refresh
 * open steps 32 and 24 through the attached WizardHost.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import timber.log.Timber;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.actions.SystemTypePresenter;
import fenvevo.wizard.views.ConnectionView;

public class Wizard020Fragment extends BaseFragment implements ConnectionView,
        View.OnClickListener {
    @BindView(R.id.carCheck)
    CustomView carSwitch;
    @BindView(R.id.homeCheck)
    CustomView homeSwitch;
    @BindView(R.id.o_name)
    CustomView objectName;
    @BindView(R.id.PIN)
    CustomView pin;
    @BindView(R.id.encodePin)
    CustomView encodePin;
    @BindView(R.id.SystemLinearLayout)
    LinearLayout systemLinearLayout;
    @BindView(R.id.withKeypad)
    CustomView withKeyboard;
    @BindView(R.id.connectedToGSM)
    CustomView connectedToGsm;
    @BindView(R.id.connectedToLan)
    CustomView connectedToLan;
    @BindView(R.id.CommandConfirmation)
    CustomView confirmationCV;
    private SystemTypePresenter presenter16;
    /**
     * Null when the Activity does not implement WizardHost; each use checks for null first.
     */
    private WizardHost host;

    public static Wizard020Fragment newInstance(Bundle arguments) {
        Wizard020Fragment fragment = new Wizard020Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //extracting the parent activity that contains this fragment
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
            try {
                host = (WizardHost) activity;
            } catch (ClassCastException e) {
                Timber.e(e);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be non-null; a missing "nr" key falls back to 1.
        int nr = getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(getContext(), nr);
        presenter16 = new SystemTypePresenter(this, store, new CommandSender(getContext(), store, hashCode()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_020_object_info, container, false);
        ButterKnife.bind(this, view);
        TextView textView08 = view.findViewById(R.id.TextView08);
        textView08.setOnClickListener(this);
        // The system layout starts hidden and stays so until setGsmEnabled runs again, from the
        // switch listeners or through ConnectionView.
        setGsmEnabled(false);
        //keep only one of the switches checked at a time
        carSwitch.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // homeSwitch is read before the next line flips it, so this call uses home's
                // previous state.
                setGsmEnabled(homeSwitch.isCheckBoxChecked());
                homeSwitch.setChecked(!isChecked);
            }
        });
        homeSwitch.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads homeSwitch after its own change, so here the layout becomes visible
                // exactly when home is checked.
                setGsmEnabled(homeSwitch.isCheckBoxChecked());
                carSwitch.setChecked(!isChecked);
            }
        });
        // Enables both switches before restoreSystemType runs, so the presenter can still change
        // this through setOnlyBySms.
        setOnlyBySms(true);
        presenter16.restoreSystemType();
        // Saved state is applied after restoreSystemType, so values from before a configuration
        // change replace the stored ones. Missing keys read as false or null.
        if (savedInstanceState != null) {
            //restore the saved state
            final boolean carSwitchChecked = savedInstanceState.getBoolean("carSwitch");
            boolean homeSwitchChecked = savedInstanceState.getBoolean("homeSwitch");
            String objectNameValue = savedInstanceState.getString("objectName");
            String pinValue = savedInstanceState.getString("pin");
            boolean encodePinChecked = savedInstanceState.getBoolean("encodePin");
            boolean withKeyboardChecked = savedInstanceState.getBoolean("withKeyboard");
            boolean connectedToGsmChecked = savedInstanceState.getBoolean("connectedToGsm");
            boolean connectedToLanChecked = savedInstanceState.getBoolean("connectedToLan");
            boolean confirmationCVChecked = savedInstanceState.getBoolean("commandConfirmation");
            this.setConnectionState(carSwitchChecked, homeSwitchChecked,
                    objectNameValue, pinValue, encodePinChecked,
                    withKeyboardChecked, connectedToGsmChecked,
                    connectedToLanChecked, confirmationCVChecked);
        }
        return view;

    }


    @Override
    public void setOnlyBySms(final boolean onlyBySms) {
        // false disables both checkboxes so the user cannot toggle them, but leaves their checked
        // state as it is.
        homeSwitch.getCheckBox().setEnabled(onlyBySms);
        carSwitch.getCheckBox().setEnabled(onlyBySms);
    }

    @Override
    public void showDorvoTia() {
        if (host != null) {
            // Opens step 32 only when a host is attached.
            host.openStep(32);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Fields stay null until ButterKnife binds them in onCreateView. An unbound view is
        // skipped here, and its key later reads as false or null.
        if (carSwitch != null)
            outState.putBoolean("carSwitch", carSwitch.isCheckBoxChecked());
        if (homeSwitch != null)
            outState.putBoolean("homeSwitch", homeSwitch.isCheckBoxChecked());
        if (objectName != null)
            outState.putString("objectName", objectName.getText());
        if (pin != null)
            outState.putString("pin", pin.getText());
        if (encodePin != null)
            outState.putBoolean("encodePin", encodePin.isCheckBoxChecked());
        if (withKeyboard != null)
            outState.putBoolean("withKeyboard", withKeyboard.isCheckBoxChecked());
        if (connectedToGsm != null)
            outState.putBoolean("connectedToGsm", connectedToGsm.isCheckBoxChecked());
        if (connectedToLan != null)
            outState.putBoolean("connectedToLan", connectedToLan.isCheckBoxChecked());
        if (confirmationCV != null)
            outState.putBoolean("commandConfirmation", confirmationCV.isCheckBoxChecked());
    }

    @Override
    public void start() {
        pin.focusEditText();
    }

    @Override
    public void setConnectionState(boolean carState,
                                   boolean homeState,
                                   String stateName,
                                   String passCode,
                                   boolean encodeState,
                                   boolean keypadState,
                                   boolean gsmState,
                                   boolean lanState, boolean commandConfirmed) {
        // Car and home are only ever set to checked here; passing false leaves that switch as it
        // was.
        if (carState)
            carSwitch.setChecked(true);
        if (homeState)
            homeSwitch.setChecked(true);
        // Unlike the switches, the text fields and other checkboxes are always overwritten, even
        // with a null stateName when the saved key was missing.
        objectName.setText(stateName);
        pin.setText(passCode);
        encodePin.setChecked(encodeState);
        withKeyboard.setChecked(keypadState);
        connectedToGsm.setChecked(gsmState);
        connectedToLan.setChecked(lanState);
        confirmationCV.setChecked(commandConfirmed);
    }

    @Override
    public void stop() {
        objectName.focusEditText();
    }

    /**
     * Shows or hides the SystemLinearLayout.
     *
     * @param smsEnabled true to show the layout, false to hide it
     */
    @Override
    public void setGsmEnabled(final boolean smsEnabled) {
        if (smsEnabled)
            systemLinearLayout.setVisibility(View.VISIBLE);
        else
            systemLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.TextView08) {
                // The argument order here is gsm, lan, then keyboard, while setConnectionState
                // takes keypad before gsm and lan, so match each call to its own signature.
                presenter16.saveSystemType(
                        carSwitch.isCheckBoxChecked(),
                        homeSwitch.isCheckBoxChecked(),
                        objectName.getText(),
                        pin.getText(),
                        encodePin.isCheckBoxChecked(),
                        connectedToGsm.isCheckBoxChecked(),
                        connectedToLan.isCheckBoxChecked(),
                        withKeyboard.isCheckBoxChecked(),
                        confirmationCV.isCheckBoxChecked()
                );
                return;
            }

        } catch (Exception e) {
            // Exceptions from reading the views or saving are logged, not rethrown.
            Timber.e(e);
        }
    }

    @Override
    public void refresh() {
        try {
            if (host != null) {
                // Opens step 24; a failure in the host is logged rather than thrown.
                host.openStep(24);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

}
