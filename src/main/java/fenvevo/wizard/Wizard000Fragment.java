/*
 * Shows the first wizard screen, where the user picks a language from a spinner and then moves on.
 * onCreate builds a SimSlotPresenter over a SystemObjectStore for the nr argument, and
 * onCreateView binds the views and then calls the presenter. setItems and showText are the
 * ExtendedView callbacks that fill the spinner and its label. The letsGo row and refresh hand
 * control to the hosting WizardHost by opening step 8.
 */
package fenvevo.wizard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseFragment;

import app.prefs.SystemObjectStore;
import app.alarm.ui.SpinnerBinder;
import app.sender.CommandSender;

import timber.log.Timber;

import fenvevo.CustomInterface.CustomSpinner;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;
import fenvevo.wizard.actions.SimSlotPresenter;
import fenvevo.wizard.views.ExtendedView;

public class Wizard000Fragment extends BaseFragment implements ExtendedView {
    /**
     * Created in onCreate, so it is ready before onCreateView calls saveSimSlot.
     */
    private SimSlotPresenter presenter9;
    /**
     * Stays null when the context is not an Activity or does not implement WizardHost, because a
     * failed cast is only logged; refresh checks for that.
     */
    private WizardHost listener;
    @BindView(R.id.language)
    CustomSpinner languageSpinner;
    @BindView(R.id.changelang)
    CustomView languageCV;

    public static Wizard000Fragment newInstance(Bundle bundle) {
        Wizard000Fragment fragment = new Wizard000Fragment();
        // The bundle is passed through I5. D4 later reads "nr" from getArguments() and falls back to 1 when
        // it is absent.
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

        // getArguments() is dereferenced directly, so the fragment must be created with a non-null
        // bundle.
        int nr = getArguments().getInt("nr", 1);

        // The same store goes to both the presenter and its CommandSender, which also receives
        // this fragment's hashCode.
        SystemObjectStore store = new SystemObjectStore(getContext(), nr);
        presenter9 = new SimSlotPresenter(
                this,
                store,
                new CommandSender(getContext(), store, hashCode()));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wizard_000_lang, container, false);
        ButterKnife.bind(this, view);
        // This is the same view as languageCV, found by the same id. A tap on its inner layout
        // opens the language spinner through performClick.
        CustomView customView = view.findViewById(R.id.changelang);
        customView.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View view) {
                languageSpinner.performClick();

            }
        });

        CustomView letsGo = view.findViewById(R.id.letsGo);
        letsGo.getRelativeLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(
                    View view) {
                refresh();
            }
        });
        // Runs after ButterKnife.bind, so the spinner and label are bound before the presenter can
        // call setItems or showText.
        presenter9.saveSimSlot();
        return view;
    }

    @Override
    public void setItems(
            final ArrayAdapter<CharSequence> items,
            int nrItemSelect) {
        SpinnerBinder.bindSpinner(
                languageSpinner,
                presenter9,
                items,
                nrItemSelect);

    }

    @Override
    public void showText(String text) {
        SpinnerBinder.bindLabel(languageCV.getRightTextView(), languageSpinner, text);
    }

    @Override
    public void refresh() {
        // Any exception from the host's openStep is logged and swallowed, so a tap never crashes
        // the screen.
        try {
            if (listener != null) {
                listener.openStep(8);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }


}
