/*
 * Builds a dialog of nine remote-command buttons for one stored object and sends each tap to a
 * RemoteCommandScreen presenter, which sends the command through a CommandSender. The object id
 * goes from newInstance through the fragment arguments to onCreate, where the store, sender and
 * presenter are created. onCreateDialog then inflates the views, wires the buttons and asks the
 * presenter to save and apply. The presenter calls back through the SettingsListener methods to
 * enable buttons, hide the optional ones or open one of two setup dialogs, and a CarEvent from
 * EventBus makes it save its commands.
 */
package fenvevo.Car;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridLayout;

import app.ui.base.BaseDialogFragment;

import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.Subscribe;

import app.command.CommandType;
import app.model2.CarEvent;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;

import fenvevo.Car.presenter.RemoteCommandScreen;
import fenvevo.Car.view.SettingsListener;
import fenvevo.CustomInterface.CustomMainMenuButton;
import fenvevo.Fragments.FragmentTransactions;
import fenvevo.manager.AppConstants;
import fenvevo.manager.R;
import fenvevo.manager.databinding.SettingsLayoutBinding;

public class CarControlDialogFragment extends BaseDialogFragment implements SettingsListener {

    /**
     * All button fields stay null until onCreateDialog builds them, so any callback that reaches
     * them earlier must check for null, as setFlags does.
     */
    CustomMainMenuButton startEngineButton = null;
    CustomMainMenuButton stopEngineButton = null;
    CustomMainMenuButton preheaterOnButton = null;
    CustomMainMenuButton preheaterOffButton = null;
    CustomMainMenuButton blockButton = null;
    CustomMainMenuButton unblockButton = null;

    /**
     * clearState hides these three as a group, and each is built with null where the six above
     * pass a second drawable.
     */
    CustomMainMenuButton panicLoudButton = null;
    CustomMainMenuButton panicSilentButton = null;
    CustomMainMenuButton openTrunkButton = null;

    /**
     * Created in onCreate, so it exists before onCreateDialog wires any click to it.
     */
    RemoteCommandScreen presenter;

