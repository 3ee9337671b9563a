/*
 * Joins the download view and status listener contracts into one type, adding no methods.
 */
package fenvevo.Fragments.view;

import app.download.DownloadView;
import app.listeners.StatusListener;

public interface CombinedView extends DownloadView, StatusListener {
}
