/*
 * Declares what a position screen must offer to the code driving it: address, loading, error and
 * retry state, status and title texts, timing values, map enabling, and route listener, on top of
 * StatusListener callbacks.
 */
package fenvevo.GswCan.Position.view;

import app.listeners.StatusListener;
import fenvevo.GswCan.Position.route.RouteSegment;

public interface PositionView extends StatusListener {
    void showAddress(String address);

    void showLoading();

    void setMapEnabled(boolean b);

    void showError(String s);

    void setListener(RouteSegment routeSegment);

    void setRetryVisible(boolean b);

    void setInterval(long interval);

    void setDelay(long delay);

    void showStatus(String intToHexString);

    void showTitle(String intToHexString);

    void showSubtitle(String intToHexString);

    void hideLoading();

    void showWarning(String intToHexString);
}