    public static CarControlDialogFragment newInstance(SystemObjectStore systemObjectStore) {

        Bundle args = new Bundle();

        CarControlDialogFragment fragment = new CarControlDialogFragment();

        // Only the object id is passed, under the key "nr"; onCreate builds a new
        // SystemObjectStore from it, so the store given here is not kept.
        args.putInt("nr", systemObjectStore.getObjectId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to object 1 when "nr" is absent; an instance made without newInstance has no
        // arguments bundle, and this call then throws.
        int objId = getArguments().getInt("nr", 1);
        SystemObjectStore systemObjectStore = new SystemObjectStore(getActivity(), objId);
        presenter = new RemoteCommandScreen(this, systemObjectStore, new CommandSender(requireContext(), systemObjectStore, hashCode()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // get the views and attach the listener
        View view = View.inflate(requireContext(), R.layout.car_control_dialogfragment, null);

        Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // The binding is used only to reach setupButton; the back button and the grid are found by
        // id.
        SettingsLayoutBinding b = SettingsLayoutBinding.bind(view);
        b.setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.applyState();
            }
        });
        (view.findViewById(R.id.bt_back)).setOnClickListener(view1 -> dismissDialog(view1));
        GridLayout layoutGridView = (GridLayout) view.findViewById(R.id.buttonTable);
        // Clears whatever the layout put in the grid, so it holds exactly the nine buttons added
        // below, in this order: start, heat on, block, stop, heat off, unblock, panic loud, panic
        // silent, trunk.
        layoutGridView.removeAllViews();

        startEngineButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.StartEngine), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_engine_start), ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_engine_start_dis));
        // The command code is read from the presenter at each click, so a code saved meanwhile is sent.
        startEngineButton.setOnClickListener(view1 -> presenter.sendCommand(presenter.startCode(), CommandType.StartEngine));
        layoutGridView.addView(startEngineButton);

        preheaterOnButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.PreheaterOn), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_preheater_on), ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_preheater_on_dis));
        preheaterOnButton.setOnClickListener(view1 -> presenter.sendCommand(presenter.heatOnCode(), CommandType.HeatOn));
        layoutGridView.addView(preheaterOnButton);

        blockButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.BlockON), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_block), ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_block_dis));
        blockButton.setOnClickListener(view1 -> presenter.sendCommand(presenter.blockCode(), CommandType.Block));
        layoutGridView.addView(blockButton);

        stopEngineButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.StopEngine), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_engine_stop), ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_engine_stop_dis));
        stopEngineButton.setOnClickListener(view1 -> presenter.sendCommand(presenter.stopCode(), CommandType.StopEngine));
        layoutGridView.addView(stopEngineButton);

        preheaterOffButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.PreheaterOff), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_preheater_off), ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_preheater_off_dis));
        preheaterOffButton.setOnClickListener(view1 -> presenter.sendCommand(presenter.heatOffCode(), CommandType.HeatOff));
        layoutGridView.addView(preheaterOffButton);

        unblockButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.Unblock), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_unblock), ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_unblock_dis));
        unblockButton.setOnClickListener(view1 -> presenter.sendCommand(presenter.unblockCode(), CommandType.Unblock));
        layoutGridView.addView(unblockButton);

        panicLoudButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.PanicLoud), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_bell), null);
        // Unlike the six buttons above, buildCommand runs once here and commandListener keeps its
        // string, so the command this button sends can only change when the dialog is rebuilt.
        panicLoudButton.setOnClickListener(commandListener(presenter.buildCommand(true), CommandType.PanicLoud));
        layoutGridView.addView(panicLoudButton);

        panicSilentButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.PanicSilent), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_triangle), null);
        // Differs from the loud button only in the boolean: false is paired with PanicSilent here,
        // and true with PanicLoud above.
        panicSilentButton.setOnClickListener(commandListener(presenter.buildCommand(false), CommandType.PanicSilent));
        layoutGridView.addView(panicSilentButton);

        openTrunkButton = new CustomMainMenuButton(requireContext(), requireContext().getString(R.string.OpenTrunk), "", ContextCompat.getDrawable(requireContext(), R.drawable.ic_main_trunk), null);
        // The trunk command is the fixed constant AppConstants.PREFIX_OPEN_TRUNK and does not come
        // from the presenter.
        openTrunkButton.setOnClickListener(commandListener(AppConstants.PREFIX_OPEN_TRUNK, CommandType.TrunkOpen));
        layoutGridView.addView(openTrunkButton);

        // Runs after all nine buttons exist, so any setFlags or clearState callback it triggers
        // finds them non-null.
        presenter.saveAndApply();
        return dialog;
    }

    /**
     * Wraps a command string fixed when the listener is made, so each click sends that same string
     * with the given type.
     */
    private View.OnClickListener commandListener(final String command, final CommandType commandType) {

        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                presenter.sendCommand(command, commandType);
            }
        };
    }

    /**
     * The view argument is ignored; it is there only to match the click-listener lambda.
     */
    private void dismissDialog(View view) {

        dismiss();
    }

    /**
     * Opens CarSetupDialogFragment for the given store through FragmentTransactions.add, without
     * dismissing this dialog.
     */
    @Override
    public void applySettings(SystemObjectStore systemObjectStore) {
        CarSetupDialogFragment carSetupDialogFragment =
                CarSetupDialogFragment.newInstance(systemObjectStore);

        FragmentTransactions.add(getActivity().getSupportFragmentManager(), carSetupDialogFragment);
    }

    /**
     * Hides the panic and trunk buttons with GONE, so the grid closes the gaps; the six engine,
     * heater and block buttons are left alone. Needs onCreateDialog to have run first, because
     * these fields are null before that.
     */
    @Override
    public void clearState() {
        panicLoudButton.setVisibility(View.GONE);
        panicSilentButton.setVisibility(View.GONE);
        openTrunkButton.setVisibility(View.GONE);
    }

    @Override
    public void setFlags(boolean isEngineStarted, boolean hasHeat, boolean isBlocked) {
        if (startEngineButton != null && stopEngineButton != null) {
            startEngineButton.setEnabled(isEngineStarted);
            stopEngineButton.setEnabled(isEngineStarted);
        }
        if (preheaterOnButton != null && preheaterOffButton != null) {
            preheaterOnButton.setEnabled(hasHeat);
            preheaterOffButton.setEnabled(hasHeat);
        }
        if (blockButton != null && unblockButton != null) {
            blockButton.setEnabled(isBlocked);
            unblockButton.setEnabled(isBlocked);
        }
    }

    /**
     * Works like applySettings but opens CarOldGswSetupDialogFragment.
     */
    @Override
    public void saveSettings(SystemObjectStore objectStore) {

        CarOldGswSetupDialogFragment carSetupDialogFragment =
                CarOldGswSetupDialogFragment.newInstance(objectStore);

        FragmentTransactions.add(getActivity().getSupportFragmentManager(), carSetupDialogFragment);
    }

    /**
     * EventBus calls this for each posted CarEvent while the fragment is registered; no field of
     * the event is read, and it only triggers presenter.saveCommands.
     */
    @Subscribe
    public void onEvent(CarEvent event) {
        presenter.saveCommands();
    }
}
