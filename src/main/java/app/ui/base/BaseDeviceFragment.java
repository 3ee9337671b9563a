/*
 * Implements two ExtendedListener callbacks. onConnected casts the host activity to prTabai, so
 * any other host fails, and turns smart mode on for the device. onError opens the log activity
 * with the error text.
 */
package app.ui.base;

import app.prefs.SystemObjectStore;
import app.listeners.ExtendedListener;

import fenvevo.application.prTabai;
import fenvevo.mainscreen.launcher.ActivityLauncher;

public abstract class BaseDeviceFragment extends BaseFragment implements ExtendedListener {

    @Override
    public void onConnected(SystemObjectStore device) {
        ((prTabai) getActivity()).setSmartMode(device, true);
    }


    @Override
    public void onError(SystemObjectStore device, String error) {
        ActivityLauncher.startLogActivity(getActivity(), device, error);
    }

}
