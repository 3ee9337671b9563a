/*
 * Shows a settings dialog of checkbox, spinner and scheduled-time rows and passes their values to
 * a CanSettingsScreen presenter. Only the object id travels in the arguments, and the store,
 * CommandSender and RateUnits are rebuilt from it in onCreate. onCreateView binds the rows, wires
 * back and done, then calls loadCanSettings. Values come back through updateSettings, which fills
 * each row and attaches listeners that show or hide dependent rows and stop the two short-start
 * options from both being switched on. The done control reads every row into saveCanSettings.
 * commit posts a CarEvent without closing the dialog, and resetDefaults hides the two short-start
 * rows.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Objects;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rate.RateUnits;
import app.sender.CommandSender;
import app.prefs.SystemObjectStore;
import app.ui.base.BaseDialogFragment;
import app.model2.CarEvent;

import fenvevo.CustomInterface.CustomView;
import fenvevo.CustomInterface.ToggleHelper;
import fenvevo.Car.presenter.CanSettingsScreen;
import fenvevo.Car.view.SettingsState;
import fenvevo.manager.R;

/**
 * Klasa odpowiedzialna za dostosowanie ustawien we wlasciwy sposob w layoucie
 *
 *
 */
public class CarSetupDialogFragment extends BaseDialogFragment implements SettingsState {
	/**
	 * Built in onCreate and first used by loadCanSettings in onCreateView.
	 */
	private CanSettingsScreen presenter;

	/**
	 * Assigned by ButterKnife.bind in onCreateView. Several share names with updateSettings
	 * parameters, so that method reaches these views through this.
	 */
	CustomView preaheaterUsedCb, preheaterFor, ESSUsedCb, ESSStartForTime, canRemEngStartDur, canRemEngStartInt, canEngStartTempDur,
				canEngStartTemp, canVolEngStartVolDur, canVolEngStartLow, ESSCalendarDuration, ESSCalendarMonday, ESSCalendarTuesday,
				ESSCalendarWednesday, ESSCalendarThursday, ESSCalendarFriday, ESSCalendarSaturday, ESSCalendarSunday, EBlockCb,
				canRemEngStart, canTempEngStart, canVolEngStart, canShortStart, canShortWebasto, canCalendarCb;

	/**
	 * Sections whose visibility follows a checkbox: two are passed to ToggleHelper.bindVisibility,
	 * and canCalendarLinear is switched by onCanCalendarToggled.
	 */
	LinearLayout preheaterLinear, canCalendarLinear, remStartOtherOptions;

