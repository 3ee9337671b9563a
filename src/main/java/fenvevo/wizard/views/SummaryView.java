/*
 * Summary step view: toggles visibility, refreshes, and shows Bluetooth info, SMS, DorvoTia and
 * GSM status with a title.
 */
package fenvevo.wizard.views;

import app.listeners.ResultListener;

public interface SummaryView extends ResultListener, Refreshable {
    void setSummaryVisible(boolean visible);

    void refreshSummary();

    void showSummaryDetails(String btInfo, boolean smsEnabled, boolean dorvoTia, boolean gsmConnected, String title);
}
