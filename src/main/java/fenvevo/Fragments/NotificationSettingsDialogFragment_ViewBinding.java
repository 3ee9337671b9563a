/*
 * Fills the notification dialog fragment's view fields from an inflated layout, looking each one
 * up by resource id and casting it to CustomView or LinearLayout. ButterKnife.bind(this, v) in the
 * fragment reaches this constructor, so every field is set before the fragment wires its
 * listeners.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

/**
 * The fields it assigns are package-private in the fragment, which this class needs since it sets
 * them directly.
 */
public class NotificationSettingsDialogFragment_ViewBinding implements Unbinder {
    /**
     * Each lookup is required: if the id is absent from the layout or the view has another type,
     * binding fails at once, and the quoted text names the field in that error.
     */
    public NotificationSettingsDialogFragment_ViewBinding(NotificationSettingsDialogFragment target, View source) {
        target.arm_ch = Utils.findRequiredViewAsType(source, R.id.arm_ch, "field 'arm_ch'", CustomView.class);
        target.disarm_ch = Utils.findRequiredViewAsType(source, R.id.disarm_ch, "field 'disarm_ch'", CustomView.class);
        target.alarm_ch = Utils.findRequiredViewAsType(source, R.id.alarm_ch, "field 'alarm_ch'", CustomView.class);
        target.trouble_ch = Utils.findRequiredViewAsType(source, R.id.trouble_ch, "field 'trouble_ch'", CustomView.class);
        target.call_ch = Utils.findRequiredViewAsType(source, R.id.call_ch, "field 'call_ch'", CustomView.class);
        target.mand_ch = Utils.findRequiredViewAsType(source, R.id.mand_ch, "field 'mand_ch'", CustomView.class);
        target.pgm_ch = Utils.findRequiredViewAsType(source, R.id.pgm_ch, "field 'pgm_ch'", CustomView.class);
        target.bypass_ch = Utils.findRequiredViewAsType(source, R.id.bypass_ch, "field 'bypass_ch'", CustomView.class);
        target.period_ch = Utils.findRequiredViewAsType(source, R.id.period_ch, "field 'period_ch'", CustomView.class);
        target.forward_ch = Utils.findRequiredViewAsType(source, R.id.forward_ch, "field 'forward_ch'", CustomView.class);
        target.change_ch = Utils.findRequiredViewAsType(source, R.id.change_ch, "field 'change_ch'", CustomView.class);
        // Field and id names differ here: periodicTestSpinner comes from PeriodSpinner01.
        target.periodicTestSpinner = Utils.findRequiredViewAsType(source, R.id.PeriodSpinner01, "field 'periodicTestSpinner'", CustomView.class);
        target.PushAlarm = Utils.findRequiredViewAsType(source, R.id.PushAlarm, "field 'PushAlarm'", CustomView.class);
        target.PushArm = Utils.findRequiredViewAsType(source, R.id.PushArm, "field 'PushArm'", CustomView.class);
        target.PushDisarm = Utils.findRequiredViewAsType(source, R.id.PushDisarm, "field 'PushDisarm'", CustomView.class);
        target.PushBypass = Utils.findRequiredViewAsType(source, R.id.PushBypass, "field 'PushBypass'", CustomView.class);
        target.PushTrouble = Utils.findRequiredViewAsType(source, R.id.PushTrouble, "field 'PushTrouble'", CustomView.class);
        target.PushPgm = Utils.findRequiredViewAsType(source, R.id.PushPgm, "field 'PushPgm'", CustomView.class);
        target.PushConnMonitoringAlarm = Utils.findRequiredViewAsType(source, R.id.PushConnMonitoringAlarm, "field 'PushConnMonitoringAlarm'", CustomView.class);
        // The two section containers come from ids LinearSMSNotifications and PushNotifications
        // and are what the fragment hides as whole sections.
        target.linearSMSNotifications = Utils.findRequiredViewAsType(source, R.id.LinearSMSNotifications, "field 'linearSMSNotifications'", LinearLayout.class);
        target.linearPushNotifications = Utils.findRequiredViewAsType(source, R.id.PushNotifications, "field 'linearPushNotifications'", LinearLayout.class);
    }

    /**
     * Nothing is cleared here, so the fragment's fields keep their views after unbinding.
     */
    @Override
    public void unbind() {
    }
}
