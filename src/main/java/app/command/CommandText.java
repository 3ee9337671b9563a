/*
 * Builds user-facing text for commands: a title for the command type, and a list of the
 * partitions, PGM outputs or zones a command targets. commandText removes the stored SC pin from
 * the front of the command string and hands the rest to targetText. targetText dispatches by type
 * to a partition, PGM or zone helper. Names come from the SystemObjectStore, fall back to
 * localized default titles with the number appended, and are joined with ", ". titleFor maps each
 * CommandType to a string resource and reads the command string only for PGM and Bypass.
 */
package app.command;

import android.content.Context;
import android.text.format.Time;

import app.items.ItemBase;
import app.items.ItemRepository;
import app.items.PartitionItem;
import app.prefs.SystemObjectStore;
import app.util.Strings;

import java.util.List;

import fenvevo.manager.R;

public class CommandText {

    public static String commandText(Context context, SystemObjectStore data, Command command) {

        String text;
        CommandType type = command.getRateType();

        // The leading pin is removed before parsing, so only the command body reaches the target
        // helpers.
        text = targetText(context, data, command.getRateType(), stripPrefix(data, command.getCommand()));

        // Only these eight types keep the target text; every other type returns an empty string.
        switch (type) {
            case Away:
            case Vacation:
            case Night:
            case Stay:
            case Disarm:
            case PGM:
            case Bypass:
            case UnBypass:
                break;
            default:
                text = "";
                break;
        }

        return text;

    }

    /**
     * Returns local time as a twelve-digit number made of year, month, day, hour and minute, so
     * later times compare as larger numbers.
     */
    public static long currentTimeStamp() {
        Time aTime = new Time();
        aTime.setToNow();
        return Long.parseLong(aTime.format("%Y%m%d%H%M"));
    }

    /**
     * Describes the targets (partitions, PGMs or zones) of a command.
     */
    public static String targetText(Context context, SystemObjectStore data, CommandType type, String command) {

        String text = "";
        // The five arming and disarming types share the partition path. CanArm is not among them
        // and falls through to an empty result.
        if (type.equals(CommandType.Away) || type.equals(CommandType.Vacation) || type.equals(CommandType.Night) || type.equals(CommandType.Stay) || type.equals(CommandType.Disarm)) {
            // Systems without partitions or with all 8 partitions get no partition text
            List<PartitionItem> partitions = ItemRepository.loadPartitions(data);
            boolean singlePartitionSystem = false;
            if (partitions.isEmpty()) {
                singlePartitionSystem = true;
            } else {
                if (partitions.size() == 8) {
                    singlePartitionSystem = true;
                }
            }
            if (!singlePartitionSystem) {
                command = Strings.digitsOnly(command);
                text = partitionText(context, data, command);
            }
        } else if (type.equals(CommandType.PGM)) {
            // PGM commands list outputs, while bypass and unbypass commands list zones. Any other
            // type leaves the text empty.
            text = pgmText(context, data, command);
        } else if (type.equals(CommandType.Bypass) || type.equals(CommandType.UnBypass)) {
            text = zoneText(context, data, command);
        }

        return text;
    }

    private static String partitionText(Context context, SystemObjectStore data, String partitionNumbersCommand) {
        StringBuilder text = new StringBuilder();
        String splitText = "";
        String separator = ".";

        // The configured partitions decide both the whole-system test and which requested numbers
        // get a name.
        List<PartitionItem> listOfPartitionItems = ItemRepository.loadPartitions(data);
        List<Integer> partitionItems = Strings.collectNumbersMatchingSplit(partitionNumbersCommand, separator, "");

        // If the request has as many numbers as there are partitions and covers every partition
        // index, the command acts on the whole system and no list is shown. For example, with
        // partitions 1, 2 and 3, request 1.2.3 gives an empty string, while request 1.3 gives two
        // names.
        boolean wholeSystemWouldBeArmed = true;
        if (listOfPartitionItems.size() == partitionItems.size()) {
            for (PartitionItem iPartition : listOfPartitionItems) {
                if (!partitionItems.contains(iPartition.getIndex())) {
                    wholeSystemWouldBeArmed = false;
                    break;
                }
            }
            if (wholeSystemWouldBeArmed) {
                return "";
            }
        }

        // Numbers outside 1 to 8, or without a configured partition, are skipped. A number
        // repeated in the request is named each time it appears.
        for (Integer partitionNumber : partitionItems) {
            if (partitionNumber > 0 && partitionNumber <= 8) {
                for (ItemBase item : listOfPartitionItems) {
                    if (item.getIndex() == partitionNumber) {
                        text.append(splitText);
                        // The stored partition name is looked up by number, with the localized
                        // partition title passed as the fallback.
                        String partitionTitle = ItemRepository.getPartitionName(data, partitionNumber, context.getString(R.string.ItemType_PartitionTitle));

                        text.append(partitionTitle);
                        // The separator is set only after the first name, so no leading comma
                        // appears; pgmText and zoneText use the same pattern.
                        splitText = ", ";
                    }
                }
            }
        }

        return text.toString();
    }

    private static String pgmText(Context context, SystemObjectStore data, String dataByte9) {
        List<Integer> pgms;
        String pgmTitle;
        String splitText = "";
        String separator = ".";
        String defaultName;
        int maxPGMNumber = 16;

        // Numbers are collected from the command with "." passed as the separator, and only 1 to
        // 16 are named.
        pgms = Strings.collectNumbersMatching(dataByte9, separator);

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pgms.size(); i++) {
            int name = pgms.get(i);
            if (name > 0 && name <= maxPGMNumber) {
                defaultName = context.getString(R.string.ItemType_PGMTitle) + " " + name;
                // Custom names are stored under keys such as "O3" for output 3. Without one, the
                // default is the PGM title followed by a space and the number.
                String key = "O" + name;
                pgmTitle = data.getLinkString(key, defaultName);

                text.append(splitText);
                text.append(pgmTitle);
                splitText = ", ";
            }
        }

