package app.download;

import app.ui.contract.ContextProvider;
import app.ui.contract.HostAlive;

/**
 * Describes the view functionality for the download flow.
 */
public interface DownloadView extends ContextProvider, HostAlive {

    /**
     * Called by the presenter only while the host is alive and a download is pending.
     */
    void onSuccess();

    void showError(String message);

}
