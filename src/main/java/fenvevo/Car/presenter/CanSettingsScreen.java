/*
 * Loads and saves the CAN engine-start settings of the inherited device object. loadCanSettings
 * builds the run-time choices, reads every stored value and passes them all to the SettingsState
 * view in one updateSettings call. saveCanSettings writes the user's values back and updates the
 * RateUnits entries for the start/stop, heater on/off and block/unblock command pairs. It then
 * builds the SMS command text from the store and sends it as CanSettings. The literal "nu" in
 * SC_start, SC_add or SC_block marks that pair as off. minuteOptions and timeLabels are filled by
 * loadCanSettings, so a save before any load falls back to 15 minutes.
 */
package fenvevo.Car.presenter;

import java.util.ArrayList;
import java.util.List;

import app.alarm2.SmsMessages;
import app.command.CommandType;
import app.presenter.NotificationPresenter;
import app.prefs.SystemObjectStore;
import app.rate.RateUnits;
import app.sender.CommandSender;
import app.util.ByteUtils;
import app.util.ObjectStatus;
import fenvevo.Car.view.SettingsState;
import fenvevo.manager.R;

public class CanSettingsScreen extends NotificationPresenter
{
    /**
     * The same object that is passed to the superclass, kept under its concrete type for calls
     * such as updateSettings, resetDefaults and commit.
     */
    private final SettingsState view6;
    /**
     * On each save it receives the codes parsed from the three SC_ pairs, or has a pair's two
     * rates removed when that pair is "nu".
     */
    private RateUnits sender3;
    /**
     * Parallel to timeLabels: entry i is the minute value stored in sHeaterTimeCan for spinner
     * position i, and 255 goes with the unlimited label.
     */
    private List<Integer> minuteOptions = new ArrayList<>(25);
    private List<String> timeLabels = new ArrayList<>(25);


    public CanSettingsScreen(SettingsState startListener, SystemObjectStore store, CommandSender commandSender, RateUnits rateSender)
    {
        super(startListener, store, commandSender);

        this.view6 = startListener;
        this.sender3 = rateSender;

    }

    /**
     * Maps the stored heater time to a spinner position. A value that does not parse, or is not
     * among minuteOptions, falls back to position 2, which is the 15-minute entry once the lists
     * hold 5, 10, 15 and so on. A stored "75" gives index 12.
     */
    private int selectedMinuteIndex()
    {
        String current = device.getStringSafe("sHeaterTimeCan", "15");
        int minute = ByteUtils.parseIntOrDefault(current, 15);

        return minuteOptions.contains(minute) ? minuteOptions.indexOf(minute) : 2;
    }

    /**
     * Appends 25 index-aligned entries to both lists: 11 five-minute steps (5 to 55), then 13
     * quarter-hour steps (60 to 240), then 255.
     */
    private void buildTimeOptions()
    {
        for (int i = 5; i < 60; i += 5)
        {
            minuteOptions.add(i);
            timeLabels.add(i + " " + view6.getContext().getString(R.string.CANMinutesShort));
        }

        // The loop stops at 240 because 255 is added separately. For example, 75 is labelled as 1
        // hour 15 minutes, while 120 is labelled only as 2 hours, since the minute part is added
        // only when it is not zero.
        for (int i = 60; i < 255; i += 15)
        {
            String label = "";
            int hours = i / 60;

            label += hours + " " + view6.getContext().getString(R.string.CANHours);

            int minutes = i % 60;
            if (minutes > 0)
                label = label + " " + minutes + " " + view6.getContext().getString(R.string.CANMinutesShort);

            minuteOptions.add(i);
            timeLabels.add(label);
        }

        minuteOptions.add(255);
        timeLabels.add(view6.getContext().getString(R.string.CANTimeUnlimited));
    }

