/*
 * Wizard step that collects a phone number, a PIN and an encode-PIN checkbox and hands them to
 * SystemPinPresenter, which works back through the SetupView methods below to fill or focus those
 * same fields. onCreate builds the presenter over a SystemObjectStore chosen by the "nr" argument.
 * onCreateView binds the views, wires the contact picker to the number field, then asks the
 * presenter to restore stored values. Picked contacts come back through onActivityResult, and
 * EventBus events delivered on the main thread pass SMS replies to the presenter and settings or
 * permission outcomes to the picker.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;
import app.contacts.ContactNumberPicker;
import app.model2.AddressedText;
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
import fenvevo.wizard.actions.SystemPinPresenter;
import fenvevo.wizard.views.SetupView;

public class Wizard014BiBySmsFragment extends BaseFragment implements SetupView {

    /**
     * Created in onCreate, so it already exists when onCreateView gives it telNo and starts its
     * loading.
     */
    private ContactNumberPicker accountHelper;
    @BindView(R.id.tel_no)
    CustomView telNo;
    @BindView(R.id.PIN)
    CustomView pin;
    @BindView(R.id.encodePin)
    CustomView encodePin;
    @BindView(R.id.TextView08)
    TextView nextView;
    private WizardHost host;
    private SystemPinPresenter presenter14;

    private void onAccountIconClicked(View v) {
        accountHelper.pickContact(this, true);
    }

    /**
     * onCreate calls getArguments() with no null check, so the fragment must be built with a
     * non-null Bundle; a missing "nr" key falls back to 1.
     */
    public static Wizard014BiBySmsFragment newInstance(Bundle arguments) {
        Wizard014BiBySmsFragment fragment = new Wizard014BiBySmsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //extracting the parent activity that contains this fragment
        Activity activity = null;
        // When the context is not an Activity, or the Activity does not implement WizardHost, host
        // stays null and the cast failure is only logged.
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
        int nr = getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        // One store instance is shared by the presenter and by the CommandSender it sends through.
        presenter14 = new SystemPinPresenter(this, store, new CommandSender(getContext(), store, hashCode()));
        // The final 1 is the same literal that onActivityResult checks as the request code.
        accountHelper = new ContactNumberPicker(getContext(), LoaderManager.getInstance(this),1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wizard_014_bi_by_sms, container, false);
        ButterKnife.bind(this, view);

        //attaching phone number autoformatting mask
        PhoneInputFormatter.applyPhoneFormatting(getContext(), telNo.getEditText());
        // Tapping the account icon calls pickContact with true, while a SettingsChangedEvent calls
        // it with false.
        telNo.setAccountIconOnClickListener(view1 -> onAccountIconClicked(view1));
        accountHelper.setNumberView(telNo);
        accountHelper.startLoading();
        //attach next listener. store information using the presenter
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter14.submitSystemPin(telNo.getText(), pin.getText(), encodePin.isCheckBoxChecked());
            }
        });
        //load information from the store using the presenter
        presenter14.restoreSystemPin();
        return view;
    }

    @Override
    public void setSmsEnabled(boolean smsEnabled) {
        encodePin.setChecked(smsEnabled);
    }

    @Override
    public void showIntro() {
        telNo.focusEditText();
    }

    @Override
    public void start() {
        pin.focusEditText();
    }

    /**
     * Writes the given string into telNo, replacing any number shown there.
     */
    @Override
    public void showStatus(String status) {
        telNo.setText(status);
    }

    @Override
    public void cancel() {
        getActivity().onBackPressed();
    }

    @Override
    public void showLabel(String label) {
        // Writes the given string into the PIN field.
        pin.setText(label);
    }


    /**
     * ThreadMode.MAIN delivers this on the main thread, so any view calls the presenter makes
     * through this fragment run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressedText event) {
        presenter14.onSmsConfirmed(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled pick, null data or a null URI
        // does nothing.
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
    public void onEvent(SettingsChangedEvent event) {
        accountHelper.pickContact(this, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyHolder event) {
        accountHelper.showPermissionDenied();
    }


}
