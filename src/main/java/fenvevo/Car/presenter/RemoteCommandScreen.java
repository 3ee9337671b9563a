/*
 * Builds the SMS codes for the remote command buttons from the stored SC_start, SC_add and
 * SC_block pairs, and passes flags, settings and sends on to the SettingsListener view. Each code
 * method takes one half of a stored "first/second" pair with firstPart or secondPart and appends
 * "#".
 */
package fenvevo.Car.presenter;

import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.presenter.NotificationPresenter;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import fenvevo.Car.view.SettingsListener;
import fenvevo.manager.AppConstants;

public class RemoteCommandScreen extends NotificationPresenter
{
    private final SettingsListener view4;

    public RemoteCommandScreen(SettingsListener settingListener, SystemObjectStore store, CommandSender commandSender)
    {
        super(settingListener, store, commandSender);

        this.view4 = settingListener;
    }

    public String heatOnCode()
    {
        String add = device.getStringSafe("SC_add", "*61*");
        return firstPart(add) + "#";
    }

    public String heatOffCode()
    { return secondPart(device.getStringSafe("SC_add", "*60*")) + "#"; }

    public String blockCode()
    { return firstPart(device.getStringSafe("SC_block", "*99*")) + "#"; }

    public String startCode()
    { return firstPart(device.getStringSafe("SC_start", "*G*")) + "#"; }

    public String stopCode()
    { return secondPart(device.getStringSafe("SC_start", "*Q*")) + "#"; }

    public String firstPart(String command)
    {
        if(command.length() > 6 && command.contains("*/*"))
        {
            return command.substring(0, command.indexOf("*/*") + 1);
        }
        return command;
    }

    public String buildCommand(boolean state)
    {
        return AppConstants.PREFIX_PANIC + (state ? "L" : "S") + AppConstants.PREFIX_HASH;
    }

    public String secondPart(String command)
    {
        if(command.length() > 6 && command.contains("*/*"))
        {
            return command.substring(command.indexOf("*/*") + 2, command.length());
        }
        return command;
    }

    public String unblockCode()
    {
        String block = device.getStringSafe("SC_block", "*90*");
        return secondPart(block) + "#";
    }

    /**
     * Each flag is true only when the pair is stored and is not "nu"; a missing key defaults to
     * "nu" and counts as off.
     */
    public void saveCommands()
    { view4.setFlags(!device.getStringSafe("SC_start", "nu").equals("nu"), !device.getStringSafe("SC_add", "nu").equals("nu"), !device.getStringSafe("SC_block", "nu").equals("nu")); }

    public void sendCommand(String command, CommandType commandType)
    {
        view4.showDefaultProgressDialog();
        sender.send(command, commandType);
    }

    public void applyState()
    {
        if(ObjectStatus.isGswOrGn8Module(device))
        {
            view4.applySettings(device);
        }
        else
            view4.saveSettings(device);
    }

    /**
     * The flags are updated first; clearState then runs only when isGswOrGn8Module is false.
     */
    public void saveAndApply()
    {
        saveCommands();
        if(!ObjectStatus.isGswOrGn8Module(device))
        {
            view4.clearState();
        }
    }
}
