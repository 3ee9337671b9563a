/*
 * Shows the wizard step for registering a new account with an email, a password and a repeated
 * password. onCreate builds an AccountRegistrationPresenter over the SystemObjectStore for the nr
 * argument. The Done button hands the three raw texts to register. The presenter answers through
 * the NavigationView callbacks, which move focus, clear the password fields or go back.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

import app.alarm2.BuildChecks;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import timber.log.Timber;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.actions.AccountRegistrationPresenter;
import fenvevo.wizard.views.NavigationView;

public class Wizard011RegisterAsAccFragment extends BaseFragment implements NavigationView {
    private AccountRegistrationPresenter presenter11;
    private WizardHost listener;
    @BindView(R.id.asAccount)
    CustomView asAccount;
    @BindView(R.id.asPassword)
    CustomView asPassword;
    @BindView(R.id.asConfirmPassword)
    CustomView asConfirmPassword;

    public static Wizard011RegisterAsAccFragment newInstance(Bundle bundle) {
        Wizard011RegisterAsAccFragment fragment = new Wizard011RegisterAsAccFragment();
        fragment.setArguments(bundle);
        return fragment;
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

        // getArguments() is dereferenced without a check, so newInstance needs a non-null bundle.
        // Without nr, the store is built for 1.
        int nr = getArguments().getInt("nr", 1);
        SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
        presenter11 = new AccountRegistrationPresenter(
                this,
                store,
                new CommandSender(getContext(), store, hashCode()));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_011_register_as_acc, container, false);

        ButterKnife.bind(this, view);
        asAccount.getEditText().setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // newUsername and newPassword are set as literal strings, with the same value on both
        // password fields, and only when BuildChecks allows autofill.
        if (BuildChecks.isAutofillSupported()) {
            asAccount.getEditText().setAutofillHints(
                    View.AUTOFILL_HINT_EMAIL_ADDRESS,
                    "newUsername");
            asPassword.getEditText().setAutofillHints(
                    "newPassword");
            asConfirmPassword.getEditText().setAutofillHints(
                    "newPassword");
        }

        TextView done = view.findViewById(R.id.DoneButton);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The texts go to the presenter unchecked; any comparison of the two passwords is
                // left to register.
                presenter11.register(
                        asAccount.getText(),
                        asPassword.getText(),
                        asConfirmPassword.getText());
            }
        });

        return view;
    }

    /**
     * showNext and showPrevious only move focus, to the account field and to the password field.
     */
    @Override
    public void showNext() {
        asAccount.focusEditText();
    }

    @Override
    public void showPrevious() {
        asPassword.focusEditText();

    }

    /**
     * getActivity() is null once the fragment is detached, so this is only valid while attached.
     * It leaves the step the way the back key does.
     */
    @Override
    public void showHome() {
        getActivity().onBackPressed();
    }

    /**
     * Empties both password fields but keeps the account text, so the user only has to retype the
     * passwords.
     */
    @Override
    public void showSummary() {
        asPassword.setText("");
        asConfirmPassword.setText("");
    }
}
