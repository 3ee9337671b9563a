package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseFragment;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.actions.ConnectionPresenter;
import fenvevo.wizard.views.SmsSettingsView;

/**
 * Step 040: how the app talks to the system (SMS only, SMS and data, data only). The reporting
 * options the presenter loads are passed back unchanged.
 */
public class Wizard040Fragment extends BaseFragment implements SmsSettingsView {
    private ConnectionPresenter presenter40;
    private WizardHost host;
    private CustomView onlyBySms;
    private CustomView smsAndData;
    private CustomView onlyByData;
    private TextView nextView;

    private boolean tcpKeepAlive, autoReconnect, ntpWifi, keepAliveOpt, smsLogging, outgoingEncrypted;
    private int lanPort, gpsPort, trackingAccuracy;

    public static Wizard040Fragment newInstance(Bundle arguments) {
        Wizard040Fragment fragment = new Wizard040Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity && context instanceof WizardHost) {
            host = (WizardHost) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int nr = getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        presenter40 = new ConnectionPresenter(this, store, new CommandSender(getContext(), store, hashCode()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_040_connection, container, false);
        onlyBySms = view.findViewById(R.id.onlyBySms);
        smsAndData = view.findViewById(R.id.smsAndData);
        onlyByData = view.findViewById(R.id.onlyByData);
        nextView = view.findViewById(R.id.DoneButton);
        nextView.setOnClickListener(v -> presenter40.applySettings(onlyBySms.isCheckBoxChecked(),
                smsAndData.isCheckBoxChecked(), onlyByData.isCheckBoxChecked(), tcpKeepAlive, autoReconnect,
                ntpWifi, keepAliveOpt, lanPort, gpsPort, smsLogging, trackingAccuracy, outgoingEncrypted));
        presenter40.loadSettings();
        return view;
    }

    @Override
    public void setOnlyBySms(boolean checked) {
        onlyBySms.setChecked(checked);
    }

    @Override
    public void setSmsAndGsm(boolean checked) {
        smsAndData.setChecked(checked);
    }

    @Override
    public void setDataAndSms(boolean checked) {
        smsAndData.setChecked(checked);
    }

    @Override
    public void setOnlyByData(boolean checked) {
        onlyByData.setChecked(checked);
    }

    @Override
    public void setSmsEnabled(boolean enabled) {
        onlyBySms.getCheckBox().setEnabled(enabled);
        smsAndData.getCheckBox().setEnabled(enabled);
    }

    @Override
    public void setDataEnabled(boolean enabled) {
        onlyByData.getCheckBox().setEnabled(enabled);
    }

    @Override
    public void setEnableNext(boolean enabled) {
        nextView.setEnabled(enabled);
    }

    @Override
    public void applyOptions(boolean tcpKeepAlive, boolean autoReconnect, boolean ntpWifi, boolean keepAliveOpt,
                             int lanPort, int gpsPort, boolean smsLogging, int trackingAccuracy, boolean outgoingEncrypted) {
        this.tcpKeepAlive = tcpKeepAlive;
        this.autoReconnect = autoReconnect;
        this.ntpWifi = ntpWifi;
        this.keepAliveOpt = keepAliveOpt;
        this.lanPort = lanPort;
        this.gpsPort = gpsPort;
        this.smsLogging = smsLogging;
        this.trackingAccuracy = trackingAccuracy;
        this.outgoingEncrypted = outgoingEncrypted;
    }

    @Override
    public void refresh() {
        if (host != null) {
            host.openStep(40);
        }
    }
}
