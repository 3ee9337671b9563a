/*
 * View for the connection-mode step that ConnectionPresenter drives. It holds checkbox state for
 * the three modes, enable flags for the SMS and data groups and Next, and the reporting option
 * values.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface SmsSettingsView extends ResultListener, Refreshable {

    void setOnlyBySms(boolean checked);

    void setSmsAndGsm(boolean checked);

    /**
     * loadSettings fills these by position from the device store's getters, in the order the
     * parameters are listed.
     */
    void applyOptions(boolean tcpKeepAlive, boolean autoReconnect, boolean ntpWifi, boolean keepAliveOpt, int lanPort, int gpsPort, boolean smsLogging, int trackingAccuracy, boolean outgoingEncrypted);

    void setSmsEnabled(boolean gsmAndSms);

    void setDataAndSms(boolean checked);

    void setDataEnabled(boolean gsmAndSms);

    void setEnableNext(boolean checked);

    void setOnlyByData(boolean checked);
}
