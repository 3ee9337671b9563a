/*
 * Contract for the connection step's view: starting, stopping, showing DorvoTia and pushing the
 * combined connection state.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface ConnectionView extends ResultListener, Refreshable {
    void setOnlyBySms(boolean checked);
    void showDorvoTia();
    void start();

    /**
     * Sets all state in one call: broker and GSM status, info text, the three modes and the
     * next/note flags.
     */
    void setConnectionState(boolean broketConnected, boolean gsmConnected, String brokerInfo, String gsmInfo, boolean onlyBySms, boolean dataAndSms, boolean onlyByData, boolean enableAlarmNext, boolean showAlarmNote);

    void stop();

    void setGsmEnabled(boolean gsmAndSms);
}
