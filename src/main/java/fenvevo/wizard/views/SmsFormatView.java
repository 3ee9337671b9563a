/*
 * SMS format step view, adding default reset to download and refresh callbacks.
 */
package fenvevo.wizard.views;

import app.download.DownloadView;
import app.listeners.ResultListener;

public interface SmsFormatView extends DownloadView, ResultListener, Refreshable {
    void resetDefaults();
}
