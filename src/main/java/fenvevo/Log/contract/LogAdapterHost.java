/*
 * Contract through which a log list adapter asks its host for items and header checks by position,
 * for display and connection flags, scrolling, and the shared store and fragment manager.
 */
package fenvevo.Log.contract;

import androidx.fragment.app.FragmentManager;

import app.prefs.SystemObjectStore;

import fenvevo.Log.unit.FullLogUnit;

public interface LogAdapterHost {
    boolean isTabletMode();

    boolean hasTcp();

    FullLogUnit getItem(int position);

    boolean isHeader(int position);

    void scheduleScrollTo(long id, boolean enabled);

    SystemObjectStore getSystemObjectStore();

    FragmentManager getFragmentManager();
}
