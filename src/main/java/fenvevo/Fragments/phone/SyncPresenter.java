/*
 * Starts a data download for one object through a DownloadPresenter supplied by the caller, which
 * also handles the results; no command sender is passed to the base presenter.
 */
package fenvevo.Fragments.phone;

import app.presenter.BasePresenter;
import app.prefs.SystemObjectStore;
import app.download.DownloadPresenter;
import fenvevo.Fragments.view.CombinedView;

public class SyncPresenter extends BasePresenter {
    private final CombinedView view;
    private final SystemObjectStore settings;
    private DownloadPresenter busSubscriber;

    public SyncPresenter(CombinedView view, SystemObjectStore settings, DownloadPresenter busSubscriber) {
        super(view, settings, null);
        this.view = view;
        this.settings = settings;
        this.busSubscriber = busSubscriber;
    }

    public void onSyncRequested() {
        // Shows progress first; the DownloadPresenter reports the outcome to the view later.
        view.showDefaultProgressDialog();
        busSubscriber.startDownload(settings);
    }
}