	/**
	 * Uses GONE rather than INVISIBLE so the hidden calendar takes no space.
	 */
	private void onCanCalendarToggled(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			canCalendarLinear.setVisibility(View.VISIBLE);
		} else {
			canCalendarLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Checking short start clears the webasto box, while unchecking changes nothing, so both may
	 * be off but user toggles never leave both on. The cleared box's listener receives false and
	 * does nothing, so the pair cannot bounce back and forth.
	 */
	private void onShortStartToggled(CompoundButton button, boolean isChecked) {
		if (isChecked)
			canShortWebasto.getCheckBox().setChecked(false);
	}

	private void onShortWebastoToggled(CompoundButton button, boolean isChecked) {
		if (isChecked)
			canShortStart.setChecked(false);
	}

	private void onBackClick(View view) {
		dismiss();
	}

	/**
	 * Positional call into saveCanSettings, whose order differs from updateSettings. Each weekday
	 * passes its enabled flag before its time, Monday to Sunday. Only canRemEngStartInt and
	 * preheaterFor are read as ints; the other spinners are read as strings.
	 */
	private void onDoneClick(View view) {
		presenter.saveCanSettings(ESSUsedCb.isCheckBoxChecked(),
				ESSStartForTime.getSpinnerValueStr(),
				canShortStart.isCheckBoxChecked(),
				canShortWebasto.isCheckBoxChecked(),
				canRemEngStart.isCheckBoxChecked(),
				canRemEngStartDur.getSpinnerValueStr(),
				canRemEngStartInt.getSpinnerValueInt(),
				canTempEngStart.isCheckBoxChecked(),
				canEngStartTemp.getSpinnerValueStr(),
				canEngStartTempDur.getSpinnerValueStr(),
				canVolEngStart.isCheckBoxChecked(),
				canVolEngStartVolDur.getSpinnerValueStr(),
				canVolEngStartLow.getSpinnerValueStr(),
				canCalendarCb.isCheckBoxChecked(),
				ESSCalendarDuration.getSpinnerValueStr(),
				ESSCalendarMonday.getCarScheduledTimeEnabled(), ESSCalendarMonday.getCarScheduledTime(),
				ESSCalendarTuesday.getCarScheduledTimeEnabled(), ESSCalendarTuesday.getCarScheduledTime(),
				ESSCalendarWednesday.getCarScheduledTimeEnabled(), ESSCalendarWednesday.getCarScheduledTime(),
				ESSCalendarThursday.getCarScheduledTimeEnabled(), ESSCalendarThursday.getCarScheduledTime(),
				ESSCalendarFriday.getCarScheduledTimeEnabled(), ESSCalendarFriday.getCarScheduledTime(),
				ESSCalendarSaturday.getCarScheduledTimeEnabled(), ESSCalendarSaturday.getCarScheduledTime(),
				ESSCalendarSunday.getCarScheduledTimeEnabled(), ESSCalendarSunday.getCarScheduledTime(),
				preaheaterUsedCb.isCheckBoxChecked(),
				preheaterFor.getSpinnerValueInt(),
				EBlockCb.isCheckBoxChecked());
	}

	/**
	 * Same scheme as CarOldGswSetupDialogFragment: only the object id is stored under "nr", and
	 * the store is rebuilt from it in onCreate.
	 */
	public static CarSetupDialogFragment newInstance(SystemObjectStore store) {
		CarSetupDialogFragment f = new CarSetupDialogFragment();
		Bundle args = new Bundle();
		args.putInt("nr", store.getObjectId());
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(1, R.style.NoTitleDialogTheme);

		// Defaults to id 1 when "nr" is missing. Without arguments, getArguments() is null and
		// this line throws.
		int nr = getArguments().getInt("nr", 1);
		SystemObjectStore store = new SystemObjectStore(getActivity(), nr);
		presenter = new CanSettingsScreen(
				this,
				store,
				new CommandSender(requireContext(), store, getActivity().hashCode()),
				new RateUnits(requireContext(), store));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.car_setup_dialogfragment, container);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

		ButterKnife.bind(this, view);
		ImageButton backButton = view.findViewById(R.id.bt_back);
		backButton.setOnClickListener(this::onBackClick);
		TextView doneButton = view.findViewById(R.id.DoneButton);
		doneButton.setOnClickListener(this::onDoneClick);

		// Called after binding and listener wiring, so updateSettings finds every field assigned
		// when the presenter calls it.
		presenter.loadCanSettings();

		return view;
	}

