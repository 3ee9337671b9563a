/*
 * Drives a single data download. startDownload sends the request through ObjectSync and starts a
 * timeout. The outcome arrives as a RegistrationResult passed to onDataEvent, as a send failure,
 * or as the timeout firing. Each of these paths ends in finishDownload, and the waitingForData
 * flag lets that run only once per start. Sticky RegistrationResult events are removed at
 * construction, start, finish and cancel, so an older result is not delivered again.
 */
package app.download;

import timber.log.Timber;

import app.callback.ResultCallback;
import app.model2.RegistrationResult;
import app.prefs.SystemObjectStore;
import app.util.ObjectSync;

import org.greenrobot.eventbus.EventBus;

import fenvevo.manager.R;

public class DownloadPresenter implements TimeoutTimer.TimeoutListener {

    private final TimeoutTimer timeout;
    private final DownloadView view;
    private SystemObjectStore data;
    /**
     * Set by startDownload and cleared by finishDownload or cancel; a late event or timeout after
     * that is ignored.
     */
    private boolean waitingForData = false;

    public DownloadPresenter(DownloadView view, TimeoutTimer timeout) {
        this.view = view;
        this.timeout = timeout;
        this.timeout.setListener(this);
        clearDataEvent();
    }


    private void finishDownload(boolean success, String message) {

        // When the host is gone nothing is touched, so the flag and the timer stay as they are.
        if (!view.isActivityAlive()) {
            return;
        }

        if (waitingForData == false) {
            return;
        }
        waitingForData = false;
        try {
            timeout.cancel();
            if (success) {
                view.onSuccess();
            } else {
                String error = view.getContext().getString(R.string.wiz_data_failed_to_download);
                // A non-empty message from the send failure or the response replaces the default
                // download-failed text.
                if (!message.isEmpty()) {
                    error = message;
                }
                view.showError(error);
            }
            clearDataEvent();
        } catch (Exception e) {
            Timber.i(e);
        }
    }

    private void clearDataEvent() {
        EventBus.getDefault().removeStickyEvent(RegistrationResult.class);
    }

    @Override
    public void onTimeout() {
        finishDownload(false, "");
    }

    public void cancel() {
        waitingForData = false;
        clearDataEvent();
        if (timeout != null) {
            timeout.cancel();
        }
    }

    public void startDownload(final SystemObjectStore data) {
        Timber.i("Get Data. Nr: %d", data.getObjectId());
        this.data = data;
        waitingForData = true;

        // Cancelling before starting removes any timeout left from an earlier start, so only one
        // is pending.
        timeout.cancel();
        timeout.start();
        clearDataEvent();

        ObjectSync.sendCommand(view.getContext(), data, new ResultCallback() {
            @Override
            public void onSuccess(SystemObjectStore store, String message) {
            }

            @Override
            public void onFailure(SystemObjectStore store, String message) {
                finishDownload(false, message);
            }
        });
    }

    /**
     * Event handler for the data download result.<br>
     * Call this method when you get an event on an EventBus
     * @param response Response from EventBus
     */
    public void onDataEvent(RegistrationResult response) {
        // Responses for another object id, or arriving before any download started, are ignored.
        if ((response != null) && (data != null) && data.isSameObjectId(response.target)) {
            finishDownload(response.acknowledged, response.message);
        }
    }

}
