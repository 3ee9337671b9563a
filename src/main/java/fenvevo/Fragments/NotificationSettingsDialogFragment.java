/*
 * Shows the notification settings of one stored system object in a dialog and passes the user's
 * choices to SettingsPresenter. onCreate builds the presenter from the object id in the arguments.
 * onCreateDialog then binds the layout's views, wires the controls and asks the presenter to load,
 * and the presenter answers through applySettings and the hide and visibility callbacks. Saving
 * reads every checkbox and the periodic test spinner into one NotificationSettings for the
 * presenter, while the back button and back key go to presenter.onBack and presenter.onCancel.
 */
package fenvevo.Fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.ui.base.BaseDialogFragment;
import fenvevo.CustomInterface.CustomView;
import fenvevo.Fragments.phone.SettingsPresenter;
import fenvevo.Fragments.view.NotificationSettingsView;
import fenvevo.Fragments.view.NotificationSettingsView.NotificationSettings;
import fenvevo.manager.R;

public class NotificationSettingsDialogFragment extends BaseDialogFragment implements NotificationSettingsView {

    /**
     * Rows bound from the dialog layout by ButterKnife.bind in onCreateDialog; they are null
     * before that, so presenter callbacks that touch them must come after binding.
     */
    CustomView
            arm_ch,
            disarm_ch,
            alarm_ch,
            trouble_ch,
            call_ch,
            mand_ch,
            pgm_ch,
            bypass_ch,
            forward_ch,
            change_ch,
            period_ch,
            periodicTestSpinner,
            PushAlarm,
            PushArm,
            PushDisarm,
            PushBypass,
            PushTrouble,
            PushPgm,
            PushConnMonitoringAlarm;
    /**
     * Containers for the whole SMS and push sections, so one call hides every row inside them.
     */
    LinearLayout linearSMSNotifications;
    LinearLayout linearPushNotifications;

    private SettingsPresenter presenter;

    public static NotificationSettingsDialogFragment newInstance(SystemObjectStore objectStore) {
        NotificationSettingsDialogFragment f = new NotificationSettingsDialogFragment();
        Bundle b = new Bundle();
        // Only the object id is stored; onCreate rebuilds the store from it, so a fragment
        // recreated from its arguments gets the same object.
        b.putInt("nr", objectStore.getObjectId());
        f.setArguments(b);
        return f;
    }

    @Override
    public void hideSmsNotifications() {
        linearSMSNotifications.setVisibility(View.GONE);
    }

    @Override
    public void applySettings(NotificationSettings set) {
        arm_ch.setChecked(set.armChannel);
        disarm_ch.setChecked(set.disarmChannel);
        alarm_ch.setChecked(set.alarmChannel);
        trouble_ch.setChecked(set.troubleChannel);
        call_ch.setChecked(set.callChannel);
        mand_ch.setChecked(set.mandatoryChannel);
        pgm_ch.setChecked(set.pgmChannel);
        bypass_ch.setChecked(set.bypassChannel);
        forward_ch.setChecked(set.forwardChannel);
        period_ch.setChecked(set.periodChannel);
        // The period value goes to the row's right-hand text, not to a checkbox.
        periodicTestSpinner.setRightTextViewValue(set.periodSpin);


        // Push notifications
        PushAlarm.setChecked(set.pushAlarm);
        PushArm.setChecked(set.pushArm);
        PushDisarm.setChecked(set.pushDisarm);
        PushBypass.setChecked(set.pushBypass);
        PushTrouble.setChecked(set.pushTrouble);
        PushPgm.setChecked(set.pushPgm);
        PushConnMonitoringAlarm.setChecked(set.pushConnMonitoringAlarm);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to id 1 when the argument is missing.
        int i = getArguments().getInt("nr", 1);
        SystemObjectStore objectStore = new SystemObjectStore(getActivity(), i);
        CommandSender sender = new CommandSender(requireContext(), objectStore, hashCode());

        presenter = new SettingsPresenter(this, objectStore, sender);

    }

    @Override
    public void setPeriodicTestVisible(boolean show) {
        if (show) {
            periodicTestSpinner.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the spinner's space in the layout, unlike INVISIBLE.
            periodicTestSpinner.setVisibility(View.GONE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = View.inflate(requireContext(), R.layout.house_notification_dialog, null);
        Dialog settingsDialog = new Dialog(getActivity(),R.style.NoTitleDialogTheme);
        settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        settingsDialog.setCancelable(true);
        settingsDialog.setContentView(v);
        // Binding must follow setContentView and precede the listeners and loadSettings below,
        // since those use the bound fields.
        ButterKnife.bind(this, v);

        // The period checkbox is reported at once, not only on save, so the presenter can react
        // while the dialog is open.
        period_ch.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onPeriodChanged(isChecked);
            }
        });

        ImageButton back = settingsDialog.findViewById(R.id.bt_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.onBack();
            }
        });

        settingsDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        presenter.onCancel();
                    }
                }
                // Returning true for every key consumes them all, so the back key never cancels
                // the dialog by itself; only the up event calls onCancel, so one press reaches the
                // presenter once rather than twice for down and up.
                return true;
            }
        });

        TextView go = settingsDialog.findViewById(R.id.TextView08);
        go.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // collect settings and hand them to the presenter
                NotificationSettings set = new NotificationSettings(
                        arm_ch.isCheckBoxChecked(),
                        disarm_ch.isCheckBoxChecked(),
                        alarm_ch.isCheckBoxChecked(),
                        trouble_ch.isCheckBoxChecked(),
                        call_ch.isCheckBoxChecked(),
                        mand_ch.isCheckBoxChecked(),
                        pgm_ch.isCheckBoxChecked(),
                        bypass_ch.isCheckBoxChecked(),
                        forward_ch.isCheckBoxChecked(),
                        period_ch.isCheckBoxChecked(),
                        periodicTestSpinner.getSpinnerValueInt(),
                        PushAlarm.isCheckBoxChecked(),
                        PushArm.isCheckBoxChecked(),
                        PushDisarm.isCheckBoxChecked(),
                        PushBypass.isCheckBoxChecked(),
                        PushTrouble.isCheckBoxChecked(),
                        PushPgm.isCheckBoxChecked(),
                        PushConnMonitoringAlarm.isCheckBoxChecked()
                );
                // The constructor arguments are positional, so the order above must match
                // NotificationSettings and the order read back in applySettings.
                presenter.saveSettings(set);
            }
        });
        // Loading runs last, after all views are bound and listeners set, so the presenter's
        // callbacks find ready views.
        presenter.loadSettings();
        
        return settingsDialog;
    }

    @Override
    public void hideBypass() {
       bypass_ch.setVisibility(View.GONE);
    }

    @Override
    public void hidePushNotifications() {
        linearPushNotifications.setVisibility(View.GONE);
    }
}
