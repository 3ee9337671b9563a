/*
 * Keeps a per-object list of the commands the user sends, each with a rating, so that often used
 * commands can be ranked. addCommand sends bypass, unbypass and PGM commands through filters that
 * check each zone or output against its saved state, and sends any other command straight to
 * addRate. addRate raises the rating of a matching entry or appends a new one. Every method that
 * changes the list loads it from the SystemObjectStore, edits it, and saves it back with
 * setRating, and only that save makes the change last.
 */
package app.rate;

import android.content.Context;
import android.content.ContextWrapper;

import app.command.Command;
import app.command.CommandText;
import app.command.CommandType;
import app.command.RateList;
import app.items.ItemRepository;
import app.prefs.SystemObjectStore;
import app.util.Strings;
import timber.log.Timber;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Extends ContextWrapper so addRate can pass its base context to CommandText.targetText when it
 * names a new entry.
 */
public class RateUnits extends ContextWrapper {

    /**
     * The object's store, which holds the rating list, the PIN and the zone and output flags read
     * below.
     */
    private final SystemObjectStore settings;

    public RateUnits(Context context, SystemObjectStore settings) {
        super(context);
        this.settings = settings;
    }

    /**
     * Check bypasses used to bypass or unbypass.
     */
    private void applyBypass(String linkCommand, CommandType rateType) {
        // "B\\d" needs a digit right after the B, so "BF" tokens are not taken as plain bypasses.
        List BZones = Strings.collectNumbersMatching(linkCommand, "B\\d");
        List UZones = Strings.collectNumbersMatching(linkCommand, "U\\d");
        List PBZones = Strings.collectNumbersMatching(linkCommand, "BF\\d");
        Timber.d("RATE UNIT BYPASS BZones:%s UZones:%s PBZones:%s", BZones.toString(), UZones.toString(), PBZones.toString());
        String newCommand;
        newCommand = "";
        // A zone qualifies when it exists, its "Z<n>_b" flag is "b", and its state "Z<n>S" is not
        // already "bypass". For example, zone 3 whose state is "bypass" is left out.
        for (int i = 0; i < BZones.size(); i++) {
            if (ItemRepository.hasZone(settings, (Integer) BZones.get(i))) {
                String zoneId = "Z" + BZones.get(i);
                if (settings.getLinkString(zoneId + "_b", "").equals("b") && !settings.getLinkString(zoneId + "S", "").equals("bypass")) {
                    newCommand = Strings.appendWithSeparator(newCommand, "B" + BZones.get(i), " ");
                }
            }
        }
        // All qualifying zones are joined with spaces into one command such as "B3 B5", which is
        // rated as a single entry; fakeRates of 0 means a normal increment.
        if (!newCommand.isEmpty()) {
            addRate(newCommand, 0, rateType);
        }
        newCommand = "";
        for (int i = 0; i < PBZones.size(); i++) {
            if (ItemRepository.hasZone(settings, (Integer) PBZones.get(i))) {
                String zoneId = "Z" + PBZones.get(i);
                // Permanent bypass skips zones whose state is already "permanently".
                if (settings.getLinkString(zoneId + "_b", "").equals("b") && !settings.getLinkString(zoneId + "S", "").equals("permanently")) {
                    newCommand = Strings.appendWithSeparator(newCommand, "BF" + PBZones.get(i), " ");
                }
            }
        }
        if (!newCommand.isEmpty()) {
            addRate(newCommand, 0, rateType);
        }
        newCommand = "";
        // Unbypass keeps only zones that have a state and whose state is not already "unbypass";
        // zones with no saved state are skipped.
        for (int i = 0; i < UZones.size(); i++) {
            if (ItemRepository.hasZone(settings, (Integer) UZones.get(i))) {
                String zoneId = "Z" + UZones.get(i);
                if (settings.getLinkString(zoneId + "_b", "").equals("b")) {
                    String zoneState = settings.getLinkString(zoneId + "S", "");
                    boolean isEmpty = zoneState.isEmpty();
                    boolean isUnbypass = zoneState.equals("unbypass");
                    if (!(isEmpty || isUnbypass)) {
                        newCommand = Strings.appendWithSeparator(newCommand, "U" + UZones.get(i), " ");
                    }
                }
            }
        }
        if (!newCommand.isEmpty()) {
            addRate(newCommand, 0, rateType);
        }
    }

