/*
 * Shows a dialog of checkbox rows in three groups (start, add and block) and passes their states
 * to a CommandSettingsScreen presenter. newInstance stores only the object id, and onCreate
 * rebuilds the SystemObjectStore from it, then builds the presenter with a CommandSender and
 * RateUnits over that store. onCreateView binds the rows through ButterKnife, sends every checkbox
 * change to its group's SwitchGroup, and wires the back and done controls. It then asks the
 * presenter to bindCommands, and row states can come back through setCommandStates. The done
 * control hands the checked states to applyCommands, and onSaveClick posts a CarEvent and closes
 * the dialog.
 */
package fenvevo.Car;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Objects;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.base.BaseDialogFragment;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.rate.RateUnits;
import app.model2.CarEvent;

import fenvevo.Car.view.CommandSettingsView;
import fenvevo.Car.presenter.CommandSettingsScreen;
import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.SwitchGroup;
import fenvevo.manager.R;

/**
 * Klasa odpowiedzialna za wyswietlanie okna dodatkowych ustawien dla serii starych GSW
 *
 *
 */
public class CarOldGswSetupDialogFragment extends BaseDialogFragment implements CommandSettingsView {
	/**
	 * Created in onCreate, so it exists before onCreateView calls bindCommands and before any
	 * click can reach applyCommands.
	 */
	private CommandSettingsScreen presenter;

	/**
	 * Package-private so that CarOldGswSetupDialogFragment_ViewBinding, in the same package, can
	 * assign them. They stay null until ButterKnife.bind runs in onCreateView, so nothing may
	 * touch them earlier.
	 */
	CustomView r_start_nu, r_start_GQ, r_start_6160, r_start_6161, r_start_9191, r_start_6660, r_start_9190, r_start_9990,
				r_add_nu, r_add_6160, r_add_9190, r_add_6161, r_add_9191, r_add_6660, r_add_9990,
				r_block_nu, r_block_6160, r_block_9190, r_block_6161, r_block_9191, r_block_6660, r_block_9990;

	/**
	 * Closes without calling the presenter, so nothing chosen in the dialog is applied.
	 */
	private void onBackClick(View view) {
		dismiss();
	}

	/**
	 * Arguments are positional and must follow applyCommands' parameter order: seven start rows
	 * beginning with GQ, six add rows, then six block rows beginning with 9990 and 6660. The three
	 * _nu rows are not read here.
	 */
	private void onDoneClick(View view) {
		presenter.applyCommands(
				r_start_GQ.isCheckBoxChecked(),
				r_start_6160.isCheckBoxChecked(),
				r_start_9190.isCheckBoxChecked(),
				r_start_6161.isCheckBoxChecked(),
				r_start_9191.isCheckBoxChecked(),
				r_start_6660.isCheckBoxChecked(),
				r_start_9990.isCheckBoxChecked(),
				r_add_6160.isCheckBoxChecked(),
				r_add_9190.isCheckBoxChecked(),
				r_add_6161.isCheckBoxChecked(),
				r_add_9191.isCheckBoxChecked(),
				r_add_6660.isCheckBoxChecked(),
				r_add_9990.isCheckBoxChecked(),
				r_block_9990.isCheckBoxChecked(),
				r_block_6660.isCheckBoxChecked(),
				r_block_6160.isCheckBoxChecked(),
				r_block_9190.isCheckBoxChecked(),
				r_block_6161.isCheckBoxChecked(),
				r_block_9191.isCheckBoxChecked());
	}

	/**
	 * Only the object id goes into the arguments, so a recreated fragment can rebuild its store
	 * from them in onCreate.
	 */
	public static CarOldGswSetupDialogFragment newInstance(SystemObjectStore store) {
		CarOldGswSetupDialogFragment f = new CarOldGswSetupDialogFragment();
		Bundle args = new Bundle();
		args.putInt("nr", store.getObjectId());
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to id 1 when "nr" is absent. getArguments() returns null if the fragment was
		// built without newInstance, and this line would then throw.
		int nr = getArguments().getInt("nr", 1);
		SystemObjectStore store = new SystemObjectStore(requireContext(), nr);
		// The CommandSender also receives the hosting activity's hashCode. The fragment is
		// attached by the time onCreate runs, so getActivity() returns the host.
		presenter = new CommandSettingsScreen(
				this,
				store,
				new CommandSender(requireContext(), store, getActivity().hashCode()),
				new RateUnits(requireContext(), store));

		// setStyle has to run before the dialog is created, and that happens after onCreate but
		// before onCreateView, so this call cannot move into onCreateView.
		setStyle(1, R.style.NoTitleDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_old_gsw_setup_dialogfragment, container);
		// Changes the orientation of the whole host activity, not only the dialog.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestFeature must run before the window's content is set. requireNonNull throws if the
		// dialog has no window.
		Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

		// Must come before every use of the r_ fields below. The back and done controls are not
		// bound here; they are looked up by id.
		ButterKnife.bind(this, view);
		ImageButton backButton = view.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this::onBackClick);