        return text.toString();
    }

    private static String zoneText(Context context, SystemObjectStore data, String dataByte9) {
        List<Integer> zones;
        String zoneTitle;
        String splitText = "";
        String defaultName;
        int maxZoneNumber = 64;

        // Here "\\d" is passed instead of the "." used for PGMs, and zone numbers 1 to 64 are
        // accepted.
        zones = Strings.collectNumbersMatching(dataByte9, "\\d");

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < zones.size(); i++) {
            int id = zones.get(i);
            if (id > 0 && id <= maxZoneNumber) {
                defaultName = context.getString(R.string.ItemType_ZoneTitle) + " " + id;
                // Zone names use keys such as "Z12" for zone 12, falling back to the zone title
                // followed by the number.
                String key = "Z" + id;
                zoneTitle = data.getLinkString(key, defaultName);

                text.append(splitText);
                text.append(zoneTitle);
                splitText = ", ";
            }
        }

        return text.toString();
    }


    /**
     * Method to get user friendly names for command types
     *
     * @param context context
     * @param _type   command type
     * @return String
     */
    public static String getTypeTitle(Context context, CommandType _type) {
        // With an empty command string, the PGM title falls back to the generic on/off text and
        // the Bypass title to the plain bypassed text.
        return titleFor(context, _type, "");
    }


    private static String titleFor(Context context, CommandType _type, String _command) {
        String result = "";
        switch (_type) {
            case Away:
                result = context.getString(R.string.Arm);
                break;
            case Vacation:
                result = context.getString(R.string.Arm);
                break;
            case Night:
                result = context.getString(R.string.Arm);
                break;
            case Stay:
                result = context.getString(R.string.Arm);
                break;
            case Disarm:
                result = context.getString(R.string.Disarm);
                break;
            case PGM:
                // These are substring checks on the raw command. "ON" is tested before "OF", so a
                // command containing both reads as turn on.
                if (_command.contains("ON"))
                    result = context.getString(R.string.turnON);
                else if (_command.contains("OF"))
                    result = context.getString(R.string.turnOFF);
                else result = context.getString(R.string.turn_on_off);
                break;
            case Bypass:
                // "U" is tested before "BF", so any command containing U gets the unbypassed title
                // even when BF is present too.
                if (_command.contains("U"))
                    result = context.getString(R.string.ZoneUnbypassedTitle);
                else if (_command.contains("BF"))
                    result = context.getString(R.string.ZonePermanentlyBypassedTitle);
                else result = context.getString(R.string.ZoneBypassedTitle);
                break;
            case UnBypass:
                result = context.getString(R.string.unbypasssmart);
                break;
            case CanArm:
                result = context.getString(R.string.Arm);
                break;
            case Status:
                result = context.getString(R.string.RequestStatusButtonTitle);
                break;
            case Clear:
                result = context.getString(R.string.AlarmDelete);
                break;
            case Block:
                result = context.getString(R.string.BlockON);
                break;
            case Unblock:
                result = context.getString(R.string.Unblock);
                break;
            case HeatOn:
                result = context.getString(R.string.PreheaterOn);
                break;
            case HeatOff:
                result = context.getString(R.string.PreheaterOff);
                break;
            case StartEngine:
                result = context.getString(R.string.StartEngine);
                break;
            case StopEngine:
                result = context.getString(R.string.StopEngine);
                break;
            case GPS:
                result = context.getString(R.string.GPS);
                break;
            case GSM:
                result = context.getString(R.string.GSM);
                break;
            case Location:
                result = context.getString(R.string.Location);
                break;
            case Balance:
                result = context.getString(R.string.BalanceString);
                break;
            case RegisterNumbers:
                result = context.getString(R.string.CANRegisterNumbers);
                break;
            case EnableTracking:
                result = context.getString(R.string.CANEnableTracking);
                break;
            case DisableTracking:
                result = context.getString(R.string.CANDisableTracking);
                break;
            case AppCall:
                result = context.getString(R.string.Call);
                break;
            case AppLog:
                result = context.getString(R.string.showLog);
                break;
            case AppStatus:
                result = context.getString(R.string.StatusTabTitle);
                break;
            case CanSettings:
                result = context.getString(R.string.EngineControl);
                break;
            case Notifications:
                result = context.getString(R.string.NotificationSettingsScreenTitle);
                break;
            case PanicLoud:
                result = context.getString(R.string.PanicLoud);
                break;
            case PanicSilent:
                result = context.getString(R.string.PanicSilent);
                break;
            case TrunkOpen:
                result = context.getString(R.string.OpenTrunk);
                break;
            // Only AppSettings and RemoveTelephoneNumber have no case here, so they show their
            // enum constant name.
            default:
                result = _type.toString();
        }
        return result;
    }

    public static String getCommandTitle(Context context, Command _command) {
        // Unlike getTypeTitle, this passes the real command string, so PGM and Bypass titles
        // reflect its ON/OF or U/BF markers.
        return titleFor(context, _command.getRateType(), _command.getCommand());
    }

    private static String stripPrefix(SystemObjectStore data, String command) {
        // Only a leading pin is removed; a command that does not start with it is returned
        // unchanged.
        String scPin = data.getScPin();
        if (command.startsWith(scPin))
            command = command.replaceFirst(scPin, "");
        return command;
    }

}