    /**
     * Check PGMs used to switch on or switch off.
     */
    private void applyPgm(String command, CommandType rateType) {
        // "O\\d" needs a digit right after the O, so "ON" and "OF" tokens do not match it. Unlike
        // bypasses, each output below is rated as a separate command.
        List PGMs = Strings.collectNumbersMatching(command, "ON\\d");
        List ofPGMs = Strings.collectNumbersMatching(command, "OF\\d");
        List toPGMs = Strings.collectNumbersMatching(command, "O\\d");
        Timber.d("RATE UNIT PGMS onPgms:%s ofPgms:%s togglePgms:%s", PGMs.toString(), ofPGMs.toString(), toPGMs.toString());

        for (int i = 0; i < PGMs.size(); i++) {
            if (ItemRepository.hasPgm(settings, (Integer) PGMs.get(i))) {
                String PGMId = "O" + PGMs.get(i);
                if (settings.getLinkString(PGMId + "_b", "").equals("b")) {
                    boolean isOn = settings.getLinkString(PGMId + "S", "").equals("ON");
                    boolean flagBb = settings.getLinkString(PGMId + "_bb", "").equals("b");
                    // "ON" is skipped only when the output is already on and its "_bb" flag is not
                    // "b"; an output with "_bb" set to "b" is rated every time.
                    if (!(isOn && !flagBb)) {
                        addRate("ON" + PGMs.get(i), 0, rateType);
                    }
                }
            }
        }

        // Toggle commands are rated only for outputs whose "_bb" flag is "b".
        for (int i = 0; i < toPGMs.size(); i++) {
            if (ItemRepository.hasPgm(settings, (Integer) toPGMs.get(i))) {
                String PGMId = "O" + toPGMs.get(i);
                if (settings.getLinkString(PGMId + "_b", "").equals("b") && settings.getLinkString(PGMId + "_bb", "").equals("b")) {
                    //No check for on/off state
                    addRate("O" + toPGMs.get(i), 0, rateType);
                }
            }
        }

        for (int i = 0; i < ofPGMs.size(); i++) {
            if (ItemRepository.hasPgm(settings, (Integer) ofPGMs.get(i))) {
                String PGMId = "O" + ofPGMs.get(i);
                if (settings.getLinkString(PGMId + "_b", "").equals("b")) {
                    boolean isOn = settings.getLinkString(PGMId + "S", "").equals("ON");
                    boolean flagBb = settings.getLinkString(PGMId + "_bb", "").equals("b");
                    // The mirror of the ON rule: "OF" is rated only for an output that is on and
                    // whose "_bb" flag is not "b".
                    if (isOn && !flagBb) {
                        addRate("OF" + ofPGMs.get(i), 0, rateType);
                    }
                }
            }
        }
    }

    /**
     * A stored entry matches when it has the same object id and the same rate type, and its
     * command is equal, or equal after the PIN is removed and the ends are trimmed. replaceAll
     * treats the PIN as a regular expression. Example with PIN "1234": stored "1234 ARM" and "ARM"
     * both reduce to "ARM" and match. The loop stops at the first match.
     */
    private void addRate(String linkCommand, int fakeRates, CommandType rateType) {
        Timber.d("RATE UNIT TRY objNr:%d command:%s fakeButtons:%d rateType:%s", settings.getObjectId(), linkCommand, fakeRates, rateType.toString());
        //Checking if such command already exists or was fake triggered:
        RateList ratingList = settings.getRating();
        String scPin = settings.getScPin();
        Boolean found = false;
        for (int i = 0; (i < ratingList.commands.size()) && !found; i++) {
            Command r = ratingList.commands.get(i);
            int objNr = r.getObjNr();
            String command = r.getCommand();
            CommandType r_rateType = r.getRateType();
            //Commands are also compared with the PIN removed:
            if ((objNr == settings.getObjectId())
                    && (command.equals(linkCommand) || (command.replaceAll(scPin, "").trim().equals(linkCommand.replaceAll(scPin, "").trim())))
                    && r_rateType.equals(rateType)
            ) {
                // The rating changes only for an entry whose active value is 0: a positive
                // fakeRates sets it outright, otherwise it goes up by one. The timestamp is
                // refreshed in either case.
                if (ratingList.commands.get(i).getActive() == 0) {
                    if (fakeRates > 0) {
                        ratingList.commands.get(i).setRating(fakeRates);
                    } else {
                        ratingList.commands.get(i).incrementRating();
                    }
                }
                r.setTimestamp(CommandText.currentTimeStamp());
                found = true;
                Timber.d("RATE UNIT FOUND %s", r.toString());
            }
        }
        // A new entry starts with fakeRates if that is positive, or else 1, and gets a display
        // name from CommandText.targetText.
        if (!found) {
            //Writing it down the list:
            Command command = new Command();
            command.setObjNr(settings.getObjectId());
            if (fakeRates > 0) {
                command.setRating(fakeRates);
            } else {
                command.setRating(1);
            }
            command.setName(CommandText.targetText(this.getBaseContext(), settings, rateType, linkCommand));
            command.setRateType(rateType);
            command.setTimestamp(CommandText.currentTimeStamp());
            command.setCommand(linkCommand);
            Timber.d("RATE UNIT NEW %s", command.toString());
            ratingList.commands.add(command);
        }
        // Saved on both paths, so a timestamp refresh alone is also stored.
        settings.setRating(ratingList);
    }

