/*
 * Sends clear and disarm commands through a CommandSender, choosing between two command formats by
 * whether ObjectStatus reports the store's object as a car object. The ByState methods make that
 * check and route to a primary form, built from AppConstants prefixes, or a secondary form, built
 * from a single letter. The secondary disarm adds the joined indexes of the partitions loaded from
 * the store.
 */
package app.alarm;

import app.command.CommandType;
import app.items.ItemRepository;
import app.items.PartitionItem;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.util.ObjectStatus;
import java.util.List;
import fenvevo.manager.AppConstants;

public class AlarmCommands {

    public static void clearByState(SystemObjectStore systemObjectStore, CommandSender commandSender) {
        if (ObjectStatus.isCarObject(systemObjectStore)) {
            clearPrimary(commandSender);
        } else {
            clearSecondary(commandSender);
        }
    }

    public static void clearPrimary(CommandSender commandSender) {
        commandSender.send(AppConstants.PREFIX_COMM + AppConstants.PREFIX_HASH, CommandType.Clear);
    }

    public static void clearSecondary(CommandSender commandSender) {
        commandSender.send("C", CommandType.Clear);
    }

    public static void disarmByState(SystemObjectStore systemObjectStore, CommandSender commandSender) {
        if (ObjectStatus.isCarObject(systemObjectStore)) {
            disarmPrimary(commandSender);
        } else {
            disarmSecondary(commandSender, systemObjectStore);
        }
    }

    public static void disarmPrimary(CommandSender commandSender) {
        commandSender.send(AppConstants.PREFIX_DEBUG + AppConstants.PREFIX_HASH, CommandType.Disarm);
    }

    public static void disarmList(CommandSender commandSender, List<PartitionItem> list) {
        // The "D" letter is followed by whatever ItemRepository.joinIndexes makes of the list, so
        // the partition order and separator come from there.
        commandSender.send("D".concat(ItemRepository.joinIndexes(list)), CommandType.Disarm);
    }

    public static void disarmSecondary(CommandSender commandSender, SystemObjectStore systemObjectStore) {
        disarmList(commandSender, ItemRepository.loadPartitions(systemObjectStore));
    }
}
