/*
 * Wizard step that records which SIM plans are active (SMS, talk, data), a phone number that is
 * typed or picked from contacts, and a balance-check code. SimPlanPresenter gets the fields filled
 * through showSummaryDetails and setSummaryVisible, and receives them in saveSimPlan when
 * TextView08 is tapped. The SMS and talk checkboxes, together with the balanceRequested flag,
 * decide whether the number and balance fields are shown. Contacts arrive from ContactNumberPicker
 * through onActivityResult, and field values survive recreation through onSaveInstanceState.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;
import app.contacts.ContactNumberPicker;
import app.model2.SettingsChangedEvent;
import app.model2.EmptyHolder;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import androidx.loader.app.LoaderManager;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.PhoneInputFormatter;
import fenvevo.manager.R;
import fenvevo.wizard.actions.SimPlanPresenter;
import fenvevo.wizard.views.SummaryView;

public class Wizard030Fragment extends BaseFragment implements SummaryView,
        View.OnClickListener {

    @BindView(R.id.tel_no)
    CustomView telNo;
    @BindView(R.id.TalkPlan)
    CustomView talkPlan;
    @BindView(R.id.DataPlan)
    CustomView dataPlan;
    @BindView(R.id.SmsPlan)
    CustomView smsPlan;
    private SimPlanPresenter presenter17;
    private WizardHost host;
    private ContactNumberPicker accountHelper;
    @BindView(R.id.bal_edit)
    CustomView balanceCode;

    /**
     * Set only through setSummaryVisible. Together with the SMS and talk checkboxes, it decides
     * whether balanceCode is shown.
     */
    boolean balanceRequested = false;

    private void onAccountIconClicked(View v) {
        accountHelper.pickContact(this, true);
    }

    public static Wizard030Fragment newInstance(Bundle arguments) {
        Wizard030Fragment fragment = new Wizard030Fragment();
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
        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        presenter17 = new SimPlanPresenter(this, store, new CommandSender(getContext(), store, hashCode()));
        // The final 1 matches the request code that onActivityResult accepts.
        accountHelper = new ContactNumberPicker(getContext(), LoaderManager.getInstance(this),1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_030_sim_info, container, false);
        ButterKnife.bind(this, view);
        TextView textView08 = view.findViewById(R.id.TextView08);
        textView08.setOnClickListener(this);
        PhoneInputFormatter.applyPhoneFormatting(getContext(), telNo.getEditText());
        // Only the SMS and talk checkboxes use this listener. dataPlan has none, so toggling it
        // changes no visibility.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateTelNoVisibility();
                updateBalanceCodeVisibility();
            }
        };
        smsPlan.getCheckBox().setOnCheckedChangeListener(listener);
        talkPlan.getCheckBox().setOnCheckedChangeListener(listener);
        // The presenter restores first and saved instance state is applied on top, so values from
        // before recreation win; missing keys read as null or false.
        presenter17.restoreSimPlan();
        if (savedInstanceState != null) {
            showSummaryDetails(savedInstanceState.getString("telNo"),
                    savedInstanceState.getBoolean("smsPlan"),
                    savedInstanceState.getBoolean("talkPlan"),
                    savedInstanceState.getBoolean("dataPlan"),
                    savedInstanceState.getString("balanceCode"));
        }
        accountHelper.setNumberView(telNo);
        accountHelper.startLoading();
        telNo.setAccountIconOnClickListener(view1 -> onAccountIconClicked(view1));
        return view;
    }

    @Override
    public void setSummaryVisible(final boolean b) {
        // Only stores the flag. Visibility changes on the next SMS or talk checkbox change or the
        // next showSummaryDetails call.
        this.balanceRequested = b;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each field is null until bound in onCreateView. Unbound views are skipped, and their
        // keys later read as false or null.
        if (smsPlan != null)
            outState.putBoolean("smsPlan", smsPlan.isCheckBoxChecked());
        if (talkPlan != null)
            outState.putBoolean("talkPlan", talkPlan.isCheckBoxChecked());
        if (dataPlan != null)
            outState.putBoolean("dataPlan", dataPlan.isCheckBoxChecked());
        if (telNo != null)
            outState.putString("telNo", telNo.getText());
        if (balanceCode != null)
            outState.putString("balanceCode", balanceCode.getText());

    }

    @Override
    public void refreshSummary() {
        telNo.focusEditText();
    }

    private void updateTelNoVisibility() {
        // Example: SMS off and talk on shows the number; with both off it is hidden, even if data
        // is on.
        if (smsPlan.isCheckBoxChecked() || talkPlan.isCheckBoxChecked()) {
            telNo.setVisibility(View.VISIBLE);
        } else {
            telNo.setVisibility(View.GONE);
        }
    }

    private void updateBalanceCodeVisibility() {
        // Example: with balanceRequested false, balanceCode is hidden whatever the plans; with it
        // true and SMS on, the field is shown.
        if (balanceRequested && (smsPlan.isCheckBoxChecked() || talkPlan.isCheckBoxChecked())) {
            balanceCode.setVisibility(View.VISIBLE);
        } else {
            balanceCode.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSummaryDetails(final String telNoText,
                                   final boolean smsPlanValue,
                                   final boolean talkPlanValue,
                                   final boolean dataPlanValue,
                                   final String plainBalanceCode) {

        telNo.setText(telNoText);
        smsPlan.setChecked(smsPlanValue);
        talkPlan.setChecked(talkPlanValue);
        dataPlan.setChecked(dataPlanValue);
        balanceCode.setText(plainBalanceCode);
        // Visibility is updated after all values are set, so it reflects the final checkbox states
        // even if the listeners already ran partway through.
        updateTelNoVisibility();
        updateBalanceCodeVisibility();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.TextView08) {
                // The argument order is sms, data, talk, whereas showSummaryDetails takes sms,
                // talk, data, so keep each call matched to its own signature.
                presenter17.saveSimPlan(
                        smsPlan.isCheckBoxChecked(),
                        dataPlan.isCheckBoxChecked(),
                        talkPlan.isCheckBoxChecked(),
                        telNo.getText(),
                        balanceCode.getText()
                );
                return;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SettingsChangedEvent event) {
        accountHelper.pickContact(this, false);
    }

    @Override
    public void refresh() {
        try {
            if (host != null) {
                // Opens step 32 only when a host is attached; exceptions are logged.
                host.openStep(32);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled pick, a null intent or a null
        // URI does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // hand the picked contact URI to the picker
                Uri contactUri = data.getData();
                if (contactUri != null)
                    accountHelper.loadContactUri(contactUri.toString());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyHolder event) {
        accountHelper.showPermissionDenied();
    }
}