		// The start group holds eight rows, GQ included, while the add and block groups below hold
		// seven each.
		SwitchGroup startSwGroup = new SwitchGroup();
		startSwGroup.addSwitch(r_start_nu.getCheckBox());
		startSwGroup.addSwitch(r_start_GQ.getCheckBox());
		startSwGroup.addSwitch(r_start_6160.getCheckBox());
		startSwGroup.addSwitch(r_start_6161.getCheckBox());
		startSwGroup.addSwitch(r_start_9191.getCheckBox());
		startSwGroup.addSwitch(r_start_9190.getCheckBox());
		startSwGroup.addSwitch(r_start_6660.getCheckBox());
		startSwGroup.addSwitch(r_start_9990.getCheckBox());
		// One listener instance serves all eight start checkboxes and passes the changed button
		// and its new state to the group.
		CompoundButton.OnCheckedChangeListener startSwitchChangedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				startSwGroup.onSwitchChanged(button, isChecked);
			}
		};
		r_start_nu.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_GQ.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_6160.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_6161.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_9190.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_9191.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_6660.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);
		r_start_9990.getCheckBox().setOnCheckedChangeListener(startSwitchChangedListener);

		SwitchGroup addSwGroup = new SwitchGroup();
		addSwGroup.addSwitch(r_add_nu.getCheckBox());
		addSwGroup.addSwitch(r_add_6160.getCheckBox());
		addSwGroup.addSwitch(r_add_9190.getCheckBox());
		addSwGroup.addSwitch(r_add_6161.getCheckBox());
		addSwGroup.addSwitch(r_add_9191.getCheckBox());
		addSwGroup.addSwitch(r_add_6660.getCheckBox());
		addSwGroup.addSwitch(r_add_9990.getCheckBox());
		CompoundButton.OnCheckedChangeListener addSwitchChangedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				addSwGroup.onSwitchChanged(button, isChecked);
			}
		};
		r_add_nu.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);
		r_add_6160.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);
		r_add_9190.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);
		r_add_6161.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);
		r_add_9191.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);
		r_add_6660.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);
		r_add_9990.getCheckBox().setOnCheckedChangeListener(addSwitchChangedListener);

		SwitchGroup blockSwGroup = new SwitchGroup();
		blockSwGroup.addSwitch(r_block_nu.getCheckBox());
		blockSwGroup.addSwitch(r_block_6160.getCheckBox());
		blockSwGroup.addSwitch(r_block_9190.getCheckBox());
		blockSwGroup.addSwitch(r_block_6161.getCheckBox());
		blockSwGroup.addSwitch(r_block_9191.getCheckBox());
		blockSwGroup.addSwitch(r_block_6660.getCheckBox());
		blockSwGroup.addSwitch(r_block_9990.getCheckBox());
		CompoundButton.OnCheckedChangeListener blockSwitchChangedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				blockSwGroup.onSwitchChanged(button, isChecked);
			}
		};
		r_block_nu.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);
		r_block_6160.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);
		r_block_9190.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);
		r_block_6161.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);
		r_block_9191.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);
		r_block_6660.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);
		r_block_9990.getCheckBox().setOnCheckedChangeListener(blockSwitchChangedListener);

		// The done control is a TextView with id TextView08, not a button.
		TextView doneButton = view.findViewById(R.id.TextView08);
		doneButton.setOnClickListener(this::onDoneClick);

		// Runs last, after every row is bound and has its listener, so any states pushed through
		// setCommandStates land on fields that are already assigned.
		presenter.bindCommands();

		return view;
	}

	/**
	 * Takes all 22 row states positionally, _nu rows included, in start, add, block order.
	 * applyCommands receives only 19 values and in a different order, so each list must be matched
	 * against its own signature.
	 */
	@Override
	public void setCommandStates(boolean startNu, boolean startGq, boolean start6160, boolean start6161, boolean start9190, boolean start9191,
	              boolean start6660, boolean start9990, boolean addNu, boolean add6160, boolean add9190, boolean add6161,
	              boolean add9191, boolean add6660, boolean add9990, boolean blockNu, boolean block6160, boolean block9190,
	              boolean block6161, boolean block9191, boolean block6660, boolean block9990) {
		r_start_nu.setChecked(startNu);
		r_start_GQ.setChecked(startGq);
		r_start_6160.setChecked(start6160);
		r_start_6161.setChecked(start6161);
		r_start_9190.setChecked(start9190);
		r_start_9191.setChecked(start9191);
		r_start_6660.setChecked(start6660);
		r_start_9990.setChecked(start9990);
		r_add_nu.setChecked(addNu);
		r_add_6160.setChecked(add6160);
		r_add_9190.setChecked(add9190);
		r_add_6161.setChecked(add6161);
		r_add_9191.setChecked(add9191);
		r_add_6660.setChecked(add6660);
		r_add_9990.setChecked(add9990);
		r_block_nu.setChecked(blockNu);
		r_block_6160.setChecked(block6160);
		r_block_9190.setChecked(block9190);
		r_block_6161.setChecked(block6161);
		r_block_9191.setChecked(block9191);
		r_block_6660.setChecked(block6660);
		r_block_9990.setChecked(block9990);
	}

	@Override
	public void onSaveClick() {
		// A new CarEvent goes to the default EventBus before dismiss() runs.
		org.greenrobot.eventbus.EventBus.getDefault().post(new CarEvent());
		dismiss();
	}
}