    /**
     * sc1, sc5 and sc2 turn the start, heater and block pairs on or off, and timeOption is a
     * position in minuteOptions. The SMS text is built from the store only after every write and
     * rate update, so it carries this call's values.
     */
    public void saveCanSettings(boolean sc1, String canSSKD, boolean isCANStartVisible, boolean canWebasto, boolean canStartRemote, String canTimerStartDuration, int canTimerFrequency, boolean canTimerStartTime, String startTemperature, String startEngineTemperatureDuration, boolean canStartVoltage, String canStartVoltageDuration, String startVoltageMin, boolean canEnableCalendar, String canSSCD, boolean monday, String mondayTime, boolean tuesday, String tuesdayTime, boolean wednesday, String wednesdayTime, boolean thursday, String thursdayTime, boolean friday, String fridayTime, boolean saturday, String saturdayTime, boolean sunday, String sundayTime, boolean sc5, int timeOption, boolean sc2)
    {
        String command;
        if(sc1)
        {
            // A pair is stored as "first/second"; every reader compares against the literal "nu"
            // to treat the pair as off.
            device.putObjectString("SC_start", "*G*/*Q*");
        }
        else
        {
            device.putObjectString("SC_start", "nu");
        }
        device.putObjectString("CANSSKD", canSSKD);

        device.putObjectBoolean("CANStart", isCANStartVisible);
        device.putObjectBoolean("CANWebasto", canWebasto);

        // Keeps CAN start and Webasto exclusive of short SMS mode. Enabling either one clears
        // sShortCan, and NotificationSettingsScreen clears both when sShortCan is set.
        if(isCANStartVisible == true || canWebasto == true)
        {
            this.device.putObjectBoolean("sShortCan", false);
        }
        device.putObjectBoolean("CANRemEngStart", canStartRemote);
        device.putObjectString("CANRemEngStartDur", canTimerStartDuration);
        device.putObjectInt("CANRemEngStartInt", canTimerFrequency);

        device.putObjectBoolean("CANTempEngStart", canTimerStartTime);
        device.putObjectString("CANEngStartTemp", startTemperature);
        device.putObjectString("CANEngStartTempDur", startEngineTemperatureDuration);

        device.putObjectBoolean("CANVolEngStart", canStartVoltage);
        device.putObjectString("CANVolEngStartVolDur", canStartVoltageDuration);
        device.putObjectString("CANVolEngStartLow", startVoltageMin);
        device.putObjectBoolean("CANCalendar", canEnableCalendar);
        device.putObjectString("CANSSCD", canSSCD);

        device.putObjectBoolean("CANPirmadienisTimeUsed", monday);
        device.putObjectString("CANPirmadienisTime", mondayTime);

        device.putObjectBoolean("CANAntradienisTimeUsed", tuesday);
        device.putObjectString("CANAntradienisTime", tuesdayTime);

        device.putObjectBoolean("CANTreciadienisTimeUsed", wednesday);
        device.putObjectString("CANTreciadienisTime", wednesdayTime);

        device.putObjectBoolean("CANKetvirtadienisTimeUsed", thursday);
        device.putObjectString("CANKetvirtadienisTime", thursdayTime);

        device.putObjectBoolean("CANPenktadienisTimeUsed", friday);
        device.putObjectString("CANPenktadienisTime", fridayTime);

        device.putObjectBoolean("CANSestadienisTimeUsed", saturday);
        device.putObjectString("CANSestadienisTime", saturdayTime);

        device.putObjectBoolean("CANSekmadienisTimeUsed", sunday);
        device.putObjectString("CANSekmadienisTime", sundayTime);

        // This must come after the flags above are written, so that turning off the start pair
        // overrides the individual start options. The durations and weekday times stay stored.
        if(!sc1)
        {
            device.putObjectBoolean("CANStart", false);
            device.putObjectBoolean("CANRemEngStart", false);
            device.putObjectBoolean("CANTempEngStart", false);
            device.putObjectBoolean("CANVolEngStart", false);
            device.putObjectBoolean("CANCalendar", false);
        }

        if(sc5)
        {
            device.putObjectString("SC_add", "*61*/*60*");
        }
        else
        {
            device.putObjectString("SC_add", "nu");
        }

        int intTime;

        // Any index at or past the end saves 15 minutes, which covers every index while the lists
        // are empty. For example, 12 saves 75 and 24 saves 255. timeOption must not be negative,
        // because get throws for it.
        if (timeOption < minuteOptions.size())
            intTime = minuteOptions.get(timeOption);
        else
            intTime = 15;

        device.putObjectString("sHeaterTimeCan", String.valueOf(intTime));

        if(sc2)
        {
            device.putObjectString("SC_block", "*99*/*90*");
        }
        else
        {
            device.putObjectString("SC_block", "nu");
        }
        String start = this.device.getStringSafe("SC_start", "*G*/*Q*");
        if(start.equals("nu"))
        {
            this.sender3.removeRates(CommandType.StartEngine);
            this.sender3.removeRates(CommandType.StopEngine);
        }
        else
        {
            this.sender3.renameRates(start.substring(0, start.indexOf("/")).replaceAll("/", ""), CommandType.StartEngine);
            sender3.renameRates(start.substring(start.indexOf("/")).replaceAll("/", ""), CommandType.StopEngine);
        }

        String add = this.device.getStringSafe("SC_add", "*61*/*60*");
        if(add.equals("nu"))
        {
            this.sender3.removeRates(CommandType.HeatOn);
            this.sender3.removeRates(CommandType.HeatOff);
        }
        else
        {
            this.sender3.renameRates(add.substring(0, add.indexOf("/")).replaceAll("/", ""), CommandType.HeatOn);
            sender3.renameRates(add.substring(add.indexOf("/")).replaceAll("/", ""), CommandType.HeatOff);
        }

        String block = this.device.getStringSafe("SC_block", "*99*/*90*");
        if(block.equals("nu"))
        {
            this.sender3.removeRates(CommandType.Block);
            this.sender3.removeRates(CommandType.Unblock);
        }
        else
        {
            this.sender3.renameRates(block.substring(0, block.indexOf("/")).replaceAll("/", ""), CommandType.Block);
            this.sender3.renameRates(block.substring(block.indexOf("/")).replaceAll("/", ""), CommandType.Unblock);
        }
        command = SmsMessages.buildCanStartCommand(view6.getContext(), device);
        view6.commit();
        view6.showDefaultProgressDialog();
        sender.send(command, CommandType.CanSettings, false);
    }

