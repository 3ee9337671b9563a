/*
 * Lets the user pick the code pair for each of three command groups: start/stop in SC_start,
 * heater on/off in SC_add and block/unblock in SC_block. Each choice is stored as a "first/second"
 * string, or "nu" for off, and the matching RateUnits entries are registered again. bindCommands
 * turns the stored strings into one boolean per option for the view. applyCommands does the
 * reverse and then calls the view's onSaveClick.
 */
package fenvevo.Car.presenter;

import app.command.CommandType;
import app.prefs.SystemObjectStore;
import app.presenter.NotificationPresenter;
import app.rate.RateUnits;
import app.sender.CommandSender;
import fenvevo.Car.view.CommandSettingsView;

public class CommandSettingsScreen extends NotificationPresenter
{
    /**
     * The same object that is passed to the superclass, kept as CommandSettingsView for
     * setCommandStates and onSaveClick.
     */
    private final CommandSettingsView view5;
    private RateUnits sender2;


    public CommandSettingsScreen(CommandSettingsView settingListener, SystemObjectStore store, CommandSender commandSender, RateUnits rateSender)
    {
        super(settingListener, store, commandSender);

        this.view5 = settingListener;
        this.sender2 = rateSender;
    }

    /**
     * Each group is an if/else chain, so the first true flag in parameter order wins and any later
     * ones are ignored. When no flag is set, the group is stored as "nu". The block chain checks
     * 99_90 first, while the start chain checks startStop and the heater chain checks 61_60 first.
     */
    public void applyCommands(boolean startStop, boolean start61_60, boolean start91_90, boolean start61_61, boolean start91_91, boolean start66_60, boolean start99_90, boolean add61_60, boolean add91_90, boolean add61_61, boolean add91_91, boolean add66_60, boolean add99_90, boolean block99_90, boolean block66_60, boolean block61_60, boolean block91_90, boolean block61_61, boolean block91_91)
    {
        if(startStop)
        {
            device.putObjectString("SC_start", "*G*/*Q*");
        }
        else
        if(start61_60)
        {
            device.putObjectString("SC_start", "*61*/*60*");
        }
        else
        if(start91_90)
        {
            device.putObjectString("SC_start", "*91*/*90*");
        }
        else
        if(start61_61)
        {
            device.putObjectString("SC_start", "*61*/*61*");
        }
        else
        if(start91_91)
        {
            device.putObjectString("SC_start", "*91*/*91*");
        }
        else
        if(start66_60)
        {
            device.putObjectString("SC_start", "*66*/*60*");
        }
        else
        if(start99_90)
        {
            device.putObjectString("SC_start", "*99*/*90*");
        }else
        {
            device.putObjectString("SC_start", "nu");
        }
        if(add61_60)
        {
            device.putObjectString("SC_add", "*61*/*60*");
        }
        else
        if(add91_90)
        {
            device.putObjectString("SC_add", "*91*/*90*");
        }
        else
        if(add61_61)
        {
            device.putObjectString("SC_add", "*61*/*61*");
        }
        else
        if(add91_91)
        {
            device.putObjectString("SC_add", "*91*/*91*");
        }
        else
        if(add66_60)
        {
            device.putObjectString("SC_add", "*66*/*60*");
        }
        else
        if(add99_90)
        {
            device.putObjectString("SC_add", "*99*/*90*");
        }
        else
        {
            device.putObjectString("SC_add", "nu");
        }

        if(block99_90)
        {
            device.putObjectString("SC_block", "*99*/*90*");
        }

        else
        if(block66_60)
        {
            device.putObjectString("SC_block", "*66*/*60*");
        }
        else
        if(block61_60)
        {
            device.putObjectString("SC_block", "*61*/*60*");
        }
        else
        if(block91_90)
        {
            device.putObjectString("SC_block", "*91*/*90*");
        }
        else
        if(block61_61)
        {
            device.putObjectString("SC_block", "*61*/*61*");
        }
        else
        if(block91_91)
        {
            device.putObjectString("SC_block", "*91*/*91*");
        }
        else
        {
            device.putObjectString("SC_block", "nu");
        }
        String start = this.device.getStringSafe("SC_start", "*G*/*Q*");
        if(start.equals("nu"))
        {
            this.sender2.removeRates(CommandType.StartEngine);
            this.sender2.removeRates(CommandType.StopEngine);
        }
        else
        {
            this.sender2.renameRates(start.substring(0, start.indexOf("/")).replaceAll("/", ""), CommandType.StartEngine);
            this.sender2.renameRates(start.substring(start.indexOf("/")).replaceAll("/", ""), CommandType.StopEngine);
        }

        String add = this.device.getStringSafe("SC_add", "*61*/*60*");
        if(add.equals("nu"))
        {
            this.sender2.removeRates(CommandType.HeatOn);
            this.sender2.removeRates(CommandType.HeatOff);
        }
        else
        {
            this.sender2.renameRates(add.substring(0, add.indexOf("/")).replaceAll("/", ""), CommandType.HeatOn);
            this.sender2.renameRates(add.substring(add.indexOf("/")).replaceAll("/", ""), CommandType.HeatOff);
        }

        String block = this.device.getStringSafe("SC_block", "*99*/*90*");
        if(block.equals("nu"))
        {
            this.sender2.removeRates(CommandType.Block);
            this.sender2.removeRates(CommandType.Unblock);
        }
        else
        {
            this.sender2.renameRates(block.substring(0, block.indexOf("/")).replaceAll("/", ""), CommandType.Block);
            this.sender2.renameRates(block.substring(block.indexOf("/")).replaceAll("/", ""), CommandType.Unblock);
        }
        this.view5.onSaveClick();
    }

    public void bindCommands()
    {
        String start = this.device.getStringSafe("SC_start", "*G*/*Q*");
        String add = this.device.getStringSafe("SC_add", "*61*/*60*");
        String block = this.device.getStringSafe("SC_block", "*99*/*90*");
        // The order differs from applyCommands. Here "nu" comes first in each group, 61_61 comes
        // before 91_90 in the start group, and the block group starts with 61_60, so edits must
        // follow the setCommandStates signature.
        this.view5.setCommandStates(start.equals("nu"), start.equals("*G*/*Q*") || start.isEmpty(), start.equals("*61*/*60*"), start.equals("*61*/*61*"), start.equals("*91*/*90*"), start.equals("*91*/*91*"), start.equals("*66*/*60*"), start.equals("*99*/*90*"), add.equals("nu"), add.equals("*61*/*60*") || add.isEmpty(), add.equals("*91*/*90*"), add.equals("*61*/*61*"), add.equals("*91*/*91*"), add.equals("*66*/*60*"), add.equals("*99*/*90*"), block.equals("nu"), block.equals("*61*/*60*"), block.equals("*91*/*90*"), block.equals("*61*/*61*"), block.equals("*91*/*91*"), block.equals("*66*/*60*"), block.equals("*99*/*90*") || block.isEmpty());
    }

}
