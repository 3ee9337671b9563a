package fenvevo.Car;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class GswCanNotificationDialogFragment_ViewBinding implements Unbinder {

  public GswCanNotificationDialogFragment_ViewBinding(GswCanNotificationDialogFragment gswCanNotificationDialogFragment, View view) {
    gswCanNotificationDialogFragment.linearSMSNotifications = Utils.d(view, R.id.LinearSMSNotifications, "field 'linearSMSNotifications'", LinearLayout.class);
    gswCanNotificationDialogFragment.linearPushNotifications = Utils.d(view, R.id.PushNotifications, "field 'linearPushNotifications'", LinearLayout.class);
    gswCanNotificationDialogFragment.PushAlarm = Utils.d(view, R.id.PushAlarm, "field 'PushAlarm'", CustomView.class);
    gswCanNotificationDialogFragment.PushArm = Utils.d(view, R.id.PushArm, "field 'PushArm'", CustomView.class);
    gswCanNotificationDialogFragment.PushDisarm = Utils.d(view, R.id.PushDisarm, "field 'PushDisarm'", CustomView.class);
    gswCanNotificationDialogFragment.PushTrouble = Utils.d(view, R.id.PushTrouble, "field 'PushTrouble'", CustomView.class);
    gswCanNotificationDialogFragment.PushPgm = Utils.d(view, R.id.PushPgm, "field 'PushPgm'", CustomView.class);
    gswCanNotificationDialogFragment.PushConnMonitoringAlarm = Utils.d(view, R.id.PushConnMonitoringAlarm, "field 'PushConnMonitoringAlarm'", CustomView.class);
    // The id cancall_ch differs from the field name cancall.
    gswCanNotificationDialogFragment.cancall = Utils.d(view, R.id.cancall_ch, "field 'cancall'", CustomView.class);
    gswCanNotificationDialogFragment.canmc = Utils.d(view, R.id.canmc, "field 'canmc'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsAlarm = Utils.d(view, R.id.cansmsAlarm, "field 'cansmsAlarm'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsArm = Utils.d(view, R.id.cansmsArm, "field 'cansmsArm'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsDisarm = Utils.d(view, R.id.cansmsDisarm, "field 'cansmsDisarm'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsTrouble = Utils.d(view, R.id.cansmsTrouble, "field 'cansmsTrouble'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsStartHeat = Utils.d(view, R.id.cansmsStartHeat, "field 'cansmsStartHeat'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsForward = Utils.d(view, R.id.cansmsForward, "field 'cansmsForward'", CustomView.class);
    // canShortCall has no null initializer in the fragment but is bound like the others.
    gswCanNotificationDialogFragment.canShortCall = Utils.d(view, R.id.canShortCall, "field 'canShortCall'", CustomView.class);
    gswCanNotificationDialogFragment.cansmsPeriodic = Utils.d(view, R.id.cansmsPeriodic, "field 'cansmsPeriodic'", CustomView.class);
    // PeriodSpinner01 is bound as a CustomView, matching periodicSpin's declared type.
    gswCanNotificationDialogFragment.periodicSpin = Utils.d(view, R.id.PeriodSpinner01, "field 'periodicSpin'", CustomView.class);
  }
}
