package fenvevo.Car.view;

import app.listeners.StatusListener;

/**
 * View of the car notification settings: push flags, SMS/call flags and the periodic report
 * period, with the push, SMS and period sections shown or hidden.
 */
public interface CanNotificationView extends StatusListener {
    void setNotificationStates(boolean pushAlarm, boolean pushArm, boolean pushDisarm,
                               boolean pushTrouble, boolean pushPgm, boolean pushOnOff,
                               boolean cancall, boolean canmc,
                               boolean cansmsAlarm, boolean cansmsArm, boolean cansmsDisarm,
                               boolean cansmsTrouble, boolean cansmsStartHeat, boolean cansmsForward,
                               boolean cansmsShortCall, boolean cansmsPeriodic,
                               int spinnervalue);

    void setPushNotificationsVisible(boolean visible);

    void setSmsNotificationsVisible(boolean visible);

    void setPeriodicSpinVisible(boolean visible);
}
