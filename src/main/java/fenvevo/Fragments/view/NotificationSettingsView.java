package fenvevo.Fragments.view;

import app.listeners.StatusListener;

/**
 * View of the house notification settings: SMS channels, the periodic test period and push
 * flags, with sections that can be hidden.
 */
public interface NotificationSettingsView extends StatusListener {
    void hideSmsNotifications();

    void applySettings(NotificationSettings settings);

    void setPeriodicTestVisible(boolean show);

    void hideBypass();

    void hidePushNotifications();

    /**
     * One snapshot of the settings, in the order the dialog lists them. changeChannel has no
     * constructor argument and stays false.
     */
    class NotificationSettings {
        public final boolean armChannel;
        public final boolean disarmChannel;
        public final boolean alarmChannel;
        public final boolean troubleChannel;
        public final boolean callChannel;
        public final boolean mandatoryChannel;
        public final boolean pgmChannel;
        public final boolean bypassChannel;
        public final boolean forwardChannel;
        public boolean changeChannel;
        public final boolean periodChannel;
        public final int periodSpin;
        public final boolean pushAlarm;
        public final boolean pushArm;
        public final boolean pushDisarm;
        public final boolean pushBypass;
        public final boolean pushTrouble;
        public final boolean pushPgm;
        public final boolean pushConnMonitoringAlarm;

        public NotificationSettings(boolean armChannel, boolean disarmChannel, boolean alarmChannel,
                                    boolean troubleChannel, boolean callChannel, boolean mandatoryChannel,
                                    boolean pgmChannel, boolean bypassChannel, boolean forwardChannel,
                                    boolean periodChannel, int periodSpin, boolean pushAlarm, boolean pushArm,
                                    boolean pushDisarm, boolean pushBypass, boolean pushTrouble, boolean pushPgm,
                                    boolean pushConnMonitoringAlarm) {
            this.armChannel = armChannel;
            this.disarmChannel = disarmChannel;
            this.alarmChannel = alarmChannel;
            this.troubleChannel = troubleChannel;
            this.callChannel = callChannel;
            this.mandatoryChannel = mandatoryChannel;
            this.pgmChannel = pgmChannel;
            this.bypassChannel = bypassChannel;
            this.forwardChannel = forwardChannel;
            this.periodChannel = periodChannel;
            this.periodSpin = periodSpin;
            this.pushAlarm = pushAlarm;
            this.pushArm = pushArm;
            this.pushDisarm = pushDisarm;
            this.pushBypass = pushBypass;
            this.pushTrouble = pushTrouble;
            this.pushPgm = pushPgm;
            this.pushConnMonitoringAlarm = pushConnMonitoringAlarm;
        }
    }
}