	/**
	 * A bare parameter name here is the loaded value and this.name is the view, because the
	 * parameters shadow the fields. The calendar, short-start and dependent-row groups set their
	 * values before attaching listeners, so loading does not fire the toggle handlers.
	 */
	@Override
	public void updateSettings(boolean ESSUsed, String ESSStartForTimeIndex, boolean canShortStart, String canRemEngStartDuration, int canRemEngStartInterval, boolean canRemEngStart, String canEngStartTempDuration, String canEngStartTemp, boolean canTempEngStart, String canVolEngStartVolumeDuration, String canVolEngStartLow, boolean canVolEngStart, boolean canCalendar, String ESSCalendarDuration, String ESSCalendarMonday, boolean ESSCalendarMondayEnabled, String ESSCalendarTuesday, boolean ESSCalendarTuesdayEnabled, String ESSCalendarWednesday, boolean ESSCalendarWednesdayEnabled, String ESSCalendarThursday, boolean ESSCalendarThursdayEnabled, String ESSCalendarFriday, boolean ESSCalendarFridayEnabled, String ESSCalendarSaturday, boolean ESSCalendarSaturdayEnabled, String ESSCalendarSunday, boolean ESSCalendarSundayEnabled, boolean preaheaterUsed, String preheaterFor, boolean canShortWebasto, boolean EBlock, String[] preheaterHrsSpinnerItems, int usedHours) {

		ESSUsedCb.setChecked(ESSUsed);
		ToggleHelper.bindVisibility(ESSUsedCb.getCheckBox(), remStartOtherOptions);

		ESSStartForTime.setRightTextViewValue(ESSStartForTimeIndex);
		this.canShortStart.setChecked(canShortStart);
		canRemEngStartDur.setRightTextViewValue(canRemEngStartDuration);
		canRemEngStartInt.setRightTextViewValue(canRemEngStartInterval);

		// Here canRemEngStart without this is the loaded boolean: it sets the switch, and the
		// duration and interval rows follow it.
		bindDependentViews(this.canRemEngStart.getCheckBox(), canRemEngStartDur, canRemEngStartInt, canRemEngStart);

		canEngStartTempDur.setRightTextViewValue(canEngStartTempDuration);
		this.canEngStartTemp.setRightTextViewValue(canEngStartTemp);

		bindDependentViews(this.canTempEngStart.getCheckBox(), canEngStartTempDur, this.canEngStartTemp, canTempEngStart);

		canVolEngStartVolDur.setRightTextViewValue(canVolEngStartVolumeDuration);
		this.canVolEngStartLow.setRightTextViewValue(canVolEngStartLow);

		bindDependentViews(this.canVolEngStart.getCheckBox(), canVolEngStartVolDur, this.canVolEngStartLow, canVolEngStart);

		// Visibility is set directly because, on the first load, the calendar listener is attached
		// only after the setChecked below, so that call does not run onCanCalendarToggled.
		if (canCalendar) {
			canCalendarLinear.setVisibility(View.VISIBLE);
		} else {
			canCalendarLinear.setVisibility(View.GONE);
		}
		canCalendarCb.setChecked(canCalendar);
		canCalendarCb.getCheckBox().setOnCheckedChangeListener((button, isChecked) -> onCanCalendarToggled(button, isChecked));

		this.ESSCalendarDuration.setRightTextViewValue(ESSCalendarDuration);

		this.ESSCalendarMonday.setCarScheduledTime(ESSCalendarMonday, ESSCalendarMondayEnabled, false);
		this.ESSCalendarTuesday.setCarScheduledTime(ESSCalendarTuesday, ESSCalendarTuesdayEnabled, false);
		this.ESSCalendarWednesday.setCarScheduledTime(ESSCalendarWednesday, ESSCalendarWednesdayEnabled, false);
		this.ESSCalendarThursday.setCarScheduledTime(ESSCalendarThursday, ESSCalendarThursdayEnabled, false);
		this.ESSCalendarFriday.setCarScheduledTime(ESSCalendarFriday, ESSCalendarFridayEnabled, false);
		this.ESSCalendarSaturday.setCarScheduledTime(ESSCalendarSaturday, ESSCalendarSaturdayEnabled, false);
		this.ESSCalendarSunday.setCarScheduledTime(ESSCalendarSunday, ESSCalendarSundayEnabled, false);

		preaheaterUsedCb.setChecked(preaheaterUsed);
		ToggleHelper.bindVisibility(preaheaterUsedCb.getCheckBox(), preheaterLinear);

		// The picker items are replaced before usedHours is applied to the row.
		this.preheaterFor.setPickerArray(preheaterHrsSpinnerItems);
		this.preheaterFor.setRightTextViewValue(usedHours);

		// Both short-start flags are set before their exclusion listeners attach just below, so a
		// load with both true leaves both checked. The exclusion only applies to later user
		// changes.
		this.canShortWebasto.setChecked(canShortWebasto);

		this.canShortStart.getCheckBox().setOnCheckedChangeListener((button, isChecked) -> onShortStartToggled(button, isChecked));
		this.canShortWebasto.getCheckBox().setOnCheckedChangeListener((button, isChecked) -> onShortWebastoToggled(button, isChecked));

		EBlockCb.requestFocus();
		EBlockCb.setChecked(EBlock);
	}

	@Override
	public void resetDefaults() {
		// Only hides the rows; their checked state stays, and onDoneClick still reads and saves
		// both.
		canShortStart.setVisibility(View.GONE);
		canShortWebasto.setVisibility(View.GONE);
	}

	@Override
	public void commit() {
		// Unlike onSaveClick in CarOldGswSetupDialogFragment, the dialog stays open after the
		// event is posted.
		org.greenrobot.eventbus.EventBus.getDefault().post(new CarEvent());
	}

	/**
	 * Sets the switch, then shows both rows when b is true and removes them with GONE when false.
	 * For example, b=false hides duration and interval until the user turns the switch on.
	 * setOnCheckedChangeListener keeps one listener per switch, so calling updateSettings again
	 * replaces the listener rather than adding another.
	 */
	public void bindDependentViews(SwitchCompat switchCompat, CustomView duration, CustomView interval, boolean b) {
		switchCompat.setChecked(b);
		if (b) {
			duration.setVisibility(View.VISIBLE);
			interval.setVisibility(View.VISIBLE);
		} else {
			duration.setVisibility(View.GONE);
			interval.setVisibility(View.GONE);
		}
		// Repeats the same rule so later toggles keep the rows in step. It is attached after
		// setChecked, so the initial state comes from the branch above, not from this callback.
		switchCompat.setOnCheckedChangeListener((button, isChecked) -> {
			if (isChecked) {
				duration.setVisibility(View.VISIBLE);
				interval.setVisibility(View.VISIBLE);
			} else {
				duration.setVisibility(View.GONE);
				interval.setVisibility(View.GONE);
			}
		});
	}
}
