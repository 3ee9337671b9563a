/*
 * Shows the wizard step for naming a new system and entering its code, then either adding it
 * directly or moving on to SMS or keypad verification. SystemNamePresenter is built in onCreate
 * over the SystemObjectStore for the nr argument. onCreateView wires the three buttons and then
 * asks the presenter to restore the saved name. The presenter writes back through the DialogView
 * callbacks, and AddressedText events from EventBus are forwarded to it.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

import app.model2.AddressedText;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import timber.log.Timber;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.actions.SystemNamePresenter;
import fenvevo.wizard.views.DialogView;

public class Wizard013AddNewObjectFragment extends BaseFragment implements DialogView {
    private SystemNamePresenter presenter13;
    private WizardHost listener;
    @BindView(R.id.objectName)
    CustomView objectName;
    @BindView(R.id.biCode)
    CustomView biCode;
    @BindView(R.id.BiBySms)
    CustomView biBySms;
    @BindView(R.id.BiByKeypad)
    CustomView biByKeypad;

    /**
     * The SMS path opens step 12 and the keypad path opens step 13. Both do nothing when no
     * WizardHost is attached.
     */
    private void goToSmsVerification() {
        if (listener != null) {
            listener.openStep(12);
        }
    }

    private void goToKeypadVerification() {
        if (listener != null) {
            listener.openStep(13);
        }
    }

    public static Wizard013AddNewObjectFragment newInstance(Bundle bundle) {
        Wizard013AddNewObjectFragment fragment = new Wizard013AddNewObjectFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Stores the name and code through saveSystemName. Done instead calls addSystem with the same
     * two texts.
     */
    private void submitObject() {
        presenter13.saveSystemName(
                objectName.getText(),
                biCode.getText());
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

        // getArguments() must be non-null, so newInstance needs a real bundle. Without nr, the
        // store is built for 1.
        int nr = getArguments().getInt("nr", 1);

        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        presenter13 = new SystemNamePresenter(
                this,
                store,
                new CommandSender(getContext(), store, hashCode()));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_013_add_new_object, container, false);
        ButterKnife.bind(this, view);
        TextView done = view.findViewById(R.id.DoneButton);

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                presenter13.addSystem(objectName.getText(), biCode.getText());
            }
        });

        // Saving runs before navigation, so the presenter has the name and code before the
        // verification step opens.
        biBySms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitObject();
                goToSmsVerification();
            }
        });

        biByKeypad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitObject();
                goToKeypadVerification();
            }
        });
        // Runs after bind, so objectName and biCode exist when the presenter writes restored text
        // through showNotice or showWarning.
        presenter13.restoreSystemName();
        return view;
    }

    /**
     * showNotice and showWarning put message into the name and code input fields themselves; no
     * separate notice or warning is displayed.
     */
    @Override
    public void showNotice(String message) {
        objectName.setText(message);
    }

    @Override
    public void showWarning(final String message) {
        biCode.setText(message);
    }

    /**
     * hideWarning and dismissDialog only move focus, to the code field and to the name field.
     */
    @Override
    public void hideWarning() {
        biCode.focusEditText();
    }

    @Override
    public void dismissDialog() {
        objectName.focusEditText();
    }

    @Override
    public void refresh() {
        if (listener != null) {
            listener.openStep(16);
        }
    }

    /**
     * EventBus calls this by reflection on the main thread, which is why the unused warning is
     * suppressed. Every AddressedText is passed on without filtering.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddressedText msg) {
        presenter13.onSmsReceived(msg);
    }
}