    /**
     * When the object is not ready for GSM, the view first resets to its defaults, but the stored
     * values are still read and pushed to it afterwards.
     */
    public void loadCanSettings()
    {
        if (!ObjectStatus.isReadyForGsm(device))
        {
            // object not ready for GSM: show the default values
            view6.resetDefaults();
        }

        // Must run before selectedMinuteIndex, which looks the stored minutes up in the lists
        // built here.
        buildTimeOptions();
        int timePosition = selectedMinuteIndex();

        // The arguments are positional and in a different order from saveCanSettings; for example,
        // each duration comes before its enable flag. A missing SC_ key defaults to "nu" and so
        // shows that pair as off. Weekdays default to enabled at 08:00, and the low-voltage
        // default uses a decimal comma.
        view6.updateSettings(!this.device.getStringSafe("SC_start", "nu").equals("nu"), this.device
                .getStringSafe("CANSSKD", "15"), this.device.getBooleanSafe("CANStart", false), this.device
                .getStringSafe("CANRemEngStartDur", "15"), this.device.getIntSafe("CANRemEngStartInt", 6), this.device
                .getBooleanSafe("CANRemEngStart", false), this.device.getStringSafe("CANEngStartTempDur", "15"), this.device
                .getStringSafe("CANEngStartTemp", "-20"), this.device.getBooleanSafe("CANTempEngStart", false), this.device
                .getStringSafe("CANVolEngStartVolDur", "15"), this.device.getStringSafe("CANVolEngStartLow", "11,5"), this.device
                .getBooleanSafe("CANVolEngStart", false), this.device.getBooleanSafe("CANCalendar", false), this.device
                .getStringSafe("CANSSCD", "15"), this.device.getStringSafe("CANPirmadienisTime", "08:00"), this.device
                .getBooleanSafe("CANPirmadienisTimeUsed", true), this.device.getStringSafe("CANAntradienisTime", "08:00"), this.device
                .getBooleanSafe("CANAntradienisTimeUsed", true), this.device.getStringSafe("CANTreciadienisTime", "08:00"), this.device
                .getBooleanSafe("CANTreciadienisTimeUsed", true), this.device.getStringSafe("CANKetvirtadienisTime", "08:00"), this.device
                .getBooleanSafe("CANKetvirtadienisTimeUsed", true), this.device.getStringSafe("CANPenktadienisTime", "08:00"), this.device
                .getBooleanSafe("CANPenktadienisTimeUsed", true), this.device.getStringSafe("CANSestadienisTime", "08:00"), this.device
                .getBooleanSafe("CANSestadienisTimeUsed", true), this.device.getStringSafe("CANSekmadienisTime", "08:00"), this.device
                .getBooleanSafe("CANSekmadienisTimeUsed", true), !this.device.getStringSafe("SC_add", "nu").equals("nu"), this.device
                .getStringSafe("sHeaterTimeCan", "15"), this.device.getBooleanSafe("CANWebasto", false), !this.device.getStringSafe("SC_block", "nu").equals("nu"),
                timeLabels.toArray(new String[timeLabels.size()]), timePosition);
    }
}
