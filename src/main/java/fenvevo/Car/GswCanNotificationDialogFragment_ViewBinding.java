/*
 * Copies nineteen views of the notification layout into fields of
 * GswCanNotificationDialogFragment: two LinearLayout sections and seventeen CustomView controls.
 * Each copy is a required lookup that throws if the id is missing or the view has a different
 * class. ButterKnife.bind in the fragment finds this class by the target's name plus _ViewBinding
 * and runs this constructor with the fragment and its inflated root.
 */
package fenvevo.Car;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class GswCanNotificationDialogFragment_ViewBinding implements Unbinder {

  public GswCanNotificationDialogFragment_ViewBinding(GswCanNotificationDialogFragment gswCanNotificationDialogFragment, View view) {
    // The two section containers are bound first only by position in this list; their order does
    // not matter, because every lookup stands alone.
    gswCanNotificationDialogFragment.linearSMSNotifications = Utils.findRequiredViewAsType(view, R.id.LinearSMSNotifications, "field 'linearSMSNotifications'", LinearLayout.class);
    gswCanNotificationDialogFragment.linearPushNotifications = Utils.findRequiredViewAsType(view, R.id.PushNotifications, "field 'linearPushNotifications'", LinearLayout.class);
    gswCanNotificationDialogFragment.PushAlarm = Utils.findRequiredViewAsType(view, R.id.PushAlarm, "field 'PushAlarm'", CustomView.class);
    gswCanNotificationDialogFragment.PushArm = Utils.findRequiredViewAsType(view, R.id.PushArm, "field 'PushArm'", CustomView.class);
    gswCanNotificationDialogFragment.PushDisarm = Utils.findRequiredViewAsType(view, R.id.PushDisarm, "field 'PushDisarm'", CustomView.class);
    gswCanNotificationDialogFragment.PushTrouble = Utils.findRequiredViewAsType(view, R.id.PushTrouble, "field 'PushTrouble'", CustomView.class);
    gswCanNotificationDialogFragment.PushPgm = Utils.findRequiredViewAsType(view, R.id.PushPgm, "field 'PushPgm'", CustomView.class);
    gswCanNotificationDialogFragment.PushConnMonitoringAlarm = Utils.findRequiredViewAsType(view, R.id.PushConnMonitoringAlarm, "field 'PushConnMonitoringAlarm'", CustomView.class);
    gswCanNotificationDialogFragment.cancall = Utils.findRequiredViewAsType(view, R.id.cancall_ch, "field 'cancall'", CustomView.class);
    gswCanNotificationDialogFragment.canmc = Utils.findRequiredViewAsType(view, R.id.canmc, "field 'canmc'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsAlarm = Utils.findRequiredViewAsType(view, R.id.cansmsAlarm, "field 'cansmsAlarm'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsArm = Utils.findRequiredViewAsType(view, R.id.cansmsArm, "field 'cansmsArm'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsDisarm = Utils.findRequiredViewAsType(view, R.id.cansmsDisarm, "field 'cansmsDisarm'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsTrouble = Utils.findRequiredViewAsType(view, R.id.cansmsTrouble, "field 'cansmsTrouble'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsStartHeat = Utils.findRequiredViewAsType(view, R.id.cansmsStartHeat, "field 'cansmsStartHeat'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsForward = Utils.findRequiredViewAsType(view, R.id.cansmsForward, "field 'cansmsForward'", CustomView.class);
    // canShortCall has no null initializer in the fragment, but like the others it is assigned
    // here before the fragment reads it.
    gswCanNotificationDialogFragment.canShortCall = Utils.findRequiredViewAsType(view, R.id.canShortCall, "field 'canShortCall'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsPeriodic = Utils.findRequiredViewAsType(view, R.id.cansmsPeriodic, "field 'cansmsPeriodic'", CustomView.class);
    gswCanNotificationDialogFragment.periodicSpin = Utils.findRequiredViewAsType(view, R.id.PeriodSpinner01, "field 'periodicSpin'", CustomView.class);
  }

    /**
     * Empty, so the fragment's fields keep their views after unbind.
     */
    @Override
    public void unbind() {
    }
}
