/*
 * Declares what the edit presenter calls on its screen: error markers for the name, number and
 * PIN, the visibility of the SIM, SMS and secondary sections, the SIM names, and one call that
 * delivers every stored setting.
 */
package fenvevo.EditObject.view;

import app.listeners.StatusListener;

public interface EditObjectView extends StatusListener {
    void setPhoneEnabled(boolean enabled);

    void showInvalidNumber();

    /**
     * Many parameters here are adjacent booleans and ints. A swapped argument in the presenter's
     * call still compiles, so keep the order in step with the caller.
     */
    void showSettings(String name, String pin, String phone, String balanceText, boolean smsDeliveryRequest, boolean encodePin, boolean dorvoTiaUsed, boolean commandConfirmation, boolean remTcpControl, boolean roaming, boolean sendEveryEvent, boolean sendOpenClose, int periodicTestPeriod, int ping, boolean sendRoute, int trackingAccuracy, boolean sendGpsInfo);

    void setAlarmTitle(String title);

    void showNameError();

    void setSimSectionVisible(boolean value);

    void showPinError();

    void showSingleSim();

    void showDualSim();

    void setServerUsed(boolean value);

    void setSimOne(String name);

    void setSimTwo(String name);

    void setSmsEnabled(boolean value);

    void setSecondaryVisible(boolean value);
}