    /**
     * Count size of RatingList.
     *
     * @param linkObjectStore store whose rating list is counted.
     * @return Number of rates.
     */
    public static int getRateCount(SystemObjectStore linkObjectStore) {
        // A null list counts as 0 rates.
        RateList list = linkObjectStore.getRating();
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * @return sorted rate list by rate priority.
     */
    public static List<Command> sortedRates(RateList list) {

        // Sorts by descending priority: with priorities 5 and 2, the entry with 5 comes first. A
        // null entry counts as Integer.MAX_VALUE and so goes to the front. The list is sorted in
        // place and that same list is returned.
        Comparator<Command> comparator = new Comparator<Command>() {
            @Override
            public int compare(Command entry1, Command entry2) {
                int c1 = entry1 == null ? Integer.MAX_VALUE : entry1.getPriority();
                int c2 = entry2 == null ? Integer.MAX_VALUE : entry2.getPriority();
                return c1 == c2 ? 0 : c1 > c2 ? -1 : 1;
            }
        };
        Collections.sort(list.commands, comparator);
        return list.commands;
    }

    public void addCommand(String command, int fakeButtons, CommandType rateType) {
        // A null rate type is ignored without logging anything.
        if (rateType == null) return;
        Timber.i("RATE UNIT ADD nr:%d cmd:%s fake:%d rate:%s",
                settings.getObjectId(), command, fakeButtons, rateType.toString()
        );

        // Bypass and unbypass commands may name several zones and must be filtered against zone
        // state, so they do not go straight to addRate.
        if (rateType.equals(CommandType.Bypass) || rateType.equals(CommandType.UnBypass)) {
            //Special check for Bypasses and Unbypasses:
            applyBypass(command, rateType);
        } else {
            if (rateType.equals(CommandType.PGM)) {
                //Special check for PGMs. It is not clear, if PGM on or off. Have to check with settings.
                applyPgm(command, rateType);
            } else {
                //Standard command:
                addRate(command, fakeButtons, rateType);
            }
        }
    }

    /**
     * Resets rating list.
     */
    public void clear() {
        // Replaces the stored list with an empty one.
        RateList ratingList = new RateList();
        settings.setRating(ratingList);
    }

    /**
     * Remove all rates with given type.
     *
     * @param rateType type to remove
     */
    public void removeRates(CommandType rateType) {
        // Only this object's entries of the given type are removed. After a removal, i is moved
        // back one, so the entry that slides into that index is still checked.
        RateList ratingList = settings.getRating();
        for (int i = 0; i < ratingList.commands.size(); i++) {
            Command command = ratingList.commands.get(i);
            if (command.getObjNr() == settings.getObjectId() && (command.getRateType().equals(rateType))) {
                ratingList.commands.remove(i);
                i--;
            }
        }
        settings.setRating(ratingList);
    }

    /**
     * Add hash to commands with given type.
     *
     * @param name name to rename commands to
     * @param rateType type of commands to rename
     */
    public void renameRates(String name, CommandType rateType) {
        // Matches on type alone, across all object numbers, and sets each matching command to the
        // name plus "#", for example "Home" to "Home#".
        RateList ratingList = settings.getRating();
        for (int i = 0; i < ratingList.size(); i++) {
            Command command = ratingList.commands.get(i);
            if (command.getRateType().equals(rateType)) {
                command.setCommand(name + "#");
            }
        }
        settings.setRating(ratingList);
    }

    /**
     * Loads the rating list, sorts it and stores it back.
     *
     * @return Rating list.
     */
    public RateList load() {
        // Sorts by Command's natural ordering and saves the sorted list back before returning it.
        RateList list = settings.getRating();
        Collections.sort(list.commands);
        settings.setRating(list);
        return list;
    }

}
