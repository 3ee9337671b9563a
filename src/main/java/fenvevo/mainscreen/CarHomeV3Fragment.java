/*
 * Extends the car main screen with arm, disarm, clear-alarm and settings buttons driven by a
 * second presenter, ArmPresenter, which reports back through MainScreenHandler. The inherited
 * CallPresenter still handles the buttons wired by bindButtons. Both presenters are built in
 * onCreate, each on its own SystemObjectStore for the same object id. presenter6.onShow runs when
 * the view is built and presenter6.onHide when it is destroyed.
 */
package fenvevo.mainscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandSender;

import fenvevo.Car.GswCanNotificationDialogFragment;
import fenvevo.CustomInterface.CustomMainMenuButton;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.mainscreen.actions.ArmPresenter;
import fenvevo.mainscreen.contract.MainScreenHandler;
import fenvevo.manager.R;

public class CarHomeV3Fragment extends CarHomeFragment implements MainScreenHandler {
    ArmPresenter presenter6;

    /**
     * Differs from the inherited newInstance only in the class it instantiates; calling the
     * inherited factory would produce a plain CarHomeFragment.
     */
    public static CarHomeV3Fragment newInstance2(final SystemObjectStore systemObjectStore) {
        CarHomeV3Fragment test = new CarHomeV3Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("nr", systemObjectStore.getObjectId());
        test.setArguments(bundle);
        return test;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so presenter5 exists before super.bindButtons wires
        // buttons to it.
        super.onCreate(savedInstanceState);
        final int key = getArguments().getInt("nr", 1);
        SystemObjectStore objectStore = new SystemObjectStore(getActivity(), key);
        this.presenter6 = new ArmPresenter(this, objectStore, new CommandSender(getActivity(), objectStore, this.hashCode()), new RateUnits(getActivity(), objectStore));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // super.onCreateView is not called, so this layout replaces the parent's and
        // presenter5.toggleSimTalk does not run; main_carv3 must still hold every id that
        // bindButtons looks up.
        View rootView = inflater.inflate(R.layout.main_carv3, container, false);
        super.bindButtons(rootView);

        // Assigning the cast to RelativeLayout compiles only because CustomMainMenuButton is a
        // RelativeLayout subtype.
        RelativeLayout armButton = (CustomMainMenuButton) rootView.findViewById(R.id.arm);
        armButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter6.confirmArm();
            }
        });
        // Returning false leaves the long press unconsumed, so Android also delivers the normal
        // click on release and confirmArm runs after onShow.
        armButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter6.onShow();
                return false;
            }
        });
        RelativeLayout disarmButton = (CustomMainMenuButton) rootView.findViewById(R.id.disarm);
        disarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter6.confirmDisarm();
            }
        });
        // As with arm, returning false means confirmDisarm follows onHide on the same touch.
        disarmButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                presenter6.onHide();
                return false;
            }
        });
        CustomMainMenuButton clearButton = (CustomMainMenuButton) rootView.findViewById(R.id.clearAlarm);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter6.confirmClear();
            }
        });
        CustomMainMenuButton settingsButton = (CustomMainMenuButton) rootView.findViewById(R.id.settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter6.onDeleteCommand();
            }
        });
        presenter6.onShow();
        return rootView;
    }

    @Override
    public void onTimeout(SystemObjectStore systemObjectStore) {
        GswCanNotificationDialogFragment dialog = GswCanNotificationDialogFragment.newInstance(systemObjectStore);
        FragmentTransactions.add(getActivity().getSupportFragmentManager(), dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the presenter6.onShow call made at the end of onCreateView.
        presenter6.onHide();
    }
}
