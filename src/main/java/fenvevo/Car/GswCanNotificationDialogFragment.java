/*
 * Shows push and SMS notification settings for one stored object as CustomView checkboxes plus a
 * period value, and keeps them in step with a NotificationSettingsScreen presenter. onCreate
 * rebuilds the store from the object id in the arguments and creates the presenter with a
 * CommandSender. onCreateDialog inflates the layout, fills the @BindView fields with ButterKnife,
 * wires the back, period and save controls, and then asks the presenter to load the current
 * states. The presenter writes states back through the CanNotificationView methods, and the save
 * text view hands every checkbox state and the period value to the presenter in one call.
 */
package fenvevo.Car;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;

import fenvevo.Car.presenter.NotificationSettingsScreen;
import fenvevo.Car.view.CanNotificationView;
import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class GswCanNotificationDialogFragment extends BaseDialogFragment implements CanNotificationView {

    /**
     * ButterKnife.bind in onCreateDialog fills every field below; they are null before that, so
     * the view methods must not be called earlier.
     */
    @BindView(R.id.LinearSMSNotifications)
    LinearLayout linearSMSNotifications = null;
    @BindView(R.id.PushNotifications)
    LinearLayout linearPushNotifications = null;

    @BindView(R.id.PushAlarm)
    CustomView PushAlarm = null;
    @BindView(R.id.PushArm)
    CustomView PushArm = null;
    @BindView(R.id.PushDisarm)
    CustomView PushDisarm = null;
    @BindView(R.id.PushTrouble)
    CustomView PushTrouble = null;
    @BindView(R.id.PushPgm)
    CustomView PushPgm = null;
    @BindView(R.id.PushConnMonitoringAlarm)
    CustomView PushConnMonitoringAlarm = null;
    @BindView(R.id.cancall_ch)
    CustomView cancall = null;
    @BindView(R.id.canmc)
    CustomView canmc = null;

    @BindView(R.id.cansmsAlarm)
    CustomView cansmsAlarm = null;
    @BindView(R.id.cansmsArm)
    CustomView cansmsArm = null;
    @BindView(R.id.cansmsDisarm)
    CustomView cansmsDisarm = null;
    @BindView(R.id.cansmsTrouble)
    CustomView cansmsTrouble = null;
    @BindView(R.id.cansmsStartHeat)
    CustomView cansmsStartHeat = null;
    @BindView(R.id.cansmsForward)
    CustomView cansmsForward = null;
    @BindView(R.id.canShortCall)
    CustomView canShortCall;
    @BindView(R.id.cansmsPeriodic)
    CustomView cansmsPeriodic = null;
    /**
     * Holds the period value; it is shown only while cansmsPeriodic is checked, through
     * setPeriodicSpinVisible.
     */
    @BindView(R.id.PeriodSpinner01)
    CustomView periodicSpin = null;

    NotificationSettingsScreen presenter;

    public static GswCanNotificationDialogFragment newInstance(SystemObjectStore systemObjectStore) {

        Bundle args = new Bundle();

        GswCanNotificationDialogFragment fragment = new GswCanNotificationDialogFragment();

        // Only the object id goes into the arguments, under "nr"; onCreate builds a new store from
        // it.
        args.putInt("nr", systemObjectStore.getObjectId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to object 1 if the key is missing; an instance made without newInstance has
        // no arguments bundle, and this call then throws.
        int objId = getArguments().getInt("nr", 1);
        SystemObjectStore systemObjectStore = new SystemObjectStore(getActivity(), objId);
        presenter = new NotificationSettingsScreen(this, systemObjectStore, new CommandSender(requireContext(), systemObjectStore, hashCode()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // get the views and attach the listener
        View view = View.inflate(requireContext(), R.layout.car_notification_dialog, null);

        Dialog dialog = new Dialog(getActivity(), R.style.NoTitleDialogTheme);
        // request a window without the title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(view);

        // Must run before the listeners and loadNotifications below, because they all use bound
        // fields.
        ButterKnife.bind(this, view);

        ViewGroup transistionsContainer = (ViewGroup) view.findViewById(R.id.ViewGroup);
        // getLayoutTransition() returns null unless the container animates its layout changes, so
        // the layout must declare that; enabling CHANGING also animates neighbouring views when a
        // section switches between GONE and VISIBLE.
        transistionsContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        ViewGroup transistionsContainer2 = (ViewGroup) view.findViewById(R.id.ViewGroup2);
        transistionsContainer2.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollViewCan);
        scrollView.requestFocus();

        (view.findViewById(R.id.bt_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // CompoundButton reports only real changes of state, so if the box's state never changes,
        // the period view keeps the visibility set in the layout.
        cansmsPeriodic.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean visible) {
                setPeriodicSpinVisible(visible);
            }
        });

        TextView textViewSAVE = (TextView) view.findViewById(R.id.TextView08);
        textViewSAVE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order differs from setNotificationStates: the period flag and value
                // come before forward and short call, so each position must match
                // saveNotifications in the presenter. The period value is read even while its view
                // is hidden.
                presenter.saveNotifications(
                        PushAlarm.isCheckBoxChecked(),
                        PushArm.isCheckBoxChecked(),
                        PushDisarm.isCheckBoxChecked(),
                        PushTrouble.isCheckBoxChecked(),
                        PushPgm.isCheckBoxChecked(),
                        PushConnMonitoringAlarm.isCheckBoxChecked(),
                        cancall.isCheckBoxChecked(),
                        canmc.isCheckBoxChecked(),
                        cansmsAlarm.isCheckBoxChecked(),
                        cansmsArm.isCheckBoxChecked(),
                        cansmsDisarm.isCheckBoxChecked(),
                        cansmsTrouble.isCheckBoxChecked(),
                        cansmsStartHeat.isCheckBoxChecked(),
                        cansmsPeriodic.isCheckBoxChecked(),
                        periodicSpin.getSpinnerValueInt(),
                        cansmsForward.isCheckBoxChecked(),
                        canShortCall.isCheckBoxChecked());
            }
        });

        // Called last, after binding and listeners, so the states the presenter pushes land in
        // bound views, and a change to the period box can update the period view.
        presenter.loadNotifications();

        return dialog;
    }

    /**
     * The parameters share names with the fields, so the fields are reached through this;
     * pushOnOff drives PushConnMonitoringAlarm and cansmsShortCall drives canShortCall.
     */
    @Override
    public void setNotificationStates(boolean pushAlarm, boolean pushArm, boolean pushDisarm,
                                      boolean pushTrouble, boolean pushPgm,
                                      boolean pushOnOff,
                                      boolean cancall, boolean canmc,
                                      boolean cansmsAlarm, boolean cansmsArm, boolean cansmsDisarm,
                                      boolean cansmsTrouble, boolean cansmsStartHeat, boolean cansmsForward,
                                      boolean cansmsShortCall, boolean cansmsPeriodic,
                                      int spinnervalue) {
        PushAlarm.setChecked(pushAlarm);
        PushArm.setChecked(pushArm);
        PushDisarm.setChecked(pushDisarm);
        PushTrouble.setChecked(pushTrouble);
        PushPgm.setChecked(pushPgm);
        PushConnMonitoringAlarm.setChecked(pushOnOff);
        this.cancall.setChecked(cancall);
        this.canmc.setChecked(canmc);
        this.cansmsAlarm.setChecked(cansmsAlarm);
        this.cansmsArm.setChecked(cansmsArm);
        this.cansmsDisarm.setChecked(cansmsDisarm);
        this.cansmsTrouble.setChecked(cansmsTrouble);
        this.cansmsStartHeat.setChecked(cansmsStartHeat);
        this.cansmsForward.setChecked(cansmsForward);
        this.canShortCall.setChecked(cansmsShortCall);
        this.cansmsPeriodic.setChecked(cansmsPeriodic);
        // The period value goes to the view's right-hand text, whether or not the view is visible
        // at that moment.
        this.periodicSpin.setRightTextViewValue(spinnervalue);
    }

    @Override
    public void setPushNotificationsVisible(boolean visible) {

        // GONE removes the section's space from the layout, so the views below move up; INVISIBLE
        // would leave a gap.
        if (visible)
            linearPushNotifications.setVisibility(View.VISIBLE);
        else linearPushNotifications.setVisibility(View.GONE);
    }

    @Override
    public void setSmsNotificationsVisible(boolean visible) {

        if (visible)
            linearSMSNotifications.setVisibility(View.VISIBLE);
        else linearSMSNotifications.setVisibility(View.GONE);
    }

    /**
     * Called both through the view interface and by the period checkbox listener, so loaded states
     * and user taps change visibility the same way.
     */
    @Override
    public void setPeriodicSpinVisible(boolean visible) {

        if (visible)
            periodicSpin.setVisibility(View.VISIBLE);
        else periodicSpin.setVisibility(View.GONE);
    }
}
