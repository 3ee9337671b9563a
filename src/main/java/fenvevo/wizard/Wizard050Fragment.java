package fenvevo.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download.DownloadPresenter;
import app.download.TimeoutTimer;
import app.model2.RegistrationResult;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseFragment;
import app.util.AppUtils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.actions.SmsFormatPresenter;
import fenvevo.wizard.views.SmsFormatView;

/**
 * Last step: the SMS format. Done saves the system, downloads its data and opens the main screen.
 */
public class Wizard050Fragment extends BaseFragment implements SmsFormatView {
    private SmsFormatPresenter presenter50;
    private DownloadPresenter download;
    private SystemObjectStore store;
    private CustomView extendedSms;

    public static Wizard050Fragment newInstance(Bundle arguments) {
        Wizard050Fragment fragment = new Wizard050Fragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int nr = getArguments().getInt("nr", 1);
        store = new SystemObjectStore(getActivity(), nr);
        download = new DownloadPresenter(this, new TimeoutTimer(new Handler()));
        presenter50 = new SmsFormatPresenter(this, store, new CommandSender(getContext(), store, hashCode()), download);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_050_sms_format, container, false);
        extendedSms = view.findViewById(R.id.extendedSms);
        view.findViewById(R.id.DoneButton).setOnClickListener(v -> {
            // the system is saved first, so that the chosen format is the one that stays
            v.setEnabled(false);
            presenter50.completeSetup();
            presenter50.saveSmsFormat(extendedSms.isCheckBoxChecked());
        });
        return view;
    }

    @Override
    public void onDestroy() {
        download.cancel();
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(RegistrationResult message) {
        download.onDataEvent(message);
    }

    /** The system and its format are stored: its data is downloaded. */
    @Override
    public void refresh() {
        presenter50.restart();
    }

    @Override
    public void resetDefaults() {
        showDefaultProgressDialog();
    }

    @Override
    public void onSuccess() {
        dismissProgressDialog();
        openMainScreen();
    }

    @Override
    public void showError(String message) {
        dismissProgressDialog();
        showAlertWithAction(message, () -> openMainScreen());
    }

    private void openMainScreen() {
        if (getActivity() != null) {
            AppUtils.launchMainActivity(getActivity(), store, true);
            getActivity().finish();
        }
    }
}
