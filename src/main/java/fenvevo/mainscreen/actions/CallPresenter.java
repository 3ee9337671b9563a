/*
 * Handles calling the object's stored phone number and setting whether the call button is enabled;
 * ArmPresenter extends it. makeCall reads the number from the device, records an AppCall command
 * and dials through DialHelper, reporting failures on the screen. toggleSimTalk sets the call
 * button from the device's SC_talkInSIM flag.
 */
package fenvevo.mainscreen.actions;

import app.alarm2.DialHelper;
import app.callback.ResultCallback;
import app.callback.Startable;
import app.command.CommandType;
import app.presenter.MenuPresenter;
import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandSender;
import app.util.ObjectStatus;

import fenvevo.mainscreen.contract.MainScreenListener;

public class CallPresenter extends MenuPresenter {
    private final MainScreenListener screen;

    public CallPresenter(MainScreenListener presenterScreen, SystemObjectStore mScobject, CommandSender commandSender, RateUnits mRateUnit) {
        super(presenterScreen, mScobject, commandSender, mRateUnit);
        this.screen = presenterScreen;
    }

    public void makeCall() {
        // The anonymous Startable is created and its start() is invoked at once.
        new Startable() {
            @Override
            public void start() {
                // A missing SC_tel yields an empty string, which is passed to dialNumber as it is.
                String phone = device.getStringSafe("SC_tel", "");
                // The call is recorded through commandSender before dialing, so it is logged even
                // if dialing later fails.
                commandSender.addCommand("Call", 0, CommandType.AppCall);
                DialHelper.dialNumber(screen.getContext(), device, phone, new ResultCallback() {
                    @Override
                    public void onSuccess(SystemObjectStore s, String number) {
                    }

                    @Override
                    public void onFailure(SystemObjectStore s, String message) {
                        screen.showError3(message);
                    }
                });
            }
        }.start();
    }

    public void onReset() {
        screen.showStatus(device);
    }

    public void toggleSimTalk() {
        // ensureConnectionFlags runs on the device before SC_talkInSIM is read.
        ObjectStatus.ensureConnectionFlags(device);
        // A missing flag reads as true, which enables the call button.
        boolean isReady = device.getBooleanSafe("SC_talkInSIM", true);
        screen.setCallEnabled(isReady);
    }

}
