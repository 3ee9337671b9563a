/*
 * Builds a main-menu screen for one stored device object. Its buttons only forward taps to a
 * CallPresenter, and the presenter calls back through MainScreenListener. The object id goes from
 * newInstance through the fragment arguments to onCreate, which rebuilds the SystemObjectStore and
 * creates the presenter with a CommandSender and RateUnits bound to that store. onCreateView
 * relies on that presenter: it wires the buttons and then calls toggleSimTalk. Subclasses reuse
 * bindButtons with their own layouts.
 */
package fenvevo.mainscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandSender;
import app.ui.base.BaseDeviceFragment;

import timber.log.Timber;

import fenvevo.Car.CarControlDialogFragment;
import fenvevo.CustomInterface.CustomMainMenuButton;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.mainscreen.actions.CallPresenter;
import fenvevo.mainscreen.contract.MainScreenListener;
import fenvevo.mainscreen.launcher.ActivityLauncher;
import fenvevo.manager.R;

public class CarHomeFragment extends BaseDeviceFragment implements MainScreenListener {
    private CustomMainMenuButton callButton;

    private CallPresenter presenter5;

    /**
     * Only the object id is stored in the arguments, under key "nr"; onCreate builds a new
     * SystemObjectStore from it.
     */
    public static CarHomeFragment newInstance(final SystemObjectStore systemObjectStore) {
        CarHomeFragment test = new CarHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("nr", systemObjectStore.getObjectId());
        test.setArguments(bundle);
        return test;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to object id 1 when "nr" is absent; getArguments() must be non-null, so the
        // fragment has to be built through newInstance or given arguments some other way.
        final int key = getArguments().getInt("nr", 1);
        SystemObjectStore objectStore = new SystemObjectStore(getActivity(), key);
        // The presenter exists before any view does, so a setCallEnabled callback can arrive while
        // callButton is still null.
        this.presenter5 = new CallPresenter(this, objectStore, new CommandSender(getActivity(), objectStore, this.hashCode()), new RateUnits(getActivity(), objectStore));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_carv2_old, container, false);
        bindButtons(rootView);
        presenter5.toggleSimTalk();

        return rootView;
    }

    /**
     * The layout passed in must contain views with ids smart, getStatus, showLog, control and
     * CallButton01; if one is missing, findViewById returns null and the following
     * setOnClickListener throws.
     */
    protected void bindButtons(View rootView) {
        CustomMainMenuButton smartHomeButton = (CustomMainMenuButton) rootView.findViewById(R.id.smart);
        smartHomeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter5.onAcceptCheck();
            }
        });
        // Returning true consumes the long press, so onAcceptCheck is not also delivered for the
        // same touch.
        smartHomeButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter5.onRemoveInterface();
                return true;
            }
        });
        CustomMainMenuButton about = (CustomMainMenuButton) rootView.findViewById(R.id.getStatus);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter5.onStatusCommand();
            }
        });

        CustomMainMenuButton showLogButton = (CustomMainMenuButton) rootView.findViewById(R.id.showLog);
        showLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter5.onSendCommand();
            }
        });

        CustomMainMenuButton resetButton = (CustomMainMenuButton) rootView.findViewById(R.id.control);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter5.onReset();
            }
        });

        callButton = (CustomMainMenuButton) rootView.findViewById(R.id.CallButton01);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter5.makeCall();
            }
        });
    }

    /**
     * Skips the dialog while the activity is finishing; any exception, such as getActivity()
     * returning null after detach, is logged instead of being thrown back to the presenter.
     */
    @Override
    public void showStatus(SystemObjectStore systemObjectStore) {
        try {
            if (!getActivity().isFinishing()) {
                final CarControlDialogFragment controlFragment = CarControlDialogFragment.newInstance(systemObjectStore);
                FragmentTransactions.add(getActivity().getSupportFragmentManager(), controlFragment);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onDisconnected(SystemObjectStore systemObjectStore) {
        ActivityLauncher.startBaseActivity(getActivity(), systemObjectStore);
    }

    @Override
    public void onTimeout(SystemObjectStore systemObjectStore) {

    }

    @Override
    public void setCallEnabled(boolean enabled) {
        if (callButton != null) {
            // callButton is null until bindButtons runs.
            callButton.setEnabled(enabled);
        }
    }
}
