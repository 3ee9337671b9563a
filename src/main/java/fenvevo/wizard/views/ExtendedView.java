/*
 * Marker that combines result, refresh and spinner callbacks in one view type.
 */
package fenvevo.wizard.views;

import app.alarm.ui.SpinnerListener;
import app.listeners.ResultListener;

public interface ExtendedView extends ResultListener, Refreshable, SpinnerListener {
}
