/*
 * Builds the rows of a status screen for a car unit or a house alarm panel. It turns packed status
 * bytes, hex strings and JSON held in a SystemObjectStore into ListItem rows with section titles,
 * icons, HTML sub-text and click actions. buildStatusItems sends CAR and CAR_AS to buildCarItems
 * and every other panel type to buildHouseItems; the *_AS variants read the service-side hex
 * copies of the data instead of the locally held bytes. Car rows pass through addItem, which
 * caches rows by key so that a rebuild updates the same ListItem objects and keeps their click
 * listeners, while house rows are created anew on each call. A car build also leaves GPS
 * coordinates, marker flags, cell identifiers and the location detail rows in fields that the
 * getters, map links and expand toggle read later.
 */
package fenvevo.Status.map;

import app.items.ItemRepository;
import app.items.ModuleItem;
import app.items.UserItem;
import app.items.ZoneItem;
import app.prefs.SystemObjectStore;
import app.sender.CommandConfirmation;
import app.sender.CommandSender;
import app.command.CommandType;
import app.protocol.CommRootType;
import app.callback.ResultCallback;
import app.callback.Stoppable;
import app.alarm2.DialHelper;
import app.can.CanMessages;
import app.util.ByteUtils;
import app.util.DateUtils;
import app.util.HtmlFormat;
import app.util.ObjectStatus;
import app.util.Strings;
import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import fenvevo.CustomInterface.items.ItemClickType;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.CustomInterface.items.UpdateType;
import fenvevo.Status.view.StatusView;
import fenvevo.manager.AppConstants;
import fenvevo.manager.R;

public class StatusListBuilder {
    /**
     * Coordinates parsed from the car GPS JSON. They are reset to 0 at the start of the GPS block
     * of each active car build, and the map link handlers and getLatitude/getLongitude read them
     * when called, not when the listener was attached.
     */
    private float latitude;
    private float longitude;
    /**
     * Marker flags and heading from MarkerIcons. They are set only when both latitude and
     * longitude parse, and otherwise keep the 0 written at the start of the GPS block.
     */
    private int gpsFlags;
    private float gpsDirection;

    /**
     * Row cache for car builds, keyed by fixed strings such as "GPS_STATUS". Insertion order is
     * kept. An entry, once stored, is only updated and never replaced, so a row and the listener
     * attached to it survive across rebuilds.
     */
    private final LinkedHashMap<String, ListItem> items = new LinkedHashMap<String, ListItem>();
    /**
     * Detail rows for the GPS state, coordinates, cell information and map links. They appear
     * under the location parent row only while it is expanded, and each active car build clears
     * and refills them in display order.
     */
    private final List<ListItem> extraItems = new ArrayList<ListItem>();

    /**
     * Identifiers of the first cell in the LBS JSON. The OpenCellID and xinit handlers format them
     * at click time, so a click shows the values from the latest build, not from the build that
     * attached the listener.
     */
    private int mcc, mnc, cellId, lac;

    /**
     * Raw CAN "updated" string from the last active car build, returned as is by getCarInfo.
     */
    private String carInfo = "";
    /**
     * True only when the last car build parsed both GPS coordinates. Every car build clears it,
     * including one that stops early because the activity is gone.
     */
    private boolean hasLocation = false;

    private final StatusView view;
    private final SystemObjectStore statusData;
    private final CommandSender smsSender;

    /**
     * Kept in a field because its anonymous click handler reads it at click time to choose between
     * expand and collapse. addItem returns the cached instance, so this is the same object on
     * every rebuild.
     */
    private ListItem locationParent;

    /**
     * Collects partitions whose arm state changed together so that one row can describe them.
     * flags holds the partition status byte, mode the user byte, timer the change-source byte and
     * time the decoded timestamp. ids holds zero-based partition indexes.
     */
    private static class EventGroup {
        ArrayList<Integer> ids;
        int flags, mode, timer;
        Calendar time;

        /**
         * Starts a group with a single partition; addArmEvent appends later partitions that match
         * it.
         */
        EventGroup(int index, int flgs, int md, int tm, String text, Calendar ti) {
            ids = new ArrayList<Integer>();
            ids.add(index);
            flags = flgs;
            mode = md;
            timer = tm;
            time = ti;
        }
    }

    public StatusListBuilder(StatusView view, SystemObjectStore statusData, CommandSender smsSender) {
        this.view = view;
        this.statusData = statusData;
        this.smsSender = smsSender;
    }

    /**
     * Every read* helper below follows one rule. With asService the value comes from the
     * service-side hex string in the store, decoded by ByteUtils.hexToBytes; otherwise the locally
     * held byte array is returned directly. The result is a bit field indexed by module, PGM,
     * timer or trouble number.
     */
    private byte[] readModuleAcLoss(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusModTrAc()) : statusData.getModuleLongAcLoss();
    }

    private byte[] readModuleAuxFault(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusModTrAux()) : statusData.getModuleAuxTroubles();
    }

    private byte[] readModuleBatteryLow(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusModTrBat())
                : statusData.getModuleLowBattery();
    }

    private byte[] readModuleBusFault(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusModTrBus()) : statusData.getModuleKrbusFaults();
    }

    private byte[] readModuleTamper(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusModTmp()) : statusData.getModuleTampers();
    }

    /**
     * Returns the user byte for a partition. A short array falls back to its first byte and an
     * empty one to 255. The byte is widened with its sign, so a stored 0xFF comes back as -1, the
     * value the house row text skips; the 255 fallback does not equal -1.
     */
    private int readArmUser(boolean asService, SystemObjectStore statusData, int index) {
        byte[] bytes = asService ? ByteUtils.hexToBytes(statusData.getSysStatusPartsChangeArg()) : statusData.getPartitionStatusChangeArg();
        if (bytes.length > index) return bytes[index];
        if (bytes.length > 0) return bytes[0];
        return 255;
    }

    /**
     * Partition status bytes, one per partition; their length sets how many partitions
     * buildHouseItems examines.
     */
    private byte[] readPartitionStatus(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusParts())
                : statusData.getSystemPartitionStatus();
    }

    /**
     * Each partition has a 5-byte timestamp record at offset index*5. Example: index 2 needs at
     * least 15 bytes and copies bytes 10 to 14. If only the first record exists, it is reused for
     * every partition; with fewer than 5 bytes the record is all 0xFF. The returned array always
     * holds 5 bytes.
     */
    private byte[] readArmTime(boolean asService, SystemObjectStore statusData, int index) {
        byte[] out = new byte[5];
        byte[] source = asService ? ByteUtils.hexToBytes(statusData.getSysStatusPartsTs()) : statusData.getPartitionStatusChangeTimeStamp();
        if (source.length >= (index + 1) * 5) {
            System.arraycopy(source, index * 5, out, 0, 5);
        } else if (source.length >= 5) {
            System.arraycopy(source, 0, out, 0, 5);
        } else {
            Arrays.fill(out, (byte) 0xFF);
        }
        return out;
    }

    /**
     * Same lookup and fallbacks as readArmUser, applied to the change-type array. The value
     * becomes EventGroup.timer and selects case 0, 1 or 2 in the house row text.
     */
    private int readArmSource(boolean asService, SystemObjectStore statusData, int index) {
        byte[] bytes = asService ? ByteUtils.hexToBytes(statusData.getSysStatusPartsChangeType()) : statusData.getPartitionStatusChangeType();
        if (bytes.length > index) return bytes[index];
        if (bytes.length > 0) return bytes[0];
        return 255;
    }

    private byte[] readPgmOn(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusPgm()) : statusData.getEnabledPgms();
    }

    private byte[] readPgmTroubles(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusPgmTrb()) : statusData.getPgmTroubles();
    }

    /**
     * A null time gives an empty string, which callers use to skip the sub-line. A time from today
     * becomes "<time>: HH:mm"; any other day becomes "<date>: <day> HH:mm", with the day text from
     * DateUtils.formatDay.
     */
    private String formatDateTime(Calendar time) {
        if (time == null) return "";
        String prefix = DateUtils.isToday(time)
                ? view.getContext().getString(R.string.time) + ": "
                : view.getContext().getString(R.string.date) + ": " + DateUtils.formatDay(view.getContext(), time) + " ";
        return prefix + DateUtils.formatCalendar(time, "HH:mm");
    }

    private byte[] readTimersOn(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusTim()) : statusData.getEnabledTimers();
    }

    private byte[] readSystemTroubles(boolean asService, SystemObjectStore statusData) {
        return asService ? ByteUtils.hexToBytes(statusData.getSysStatusSysTrb()) : statusData.getSysTroubles();
    }

    /**
     * Timestamps are parsed as "yyyy-MM-dd HH:mm:ss" in GMT. CAR and HOUSE have no server-side
     * time and return null. HOUSE_AS has two candidates, the full status time and the short
     * network update time, and the later one wins. CAR_AS uses only the CAN status time, so
     * networkDate stays null there and the result can be null.
     */
    private Date getEventDate(final PanelMatcher panelType, SystemObjectStore statusData) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date statusDate = null, networkDate = null;
        switch (panelType) {
            case CAR:
            case HOUSE:
                break;
            case HOUSE_AS:
                statusDate = DateUtils.parseWith(format, statusData.getSysStatusUpdatedFull());
                networkDate = DateUtils.parseWith(format, statusData.getSysStatusShortUpdated());
                break;
            case CAR_AS:
                statusDate = DateUtils.parseWith(format,
                        statusData.getCanStatusUpdated(panelType.equals(PanelMatcher.CAR_AS)));
                break;
        }
        // Trace: full 10:00 with short 10:05 gives 10:05; full null with short 10:05 gives 10:05;
        // full 10:05 with short null keeps 10:05.
        if (statusDate == null || (networkDate != null && statusDate.compareTo(networkDate) < 0))
            statusDate = networkDate;
        return statusDate;
    }

    /**
     * Returns the minutes still left on a countdown whose start value, in minutes, is the first
     * byte of timerHex. For panels other than CAR, the age of the last status update is
     * subtracted: a stored 30 with a status 12 minutes old gives 18, and an age of 30 or more
     * gives 0. For CAR the raw byte is returned. An empty hex value also gives 0.
     */
    private int computeElapsedMinutes(final PanelMatcher panelType, SystemObjectStore statusData,
                                      String timerHex) {
        int remoteMinutes = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        if (!panelType.equals(PanelMatcher.CAR)) {
            Date statusDate = getEventDate(panelType, statusData);
            // Without a status time the remaining minutes can't be derived. Returning 0 makes the
            // callers drop the preheater or autostart row.
            if (statusDate == null) return 0;
            long msec = System.currentTimeMillis() - statusDate.getTime();
            // Seconds are divided by 60 in long arithmetic before rounding, so the age is
            // truncated: 119 seconds counts as 1 minute.
            remoteMinutes = Math.round(TimeUnit.MILLISECONDS.toSeconds(msec) / 60);
        }

        byte[] bytes = ByteUtils.hexToBytes(timerHex);
        if (bytes != null && bytes.length != 0) {
            // Masked so a byte such as 0xC8 reads as 200 instead of a negative number.
            int b1 = bytes[0] & 0xFF;
            if (remoteMinutes >= b1) return 0;
            return b1 - remoteMinutes;
        }
        return 0;
    }

    /**
     * Passes the coordinates current at click time and the store's getScOb value to the view's map
     * screen.
     */
    private void openGoogleMap() {
        view.openMap(latitude, longitude, statusData.getScOb());
    }

    /**
     * Longitude comes before latitude and is used for both the map centre and the point. Locale.US
     * keeps a dot as the decimal separator, and %%2C emits a URL-encoded comma between the pair.
     */
    private void openYandexMap() {
        String url = String.format(Locale.US,
                "http://m.maps.yandex.ru/?l=map&ll=%.6f%%2C%.6f&pt=%.6f%%2C%.6f&z=15",
                longitude, latitude, longitude, latitude);
        view.openUrl(url);
    }

    /**
     * Uses the four cell identifiers from the last LBS parse. Locale.US keeps the digits plain.
     */
    private void openOpenCellId() {
        String url = String.format(Locale.US,
                "http://opencellid.org/#&action=locations.cell&mcc=%d&mnc=%d&lac=%d&cellid=%d",
                mcc, mnc, lac, cellId);
        view.openUrl(url);
    }

    private void openXinit() {
        String url = String.format(Locale.US,
                "http://xinit.ru/bs/%d-%d-%d-%d",
                mcc, mnc, lac, cellId);
        view.openUrl(url);
    }

    /**
     * The update type is set on the passed item before the lookup. When the key already exists,
     * the stored row keeps its own type, and only its status text, right text and icon are
     * replaced. Everything else on the stored row carries over: click listener, expanded flag, map
     * callback and item type. That is why callers check getClickListener() == null before
     * attaching one. Callers must go on with the returned object, not the one they passed in.
     */
    private ListItem addItem(String key, ListItem item, UpdateType updateType) {
        item.setUpdateType(updateType);
        if (items.containsKey(key)) {
            ListItem stored = items.get(key);
            stored.setStatusText(item.getStatusText());
            stored.setRightText(item.getRightText());
            stored.setIconResId(item.getIconResId());
            return stored;
        } else {
            items.put(key, item);
            return item;
        }
    }

    /**
     * Opens the module detail screen for the module's index; attached only to modules that have a
     * serial number.
     */
    private void openTechLink(ModuleItem module) {
        view.showDetails(statusData, module.getIndex());
    }

    /**
     * Merges a partition into an existing group when four things match: the upper nibble of the
     * status byte, the user byte, the source byte, and timestamps less than 60 seconds apart.
     * Otherwise it starts a new group. When either time fails to decode, the difference stays 0
     * and only the byte fields decide. Example: partitions 0 and 1 armed (0x80) by the same user
     * and source at 10:00:05 and 10:00:40 are 35 s apart and share one row.
     */
    private void addArmEvent(ArrayList<EventGroup> events, int index, int zone,
                             int command, int zoneFlag, byte[] time) {
        // A full 5-byte timestamp record is needed to decode a time.
        if (time.length < 5) return;
        Calendar date = DateUtils.decodeTimestamp(time);
        String dateStr = formatEventTime(time);
        long msec;
        for (EventGroup e : events) {
            msec = 0;
            if (e.time != null && date != null) {
                long timeOne = e.time.getTimeInMillis();
                long timeTwo = date.getTimeInMillis();
                // The absolute difference is taken in seconds, so the order of the two events does
                // not matter.
                if (timeOne > timeTwo)
                    msec = TimeUnit.MILLISECONDS.toSeconds(e.time.getTimeInMillis() - date.getTimeInMillis());
                else
                    msec = TimeUnit.MILLISECONDS.toSeconds(date.getTimeInMillis() - e.time.getTimeInMillis());
            }
            // Only the upper nibble, the arm mode, is compared; the lower alarm bits may differ
            // inside a group.
            boolean sameFlag = (e.flags & 0xF0) == (zone & 0xF0);
            // The ids check stops a partition from being added twice to the same group.
            if (!e.ids.contains(index) && sameFlag && e.mode == command
                    && e.timer == zoneFlag && (msec < 60)) {
                e.ids.add(index);
                return;
            }
        }
        events.add(new EventGroup(index, zone, command, zoneFlag, dateStr, date));
    }

    /**
     * Returns "" for null or short input. Otherwise it formats the raw record and passes whether
     * it falls on today, so formatDecoded can pick the today form.
     */
    private String formatEventTime(byte[] bytes) {
        if (bytes == null || bytes.length < 5) return "";
        String s = "";
        Calendar calendar = DateUtils.decodeTimestamp(bytes);
        if (DateUtils.isToday(calendar))
            s = DateUtils.formatDecoded(bytes, true);
        else
            s = DateUtils.formatDecoded(bytes, false);
        return s;
    }

    /**
     * Each CAN getter below reads one status field, takes the service copy when the panel is
     * CAR_AS, and hex-decodes it into a bit field.
     */
    private byte[] getArmBytes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusAlarmMemory(panelType.equals(PanelMatcher.CAR_AS)));
    }

    private byte[] getAlarmBytes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusAnalogZones(panelType.equals(PanelMatcher.CAR_AS)));
    }

    private byte[] getZoneBytes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusCanZones2(panelType.equals(PanelMatcher.CAR_AS)));
    }

    /**
     * Returns the first byte of the arm/disarm field, or 0 when the field is empty. The byte is
     * widened with its sign, so callers only test it with bit masks.
     */
    private int getCarStatusByte(final PanelMatcher panelType, SystemObjectStore statusData) {
        byte b = 0;
        byte[] bytes = ByteUtils.hexToBytes(statusData.getCanStatusArmdisarm(panelType.equals(PanelMatcher.CAR_AS)));
        if (bytes != null && bytes.length > 0) b = bytes[0];
        return b;
    }

    private byte[] getCarBytes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusAnalogZones2(panelType.equals(PanelMatcher.CAR_AS)));
    }

    /**
     * Remaining autostart minutes, computed by computeElapsedMinutes from the autostart time
     * field.
     */
    private int getCarRemoteMinutes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return computeElapsedMinutes(panelType, statusData,
                statusData.getCanStatusAutostartTime(panelType.equals(PanelMatcher.CAR_AS)));
    }

    private byte[] getCarStatusBytes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusFlags(panelType.equals(PanelMatcher.CAR_AS)));
    }

    private byte[] getCarTroubleBytes(final PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusCanZones(panelType.equals(PanelMatcher.CAR_AS)));
    }

    /**
     * Turns the first byte of the reason field into text with CanMessages.describeStartFailReason.
     * The text becomes the reason line under the engine-not-ready trouble, and is empty when the
     * field is empty.
     */
    private String getCarPositionText(final PanelMatcher panelType, SystemObjectStore statusData) {
        String s = "";
        byte[] bytes = ByteUtils.hexToBytes(statusData.getCanStatusReason(panelType.equals(PanelMatcher.CAR_AS)));
        if (bytes == null || bytes.length == 0) return s;
        s = CanMessages.describeStartFailReason(view.getContext(), bytes[0]);
        return s;
    }

    // -------------------------------------------------------------------------
    // buildCarItems
    // -------------------------------------------------------------------------

    private List<ListItem> buildCarItems(final PanelMatcher panelType, boolean sentFromServer,
                                         boolean active) {
        // Sections come in a fixed order: server notice, update time, arm state, alarm memory, car
        // status, second car status block, remote control, troubles, location, tech info, then SMS
        // requests. Each row goes through addItem under a fixed key, so a rebuild refreshes rows
        // in place. armAlarmed records that the arm bit was seen; through isArm it later feeds the
        // map marker.
        boolean armAlarmed = false;
        List<ListItem> list = new ArrayList<ListItem>();
        String s;
        hasLocation = false;
        // When the activity is gone, an empty list is returned and no field other than hasLocation
        // is touched.
        if (!view.isActivityAlive()) return list;
        boolean asService = panelType.equals(PanelMatcher.CAR_AS);

        if (sentFromServer) {
            list.add(addItem("DUMMY_TITLE",
                    new ListItem(view.getContext().getString(R.string.StatusFromDorvoTiaTitle)),
                    UpdateType.UT_ADD_REMOVE));
            list.add(addItem("DUMMY_VALUE",
                    new ListItem("", view.getContext().getString(R.string.ERR000010)),
                    UpdateType.UT_ADD_REMOVE));
        }
        // Every section up to the SMS block needs an active object. Otherwise the result holds at
        // most the server notice and the SMS rows.
        if (ObjectStatus.isObjectActive(statusData)) {
            carInfo = statusData.getCanStatusUpdated(panelType.equals(PanelMatcher.CAR_AS));
            s = DateUtils.updatedFromDate(view.getContext(), getEventDate(panelType, statusData));
            // The update section appears only when the time text is non-empty. The "updated on
            // server" title is added only for CAR_AS, so plain CAR shows the value row alone.
            if (!s.isEmpty()) {
                if (asService)
                    list.add(addItem("AS_UPDATED_TITLE",
                            new ListItem(view.getContext().getString(R.string.UpdatedOnServer)),
                            UpdateType.UT_REMOVE));
                list.add(addItem("AS_UPDATED_VALUE",
                        new ListItem("", s), UpdateType.UT_REMOVE_UPDATE));
            }
            int b1 = getCarStatusByte(panelType, statusData);
            // The arm section appears when bit 0x80 or 0x40 is set, and service mode (0x20)
            // overrides both. Otherwise 0x40 gives disarm and 0x80 gives arm. With both bits set,
            // the two labels are joined and the arm icon wins because it is assigned last.
            // Example: 0x80 alone gives arm text, the arm icon and armAlarmed true; 0xA0 gives
            // service mode and leaves armAlarmed false.
            if ((b1 & 0xC0) != 0) {
                list.add(addItem("ARM_STATUS_TITLE",
                        new ListItem(view.getContext().getString(R.string.Armstatus)),
                        UpdateType.UT_ADD_REMOVE));
                s = "";
                int icon = 0;
                if ((b1 & 0x20) != 0) {
                    icon = R.drawable.ic_main_not;
                    s += view.getContext().getString(R.string.CANServiceMode);
                } else {
                    if ((b1 & 0x40) != 0) {
                        icon = R.drawable.ic_main_disarm;
                        s += view.getContext().getString(R.string.EvTitleDisarm);
                    }
                    if ((b1 & 0x80) != 0) {
                        icon = R.drawable.ic_main_arm;
                        s += view.getContext().getString(R.string.EvTitleArm);
                        armAlarmed = true;
                    }
                }
                // The time of the state change is decoded from the second analog-zone field. It is
                // appended as small gray text only when formatDateTime returned something.
                String sub = formatDateTime(DateUtils.decodeTimestamp(getCarBytes(panelType, statusData)));
                if (!sub.isEmpty()) s += HtmlFormat.smallGrayTextWithBreak(sub, true, true);
                ListItem item = new ListItem("", s);
                ListItem armItem = addItem("ARM_STATUS_VALUE", item, UpdateType.UT_ADD_REMOVE_UPDATE);
                // Item type and icon are applied to the returned row, so a cached row gets the new
                // values rather than keeping earlier ones.
                armItem.setItemType(ItemClickType.CLIT_STATUS_ARM_STATUS);
                armItem.setIconResId(icon);
                list.add(armItem);
            }
            boolean isArm = armAlarmed;
            byte[] armBytes = getArmBytes(panelType, statusData);
            // Alarm memory covers 32 bits. A bit with a CAN description uses that text; otherwise
            // it uses the configured name of zone i+1, counted from 1. A bit that yields neither
            // text adds no row.
            if (ByteUtils.hasNonZeroByte(armBytes)) {
                list.add(addItem("ALARM_MEMORY_TITLE",
                        new ListItem(view.getContext().getString(R.string.FiltAlarm)),
                        UpdateType.UT_ADD_REMOVE));
                for (int i = 0; i < 32; i++) {
                    if (!ByteUtils.isBitSet(armBytes, i)) continue;
                    s = CanMessages.describeAlarmZone(view.getContext(), i);
                    if (s.isEmpty()) {
                        s = ItemRepository.getZoneName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_ZoneTitle)).trim();
                    }
                    if (!s.isEmpty())
                        list.add(addItem("ALARM_MEMORY_ITEM_" + i, new ListItem("", s),
                                UpdateType.UT_ADD_REMOVE));
                }
            }
            // b2 starts as bit 0 of the flags field and is later ORed with bit 0 of the merged
            // second block. It gates the speed and course lines and is passed to the map marker
            // functions.
            boolean b2 = false;
            byte[] alarmBytes = getCarStatusBytes(panelType, statusData);
            byte[] troubleForAlarm = getAlarmBytes(panelType, statusData);
            if (ByteUtils.isBitSet(alarmBytes, 0)) b2 = true;
            // The title is added whenever any flag byte is non-zero, even if none of the tested
            // bits yields a row. Bits 23, 22 and 13 come first in that order, then bits 0 to 6.
            if (ByteUtils.hasNonZeroByte(alarmBytes)) {
                ListItem titleItem = new ListItem(view.getContext().getString(R.string.CarStatus));
                list.add(addItem("CAR_STATUS_TITLE", titleItem, UpdateType.UT_ADD_REMOVE));
                if (ByteUtils.isBitSet(alarmBytes, 23)) {
                    ListItem carLocked = new ListItem("", CanMessages.describeDoorState(view.getContext(), 23));
                    list.add(addItem("CAR_STATUS_LOCKED", carLocked, UpdateType.UT_ADD_REMOVE));
                }
                if (ByteUtils.isBitSet(alarmBytes, 22)) {
                    ListItem carUnlocked = new ListItem("", CanMessages.describeDoorState(view.getContext(), 22));
                    list.add(addItem("CAR_STATUS_UNLOCKED", carUnlocked, UpdateType.UT_ADD_REMOVE));
                }
                if (ByteUtils.isBitSet(alarmBytes, 13)) {
                    ListItem carEngine = new ListItem("", CanMessages.describeDoorState(view.getContext(), 13),
                            CanMessages.describeOpenState(view.getContext(), 13), 0);
                    list.add(addItem("CAR_STATUS_ENGINE", carEngine, UpdateType.UT_ADD_REMOVE));
                }
                for (int i = 0; i < 7; i++) {
                    boolean statusFlag = ByteUtils.isBitSet(alarmBytes, i);
                    // Bit 5 is also shown when bit 0 of the analog-zone field is set.
                    if (i == 5) {
                        statusFlag = statusFlag | ByteUtils.isBitSet(troubleForAlarm, 0);
                    }
                    if (!statusFlag) continue;
                    s = CanMessages.describeDoorState(view.getContext(), i);
                    // A bit with no door-state text adds no row.
                    if (!s.isEmpty()) {
                        ListItem statusItem = new ListItem("", s,
                                CanMessages.describeOpenState(view.getContext(), i), 0);
                        list.add(addItem("CAN_STATUS_" + i, statusItem, UpdateType.UT_ADD_REMOVE));
                    }
                }
            }
            List<ListItem> gn8List = new ArrayList<ListItem>();
            byte[] gn8Bytes = getCarTroubleBytes(panelType, statusData);
            byte[] zoneBytes = getZoneBytes(panelType, statusData);
            // The CAN zone field is ORed into the trouble field byte by byte, in place, over the
            // shorter length; zone bytes past the end of the trouble array are ignored. Example:
            // trouble {0x01} and zone {0x02, 0xFF} give {0x03}.
            for (int i = 0; i < gn8Bytes.length; i++) {
                if (i < zoneBytes.length) gn8Bytes[i] = (byte) (gn8Bytes[i] | zoneBytes[i]);
            }
            // Bits 9 and 8 of the arm/disarm field give the lock rows, which lead this block.
            byte[] gn8Troubles = getCarLockBytes(panelType, statusData);
            b2 = b2 | ByteUtils.isBitSet(gn8Bytes, 0);
            if (ByteUtils.isBitSet(gn8Troubles, 9))
                gn8List.add(addItem("GN8_STATUS_LOCKET",
                        new ListItem("", CanMessages.describeLockState(view.getContext(), 9)),
                        UpdateType.UT_ADD_REMOVE));
            if (ByteUtils.isBitSet(gn8Troubles, 8))
                gn8List.add(addItem("GN8_STATUS_UNLOCKET",
                        new ListItem("", CanMessages.describeLockState(view.getContext(), 8)),
                        UpdateType.UT_ADD_REMOVE));
            // h3 remembers the row for bit 0. If bit 11 also yields a row, the bit-0 row is taken
            // out, so only bit 11 is shown. Bits are visited in ascending order, so bit 0 is
            // always handled before bit 11.
            ListItem h3 = null;
            for (int i = 0; i < 32; i++) {
                if (!ByteUtils.isBitSet(gn8Bytes, i)) continue;
                s = CanMessages.describeDoorZone(view.getContext(), i);
                if (!s.isEmpty()) {
                    ListItem statusItem = new ListItem("", s,
                            CanMessages.describeEngineState(view.getContext(), i), 0);
                    statusItem = addItem("GN8_CAN_STATUS_" + i, statusItem,
                            UpdateType.UT_ADD_REMOVE);
                    if (i == 0) h3 = statusItem;
                    else if (i == 11 && h3 != null) gn8List.remove(h3);
                    gn8List.add(statusItem);
                }
            }
            // Rows are collected first so that the title is added only when the block has at least
            // one row, and it is placed ahead of them.
            if (!gn8List.isEmpty()) {
                ListItem c3 = new ListItem(view.getContext().getString(R.string.CarStatus));
                list.add(addItem("GN8_STATUS_TITLE", c3, UpdateType.UT_ADD_REMOVE));
                list.addAll(gn8List);
            }
            byte[] carCmdBytes = getRemoteBytes(panelType, statusData);
            // Bit 2 reports a blocked engine. Bits 1 and 0 show the preheater and autostart rows
            // only while their countdown still has minutes left. The title appears only when at
            // least one of these rows was made.
            if (ByteUtils.hasNonZeroByte(carCmdBytes)) {
                List<ListItem> cars = new ArrayList<ListItem>();
                if (ByteUtils.isBitSet(carCmdBytes, 2)) {
                    ListItem engine = new ListItem("", CanMessages.describeEventCode(view.getContext(), 2));
                    cars.add(addItem("ENGINE_BLOCKED_REM", engine, UpdateType.UT_ADD_REMOVE));
                }
                int prh = getRemoteMinutes(panelType, statusData);
                if (ByteUtils.isBitSet(carCmdBytes, 1)) {
                    if (prh != 0) {
                        s = CanMessages.describeEventCode(view.getContext(), 1);
                        s += HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.CANWebasto) + " " +
                                prh + " " + view.getContext().getString(R.string.minutes), true, true);
                        ListItem engine = new ListItem("", s);
                        cars.add(addItem("ENGINE_PREHEATER", engine, UpdateType.UT_ADD_REMOVE_UPDATE));
                    }
                }
                int aph = getCarRemoteMinutes(panelType, statusData);
                if (ByteUtils.isBitSet(carCmdBytes, 0)) {
                    if (aph != 0) {
                        s = CanMessages.describeEventCode(view.getContext(), 0);
                        s += HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.CANAutoStart) + " " +
                                aph + " " + view.getContext().getString(R.string.minutes), true, true);
                        ListItem engine = new ListItem("", s);
                        cars.add(addItem("AUTO_START", engine, UpdateType.UT_ADD_REMOVE_UPDATE));
                    }
                }
                if (cars.size() > 0) {
                    list.add(addItem("REMOTE_CONTROL_TITLE",
                            new ListItem(view.getContext().getString(R.string.EvTitleRemoteControl)),
                            UpdateType.UT_ADD_REMOVE));
                    list.addAll(cars);
                }
            }
            // Trouble bits 0 to 4 mark low battery on ID cards 1 to 5 and are merged into one row;
            // bits 0 and 3 give "<IDCard> 1, <IDCard> 4". Bit 5 is car battery low and bit 6 a
            // fixed event text. Bit 7 is another fixed text, followed by a reason line when the
            // reason field has one.
            byte[] troubleBytes = getCarTroubleFlags(panelType, statusData);
            if (ByteUtils.hasNonZeroByte(troubleBytes)) {
                list.add(addItem("CAR_TROUBLES_TITLE",
                        new ListItem(view.getContext().getString(R.string.FiltTrouble)),
                        UpdateType.UT_ADD_REMOVE));
                s = "";
                for (int i = 0; i < 5; i++) {
                    if (ByteUtils.isBitSet(troubleBytes, i)) {
                        if (!s.isEmpty()) s += ", ";
                        s += view.getContext().getString(R.string.IDCard) + " " + (i + 1);
                    }
                }
                if (!s.isEmpty()) {
                    String msg = view.getContext().getString(R.string.CANIDCardBattery) +
                            HtmlFormat.smallGrayTextWithBreak(s, true, true);
                    ListItem idCard = new ListItem("", msg);
                    list.add(addItem("TROUBLE_CAN_ID_BATTERY", idCard, UpdateType.UT_ADD_REMOVE));
                }
                if (ByteUtils.isBitSet(troubleBytes, 5))
                    list.add(addItem("TROUBLE_CAR_BATTERY",
                            new ListItem("", view.getContext().getString(R.string.CANBatteryLow)),
                            UpdateType.UT_ADD_REMOVE));
                if (ByteUtils.isBitSet(troubleBytes, 6))
                    list.add(addItem("TROUBLE_REMOTE_ENGINE_START_FAILED",
                            new ListItem("", view.getContext().getString(R.string.Event2110)),
                            UpdateType.UT_ADD_REMOVE));
                if (ByteUtils.isBitSet(troubleBytes, 7)) {
                    s = view.getContext().getString(R.string.Event2109);
                    String reason = getCarPositionText(panelType, statusData);
                    if (!reason.isEmpty()) {
                        s += HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.Reason) + ": " +
                                reason, true, true);
                    }
                    ListItem engine = new ListItem("", s);
                    list.add(addItem("TROUBLE_ENGINE_NOT_READY", engine, UpdateType.UT_ADD_REMOVE_UPDATE));
                }
            }
            // The GPS state is reset here, so a build without a usable fix leaves zeros rather
            // than the previous fix. extraItems is cleared, and the GPS and cell blocks refill it
            // in display order.
            extraItems.clear();
            latitude = 0;
            longitude = 0;
            gpsFlags = 0;
            gpsDirection = 0;
            boolean gpsFlagBit0 = false, gpsFlagBit1 = false;
            boolean hasContact = false;
            boolean moving = false;
            double speed = 0;
            double course = 0;

            s = statusData.getCanStatusGps(panelType.equals(PanelMatcher.CAR_AS));
            if (!s.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(s);
                    // All later values are read only when hasData is true; otherwise this block
                    // adds nothing and the coordinates stay 0.
                    hasContact = json.has("hasData") && json.optBoolean("hasData");
                    if (hasContact) {
                        gpsFlagBit0 = json.has("switchedOn") && json.optBoolean("switchedOn");
                        gpsFlagBit1 = json.has("timeOut") && json.optBoolean("timeOut");
                        boolean gpsValid = json.has("valid") && json.optBoolean("valid");
                        // moving only records that a speed key exists. optDouble returns NaN for a
                        // missing key, so speed is NaN then; 10 knots becomes 18.52 km/h.
                        moving = json.has("speed");
                        speed = json.optDouble("speed") * 1.852; // knots -> km/h

                        boolean courseDefined = json.has("course");
                        course = json.optDouble("course");

                        String posDate = json.has("posDate") ? json.optString("posDate") : "";
                        String dateInfo = "";
                        // For an invalid fix, the detail text starts with the age of the last
                        // position, taken from posDate.
                        if (!gpsValid) {
                            Date date = DateUtils.parseDate(posDate);
                            dateInfo = DateUtils.updatedFromDate(view.getContext(), date);
                            if (!dateInfo.isEmpty()) dateInfo = Strings.appendWithSeparator("", dateInfo, "\n");
                        }
                        String latStr = json.has("latitude") ? json.optString("latitude") : "";
                        String lonStr = json.has("longitude") ? json.optString("longitude") : "";

                        boolean latDefined = !latStr.isEmpty();
                        // Each coordinate is shown as an absolute value with a hemisphere letter:
                        // -33.5 becomes "33.500000S". A value that fails to parse is logged and
                        // treated as absent, and its field stays 0.
                        if (latDefined) {
                            try {
                                float val = Float.parseFloat(latStr);
                                latitude = val;
                                val = latitude;
                                String hemi = "N";
                                if (val < 0) { val = -val; hemi = "S"; }
                                dateInfo = Strings.appendWithSeparator(dateInfo,
                                        String.format(Locale.US, "%s: %.6f%s",
                                                view.getContext().getString(R.string.CANLatitude),
                                                val, hemi), "\n");
                            } catch (NumberFormatException e) {
                                Timber.e(e);
                                latDefined = false;
                            }
                        }
                        String hemi = "E";
                        boolean lonDefined = !lonStr.isEmpty();
                        if (lonDefined) {
                            try {
                                float val = Float.parseFloat(lonStr);
                                longitude = val;
                                val = longitude;
                                if (val < 0) { val = -val; hemi = "W"; }
                                dateInfo = Strings.appendWithSeparator(dateInfo,
                                        String.format(Locale.US, "%s: %.6f%s",
                                                view.getContext().getString(R.string.CANLongitude),
                                                val, hemi), "\n");
                            } catch (NumberFormatException e) {
                                Timber.e(e);
                                lonDefined = false;
                            }
                        }

                        // Marker flags, direction and hasLocation are set only when both
                        // coordinates parsed. A fix with one parsed coordinate still gets its text
                        // rows, but no marker and no map links.
                        if (latDefined && lonDefined) {
                            gpsFlags = MarkerIcons.getMarkerIcon(isArm, b2, moving, gpsValid, speed);
                            gpsDirection = (float) MarkerIcons.getMovingValue(isArm, b2, courseDefined, moving,
                                    speed, course);
                            hasLocation = true;
                        }
                        // GPS state text: off when switchedOn is false, a colored receiver-failure
                        // text when it is on with timeOut, otherwise on.
                        String statusStr = !gpsFlagBit0
                                ? view.getContext().getString(R.string.OFF)
                                : (gpsFlagBit1 ? HtmlFormat.coloredIfEnabled(view.getContext().getString(R.string.ReceiverFailure), true)
                                : view.getContext().getString(R.string.ON));
                        ListItem gpsItem = new ListItem("", "GPS", statusStr, 0);
                        gpsItem = addItem("GPS_STATUS", gpsItem, UpdateType.UT_ADD_REMOVE_UPDATE);
                        extraItems.add(gpsItem);
                        // The header tells a current fix from an old one; the detail lines
                        // collected in dateInfo follow as small gray text.
                        String gpsInfo = gpsValid
                                ? view.getContext().getString(R.string.CANCurrentTime)
                                : view.getContext().getString(R.string.CANLogGPSOld);

                        // Speed and course lines need both a valid fix and b2.
                        if (gpsValid && b2) {
                            if (moving) {
                                try {
                                    String speedInfo = String.format("%s: %.0f%s",
                                            view.getContext().getString(R.string.Speed),
                                            speed,
                                            view.getContext().getString(R.string.UnitKmh));
                                    dateInfo = Strings.appendWithSeparator(dateInfo, speedInfo, "\n");
                                } catch (NumberFormatException e2) {
                                    Timber.e(e2);
                                }
                            }
                            // A course is named only above 3 km/h. Each compass point covers a
                            // 45-degree sector centred on it: 100 gives E, and 350 falls through
                            // to the last branch and gives N.
                            if (courseDefined && speed > 3) {
                                String cr = "";
                                if (course < 22.5) cr = "N";
                                else if (course < 67.5) cr = "NE";
                                else if (course < 112.5) cr = "E";
                                else if (course < 157.5) cr = "SE";
                                else if (course < 202.5) cr = "S";
                                else if (course < 247.5) cr = "SW";
                                else if (course < 292.5) cr = "W";
                                else if (course < 337.5) cr = "NW";
                                else cr = "N";
                                try {
                                    if (!cr.isEmpty())
                                        dateInfo = Strings.appendWithSeparator(dateInfo, String.format("%s: %s",
                                                view.getContext().getString(R.string.Course), cr), "\n");
                                } catch (NumberFormatException e3) {
                                    Timber.e(e3);
                                }
                            }
                        }
                        if (gpsValid) {
                            // A missing or non-numeric satNo shows as 0 satellites.
                            String sat = json.has("satNo") ? json.optString("satNo") : "";
                            int satInt = ByteUtils.parseIntOrZero(sat);
                            dateInfo = Strings.appendWithSeparator(dateInfo,
                                    String.format("%s: %s",
                                            view.getContext().getString(R.string.Satelites),
                                            satInt), "\n");
                            try {
                                // PDOP bands: below 1 ideal, below 2 excellent, below 5 good,
                                // below 10 moderate, below 20 fair, else poor; 3.2 gives good. A
                                // missing PDOP becomes "", which fails parseFloat and is logged.
                                // Zero or negative values add no line.
                                String pdop = json.has("PDOP") ? json.optString("PDOP") : "";
                                Float valp = Float.parseFloat(pdop);
                                if (valp > 0) {
                                    String level = valp < 1.0f
                                            ? view.getContext().getString(R.string.GpsIdeal)
                                            : valp < 2.0f
                                            ? view.getContext().getString(R.string.GpsExcellent)
                                            : valp < 5.0f
                                            ? view.getContext().getString(R.string.GpsGood)
                                            : valp < 10.0f
                                            ? view.getContext().getString(R.string.GpsModerate)
                                            : valp < 20.0f
                                            ? view.getContext().getString(R.string.GpsFair)
                                            : view.getContext().getString(R.string.GpsPoor);
                                    String piece = String.format("%s: %s",
                                            view.getContext().getString(R.string.Signal), level);
                                    dateInfo = Strings.appendWithSeparator(dateInfo, piece, "\n");
                                }
                            } catch (NumberFormatException eNaN) {
                                Timber.e(eNaN);
                            }
                        }
                        if (!dateInfo.isEmpty())
                            gpsInfo += HtmlFormat.smallGrayTextWithBreak(dateInfo, true, true);

                        ListItem dateItem = new ListItem("", gpsInfo);
                        dateItem = addItem("GPS_LOCATION_INFO", dateItem, UpdateType.UT_ADD_REMOVE_UPDATE);
                        dateItem.setStatusText(gpsInfo);
                        extraItems.add(dateItem);

                        // Map links need both coordinates. Their listeners are attached once,
                        // because the cached rows keep them across rebuilds.
                        if (latDefined && lonDefined) {
                            ListItem gMapItem = new ListItem("", "maps.google.com", "",
                                    R.drawable.gmaps);
                            gMapItem = addItem("GOOGLE_MAP_LINK", gMapItem, UpdateType.UT_ADD_REMOVE);
                            if (gMapItem.getClickListener() == null)
                                gMapItem.setClickListener(view.createStopListener(() -> openGoogleMap()));
                            extraItems.add(gMapItem);
                            ListItem yMapItem = new ListItem("", "maps.yandex.ru", "",
                                    R.drawable.yandexmaps);
                            yMapItem = addItem("YANDEX_MAP_LINK", yMapItem, UpdateType.UT_ADD_REMOVE);
                            if (yMapItem.getClickListener() == null)
                                yMapItem.setClickListener(view.createStopListener(() -> openYandexMap()));
                            extraItems.add(yMapItem);
                        }
                    }
                } catch (Exception ex) {
                    Timber.e(ex);
                }
            }

            boolean hasCellLocation = false;
            String gsmJSON = statusData.getCanStatusLbs(panelType.equals(PanelMatcher.CAR_AS));
            if (!gsmJSON.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(gsmJSON);
                    // mcc and mnc are stored before the cell list is checked, so they change even
                    // when no cell follows.
                    mcc = json.has("mcc") ? json.optInt("mcc") : 0;
                    mnc = json.has("mnc") ? json.optInt("mnc") : 0;

                    JSONArray array = null;
                    // The cells value is read as text and parsed again, which works whether it is
                    // stored as a JSON array or as a string holding one.
                    if (json.has("cells")) array = new JSONArray(json.optString("cells"));
                    // Only the first cell is used. With no cells, hasCellLocation stays false and
                    // no GSM rows are added.
                    if (array != null && array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);
                        cellId = object.has("cid") ? object.optInt("cid") : 0;
                        lac = object.has("lac") ? object.optInt("lac") : 0;
                        int signal = object.has("signal") ? object.optInt("signal") : 0;
                        hasCellLocation = true;
                        // The cell details go on separate lines through %n, with the signal in
                        // dBm.
                        String gsmHtml = view.getContext().getString(R.string.CellInformation) +
                                HtmlFormat.smallGrayTextWithBreak(String.format("%s: %d%n%s: %d%n%s: %d%n%s: %d%n%s: %ddBm",
                                        view.getContext().getString(R.string.CANMCC), mcc,
                                        view.getContext().getString(R.string.CANMNC), mnc,
                                        view.getContext().getString(R.string.CANLAC), lac,
                                        view.getContext().getString(R.string.CANCellId), cellId,
                                        view.getContext().getString(R.string.CANSignalLevel), signal), true, true);
                        ListItem gsm = new ListItem("", gsmHtml);
                        gsm = addItem("GSM_LOCATION_INFO", gsm, UpdateType.UT_ADD_REMOVE_UPDATE);
                        gsm.setStatusText(gsmHtml);
                        extraItems.add(gsm);

                        ListItem gsmMapItem = new ListItem("", "opencellid.org", "",
                                R.drawable.opencellid);
                        gsmMapItem = addItem("OPENCELLID_LINK", gsmMapItem, UpdateType.UT_ADD_REMOVE);
                        if (gsmMapItem.getClickListener() == null)
                            gsmMapItem.setClickListener(view.createStopListener(() -> openOpenCellId()));
                        extraItems.add(gsmMapItem);
                        gsmMapItem = new ListItem("", "xinit.ru", "", R.drawable.xinit);
                        gsmMapItem = addItem("XINIT_LINK", gsmMapItem, UpdateType.UT_ADD_REMOVE);
                        if (gsmMapItem.getClickListener() == null)
                            gsmMapItem.setClickListener(view.createStopListener(() -> openXinit()));
                        extraItems.add(gsmMapItem);
                    }
                } catch (Exception ex) {
                    hasCellLocation = false;
                    Timber.e(ex);
                }
            }

            // The location section appears with a GPS fix or a known cell. With only a cell, the
            // map callback gets zero coordinates and hasLocation false.
            if (hasLocation || hasCellLocation) {
                ListItem locItem = new ListItem(
                        view.getContext().getString(R.string.ChooseAlarmSystemLocation));
                list.add(addItem("LOCATION_TITLE", locItem, UpdateType.UT_ADD_REMOVE));
                ListItem mapItem = addItem("MAP_ITEM", new ListItem(""), UpdateType.UT_ADD_REMOVE);
                // The map callback is attached only when the build is not active; an active build
                // keeps whatever callback the cached map row already has.
                if (!active) {
                    mapItem.setMap(view.createMapCallback(latitude, longitude, statusData.getScOb(), gpsFlags,
                            gpsDirection, hasLocation));
                }
                list.add(mapItem);
                locationParent = new ListItem("", view.getContext().getString(R.string.ShowDetailsLocation), "", 0);
                locationParent = addItem("LOCATION_INFO_PARENT", locationParent, UpdateType.UT_ADD_REMOVE);
                locationParent.setHighlighted(true);
                // The toggle reads locationParent and extraItems when clicked, so it always acts
                // on the latest detail rows.
                if (locationParent.getClickListener() == null)
                    locationParent.setClickListener(view.createStopListener(new Stoppable() {
                        @Override
                        public void stop() {
                            if (!locationParent.isExpanded())
                                view.expandItem(locationParent, StatusListBuilder.this.extraItems);
                            else
                                view.collapseItem(locationParent, StatusListBuilder.this.extraItems);
                        }
                    }));
                // When not active, the detail rows are collapsed. When active, the cached expanded
                // state is kept, and if it is expanded the detail rows are added inline right
                // after the parent.
                if (!active) locationParent.setExpanded(false);
                list.add(locationParent);
                if (locationParent.isExpanded()) list.addAll(extraItems);
            }
            ListItem dummyItem = null;
            // The tech title is added first and taken out again at the end when no reading row
            // follows it. Each added reading sets dummyItem to null.
            String dateForTech = statusData.getStringSafe("techInfoUpdateTime", "");
            if (dateForTech != null && !dateForTech.isEmpty()) {
                ListItem techItem = new ListItem(view.getContext().getString(R.string.TechInfoTitle));
                dummyItem = addItem("TECH_INFO_TITLE", techItem, UpdateType.UT_ADD_REMOVE);
                list.add(dummyItem);
                // Each reading is skipped when it equals the sentinel 0xDEADDEAD. Voltage is
                // stored in tenths, so 125 shows as 12.5.
                if (statusData.getAuxU(panelType.equals(PanelMatcher.CAR_AS)) != (int) 0xDEADDEAD) {
                    techItem = new ListItem("", view.getContext().getString(R.string.CANLogVoltage),
                            Strings.formatFloat((float) statusData.getAuxU(panelType.equals(PanelMatcher.CAR_AS)) / 10) +
                                    " " + view.getContext().getString(R.string.CANVoltage), 0);
                    techItem = addItem("TECH_INFO_VOLTAGE", techItem, UpdateType.UT_ADD_REMOVE_UPDATE);
                    list.add(techItem);
                    dummyItem = null;
                }
                if (statusData.getTemperatureCanInt(panelType.equals(PanelMatcher.CAR_AS)) != (int) 0xDEADDEAD) {
                    // The temperature is cast to byte, so its low 8 bits read as signed: 0xF6
                    // shows as -10.
                    techItem = new ListItem("",
                            view.getContext().getString(R.string.CANInteriorTemp),
                            Byte.toString((byte) statusData.getTemperatureCanInt(panelType.equals(PanelMatcher.CAR_AS))) +
                                    view.getContext().getString(R.string.CANCelsium), 0);
                    techItem = addItem("INT_TEMP", techItem, UpdateType.UT_ADD_REMOVE_UPDATE);
                    list.add(techItem);
                    dummyItem = null;
                }
                if (statusData.getTemperatureCanEng(panelType.equals(PanelMatcher.CAR_AS)) != (int) 0xDEADDEAD) {
                    techItem = new ListItem("", view.getContext().getString(R.string.CANEngineTemp),
                            Byte.toString((byte) statusData.getTemperatureCanEng(panelType.equals(PanelMatcher.CAR_AS))) +
                                    view.getContext().getString(R.string.CANCelsium), 0);
                    techItem = addItem("ENG_TEMP", techItem, UpdateType.UT_ADD_REMOVE_UPDATE);
                    list.add(techItem);
                    dummyItem = null;
                }
                if (statusData.getGsmSignal(panelType.equals(PanelMatcher.CAR_AS)) != (int) 0xDEADDEAD) {
                    // The signal row is shown only when SignalIcons maps the value to a non-zero
                    // icon.
                    int signalLevel = SignalIcons.iconFor(
                            statusData.getGsmSignal(panelType.equals(PanelMatcher.CAR_AS)));
                    if (signalLevel != 0) {
                        techItem = new ListItem("", view.getContext().getString(R.string.GSMLabel), "",
                                signalLevel);
                        techItem = addItem("GSM_SIGNAL", techItem, UpdateType.UT_ADD_REMOVE_UPDATE);
                        list.add(techItem);
                        dummyItem = null;
                    }
                }
                // The empty title leaves the returned list, though it stays in the row cache.
                if (dummyItem != null) list.remove(dummyItem);
            }
        }
        // The SMS section does not depend on the object being active, only on GSM readiness. Each
        // row gets its listener once. A click first goes through CommandConfirmation; only then
        // does send show progress and pass the command to smsSender.
        if (ObjectStatus.isReadyForGsm(statusData)) {
            ListItem reqItem = new ListItem(view.getContext().getString(R.string.RequestBySms));
            reqItem = addItem("REQUEST_BY_SMS_TITLE", reqItem, UpdateType.UT_ADD_REMOVE);
            list.add(reqItem);
            reqItem = new ListItem("", view.getContext().getString(R.string.StatusLinkerRequestStatusTitle));
            reqItem = addItem("STATUS_REQUEST_SMS", reqItem, UpdateType.UT_ADD_REMOVE);
            if (reqItem.getClickListener() == null)
                reqItem.setClickListener(view.createStopListener(new Stoppable() {
                    private void send() {
                        view.showDefaultProgressDialog();
                        smsSender.sendCommand2(AppConstants.PREFIX_ZERO.concat(AppConstants.PREFIX_HASH),
                                CommandType.Status, false,
                                CommRootType.COMM_ROOT_ENUM_CAR_SMS);
                    }

                    @Override
                    public void stop() {
                        CommandConfirmation.confirmAndRun(statusData, view,
                                CommandType.Status, () -> send());
                    }
                }));
            list.add(reqItem);
            reqItem = new ListItem("", view.getContext().getString(R.string.GSM));
            reqItem = addItem("LOCATE_BY_GSM_SMS", reqItem, UpdateType.UT_ADD_REMOVE);
            if (reqItem.getClickListener() == null)
                reqItem.setClickListener(view.createStopListener(new Stoppable() {
                    private void send() {
                        view.showDefaultProgressDialog();
                        smsSender.sendCommand2(AppConstants.PREFIX_X1.concat(AppConstants.PREFIX_HASH),
                                CommandType.GSM, true,
                                CommRootType.COMM_ROOT_ENUM_CAR_SMS);
                    }

                    @Override
                    public void stop() {
                        CommandConfirmation.confirmAndRun(statusData, view,
                                CommandType.GSM, () -> send());
                    }
                }));
            list.add(reqItem);
            reqItem = new ListItem("", view.getContext().getString(R.string.GPS));
            reqItem = addItem("LOCATE_BY_GPS_SMS", reqItem, UpdateType.UT_ADD_REMOVE);
            if (reqItem.getClickListener() == null)
                reqItem.setClickListener(view.createStopListener(new Stoppable() {
                    private void send() {
                        view.showDefaultProgressDialog();
                        smsSender.sendCommand2(AppConstants.PREFIX_X5.concat(AppConstants.PREFIX_HASH),
                                CommandType.GPS, true,
                                CommRootType.COMM_ROOT_ENUM_CAR_SMS);
                    }

                    @Override
                    public void stop() {
                        CommandConfirmation.confirmAndRun(statusData, view,
                                CommandType.GPS, () -> send());
                    }
                }));
            list.add(reqItem);
            // The balance row falls back to "*100#", so it is shown unless an empty string is
            // stored. send reads the setting again at click time, so a later change takes effect.
            s = statusData.getStringSafe("SC_bal_text", "*100#");
            if (!s.isEmpty()) {
                reqItem = new ListItem("", view.getContext().getString(R.string.BalanceString));
                reqItem = addItem("GET_BALANCE_BY_SMS", reqItem, UpdateType.UT_ADD_REMOVE);
                if (reqItem.getClickListener() == null)
                    reqItem.setClickListener(view.createStopListener(new Stoppable() {
                        private void send() {
                            view.showDefaultProgressDialog();
                            String balance = statusData.getStringSafe("SC_bal_text", "*100#");
                            smsSender.sendCommand2(AppConstants.PREFIX_X6.concat("*").concat(balance),
                                    CommandType.Balance, true,
                                    CommRootType.COMM_ROOT_ENUM_CAR_SMS);
                        }

                        @Override
                        public void stop() {
                            CommandConfirmation.confirmAndRun(statusData, view,
                                    CommandType.Balance, () -> send());
                        }
                    }));
                list.add(reqItem);
            }
        }
        return list;
    }

    /**
     * Other-flags field; bits 0 to 2 drive the remote-control rows.
     */
    private byte[] getRemoteBytes(PanelMatcher panelType, SystemObjectStore statusData) {
        byte[] bytes = ByteUtils.hexToBytes(statusData.getCanStatusOtherFlags(panelType.equals(PanelMatcher.CAR_AS)));
        return bytes;
    }

    /**
     * Remaining preheater minutes, computed from the Webasto timer field.
     */
    private int getRemoteMinutes(PanelMatcher panelType, SystemObjectStore statusData) {
        return computeElapsedMinutes(panelType, statusData,
                statusData.getCanStatusWebasto(panelType.equals(PanelMatcher.CAR_AS)));
    }

    /**
     * The whole arm/disarm field as a bit field; buildCarItems tests bits 8 and 9 of it for the
     * lock rows.
     */
    private byte[] getCarLockBytes(PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusArmdisarm(panelType.equals(PanelMatcher.CAR_AS)));
    }

    /**
     * Trouble flags field; bits 0 to 7 drive the car trouble rows.
     */
    private byte[] getCarTroubleFlags(PanelMatcher panelType, SystemObjectStore statusData) {
        return ByteUtils.hexToBytes(statusData.getCanStatusTroubleFlags(panelType.equals(PanelMatcher.CAR_AS)));
    }

    // -------------------------------------------------------------------------
    // buildHouseItems
    // -------------------------------------------------------------------------

    private List<ListItem> buildHouseItems(final PanelMatcher panelType,
                                           boolean sentFromServer) {
        // House rows are made anew on every call and never cached. Sections come in this order:
        // server notice, update time, arm state grouped by partition; then, for full status only,
        // alarms, troubles, module troubles, PGM troubles, zone tampers, violations and bypasses;
        // then wireless and tech info; then, for full status only, motion, PGMs on and timers on;
        // last the SMS and call rows.
        List<ListItem> list = new ArrayList<ListItem>();
        String str;
        if (!view.isActivityAlive()) return list;
        boolean asService = panelType.equals(PanelMatcher.HOUSE_AS);

        if (sentFromServer) {
            list.add(new ListItem(view.getContext().getString(R.string.StatusFromDorvoTiaTitle)));
            list.add(new ListItem("", view.getContext().getString(R.string.ERR000010)));
        }
        if (ObjectStatus.isObjectActive(statusData)) {
            str = DateUtils.updatedFromDate(view.getContext(), getEventDate(panelType, statusData));
            if (!str.isEmpty()) {
                if (panelType.equals(PanelMatcher.HOUSE_AS))
                    list.add(new ListItem(view.getContext().getString(R.string.UpdatedOnServer)));
                else
                    list.add(new ListItem(view.getContext().getString(R.string.Updated)));
                list.add(new ListItem("", str));
            }
            boolean full = false;
            // Local data always counts as full. Service data counts only when its type string is
            // "FULL_STATUS"; otherwise only arm state, update time, wireless and tech info appear.
            if (!asService || statusData.getSysStatusType().equals("FULL_STATUS")) {
                full = true;
            }
            boolean canAlarmAlarmed = false, canFireAlarmed = false;
            byte[] flagsF = readPartitionStatus(asService, statusData);
            // Partitions with all four upper bits set (0xF0) are left out of the arm rows, but
            // their alarm bits are still read. Lower bits 0x0A mark an alarm and 0x05 a fire
            // alarm. Example: 0x82 joins an armed group and sets canAlarmAlarmed.
            if (flagsF.length > 0) {
                ArrayList<EventGroup> events = new ArrayList<EventGroup>();
                for (int i = 0; i < flagsF.length; i++) {
                    int statusByte = readArmUser(asService, statusData, i);
                    int flagByte = readArmSource(asService, statusData, i);
                    byte[] timeBytes = readArmTime(asService, statusData, i);
                    if ((flagsF[i] & 0xF0) != 0xF0)
                        addArmEvent(events, i, flagsF[i], statusByte, flagByte, timeBytes);
                    if ((flagsF[i] & 0x0A) != 0) canAlarmAlarmed = true;
                    if ((flagsF[i] & 0x05) != 0) canFireAlarmed = true;
                }
                if (events.size() > 0)
                    list.add(new ListItem(view.getContext().getString(R.string.Armstatus)));
                for (EventGroup e : events) {
                    String sub = "", sub2 = "";
                    int icon = 0;
                    // Upper nibbles other than the five listed leave the text empty and the icon
                    // 0.
                    switch (e.flags & 0xF0) {
                        case 0x00:
                            icon = R.drawable.ic_main_disarm;
                            sub += view.getContext().getString(R.string.EvTitleDisarm);
                            break;
                        case 0x80:
                            icon = R.drawable.ic_main_arm;
                            sub += view.getContext().getString(R.string.EvTitleArm);
                            break;
                        case 0x90:
                            icon = R.drawable.ic_main_arm_max_away;
                            sub += view.getContext().getString(R.string.EvTitleArm);
                            sub2 = view.getContext().getString(R.string.MaxAway);
                            break;
                        case 0xA0:
                            icon = R.drawable.ic_main_arm_stay;
                            sub += view.getContext().getString(R.string.EvTitleArm);
                            sub2 = view.getContext().getString(R.string.Stay);
                            break;
                        case 0xB0:
                            icon = R.drawable.ic_main_arm_night;
                            sub += view.getContext().getString(R.string.EvTitleArm);
                            sub2 = view.getContext().getString(R.string.Night);
                            break;
                    }
                    // The mode name goes on its own HTML line under the arm word.
                    if (!sub2.isEmpty())
                        sub2 = "<br>" + view.getContext().getString(R.string.ItemType_Mode) +
                                ": " + sub2;
                    // For a group of several partitions, the arm word is replaced by a
                    // comma-separated list of partition names, looked up from 1. A
                    // single-partition group keeps the arm word and shows no partition name.
                    if (e.ids.size() > 1) {
                        sub = "";
                        for (Integer k : e.ids) {
                            if (!sub.isEmpty()) sub += ", ";
                            sub += ItemRepository.getPartitionName(statusData, k + 1,
                                    view.getContext().getString(R.string.ItemType_PartitionTitle)).trim();
                        }
                    }
                    // Source 0 adds the user name, 1 adds the user name plus the remote-control
                    // label, and 2 adds a timer name looked up with the mode value. A mode of -1,
                    // from a stored 0xFF, adds no line, and other source values add nothing.
                    switch (e.timer) {
                        case 0:
                            if (e.mode != -1)
                                sub2 += "<br>" + view.getContext().getString(R.string.ItemType_UserTitle) +
                                        ": " + UserItem.getNameFor(view.getContext(), statusData, e.mode).trim();
                            break;
                        case 1:
                            if (e.mode != -1)
                                sub2 += "<br>" + view.getContext().getString(R.string.ItemType_UserTitle) +
                                        ": " + UserItem.getNameFor(view.getContext(), statusData, e.mode).trim() +
                                        " " + view.getContext().getString(R.string.EvTitleRemoteControl);
                            break;
                        case 2:
                            if (e.mode != -1) {
                                sub2 += "<br>" + view.getContext().getString(R.string.ItemType_TimerTitle) + ": " +
                                        ItemRepository.getTroubleName(statusData, e.mode, view.getContext().getString(R.string.ItemType_TimerTitle)).trim();
                            }
                            break;
                    }
                    String sub3 = "";
                    // The time line reads "time: HH:mm" for today and also shows the day for any
                    // other date.
                    if (e.time != null) {
                        if (DateUtils.isToday(e.time))
                            sub3 = view.getContext().getString(R.string.time) + ": ";
                        else
                            sub3 = view.getContext().getString(R.string.date) + ": " +
                                    DateUtils.formatDay(view.getContext(), e.time) + " ";
                        sub3 += DateUtils.formatCalendar(e.time, "HH:mm");
                        if (!sub3.isEmpty()) sub2 += "<br>" + sub3;
                    }
                    // Sub-lines joined with <br> are added under the main text as small gray text.
                    if (!sub2.isEmpty()) sub += HtmlFormat.smallGrayText(sub2, true);
                    ListItem eItem = new ListItem("", sub);
                    eItem.setItemType(ItemClickType.CLIT_STATUS_ARM_STATUS);
                    eItem.setIconResId(icon);
                    list.add(eItem);
                }
            }
            if (full) {
                byte[] alarmBytes = JsonUtils.getAlarmMemory(asService, statusData);
                byte[] bypassBytes = JsonUtils.getBypassed(asService, statusData);
                byte[] rpByte = JsonUtils.getLongBypassed(asService, statusData);
                byte[] tamperBytes = JsonUtils.getTamperAlarmMemory(asService, statusData);
                byte[] tamperExtra = JsonUtils.getTampers(asService, statusData);
                byte[] violationBytes = JsonUtils.getAllZoneState(asService, statusData);
                boolean offline = statusData.isSupAlarm();
                // The alarm section appears for any zone alarm or tamper memory bit, any partition
                // alarm or fire bit, or a supervision alarm.
                if (ByteUtils.hasNonZeroByte(alarmBytes) || ByteUtils.hasNonZeroByte(tamperBytes) ||
                        canAlarmAlarmed || canFireAlarmed || offline) {
                    list.add(new ListItem(view.getContext().getString(R.string.FiltAlarm)));

                    boolean canItemAlarmed = false;
                    // Covers 64 zones. A zone named by a tamper bit gets a tamper-alarm note under
                    // its name.
                    for (int i = 0; i < 64; i++) {
                        if (!ByteUtils.isBitSet(alarmBytes, i) && !ByteUtils.isBitSet(tamperBytes, i)) continue;
                        str = ItemRepository.getZoneName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_ZoneTitle)).trim();
                        if (ByteUtils.isBitSet(tamperBytes, i)) {
                            str += HtmlFormat.smallGrayTextWithBreak(
                                    view.getContext().getString(R.string.EvTitleTamperAlarm), true, true);
                        }
                        list.add(new ListItem("", str));
                        canItemAlarmed = true;
                    }
                    // When no zone explains the partition alarm, a generic row refers to the event
                    // log; alarm takes precedence over fire.
                    if (!canItemAlarmed) {
                        if (canAlarmAlarmed) {
                            list.add(new ListItem("",
                                    view.getContext().getString(R.string.AlarmFromKeypadOrModuleTamper) +
                                            HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.ForMoreDetailsCheckEventLog), true, true)));
                        } else if (canFireAlarmed) {
                            list.add(new ListItem("",
                                    view.getContext().getString(R.string.AlarmFromKeypadFire) +
                                            HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.ForMoreDetailsCheckEventLog), true, true)));
                        }
                    }
                    if (offline) {
                        list.add(new ListItem("",
                                view.getContext().getString(R.string.SystemIsOfflineTrouble) +
                                        HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.CheckNetworkConnection), true, true)));
                    }
                }
                byte[] krbusBytes = readSystemTroubles(asService, statusData);
                byte[] moduleTamper = readModuleTamper(asService, statusData);
                byte[] moduleFault = readModuleBusFault(asService, statusData);
                byte[] bluFault = readModuleAuxFault(asService, statusData);
                byte[] acLoss = readModuleAcLoss(asService, statusData);
                byte[] batLow = readModuleBatteryLow(asService, statusData);
                List<ListItem> strs = new ArrayList<ListItem>();
                // Supervision trouble is listed only when the offline state was not already shown
                // in the alarm section.
                if (!offline && statusData.isSupTrouble()) {
                    strs.add(new ListItem("",
                            view.getContext().getString(R.string.SystemIsOfflineTrouble)));
                }
                // There are 17 labels for bits 0 to 16; higher bits add no row. Bits 0, 1, 4 and 6
                // are hidden when the matching module array has any bit set, because the module
                // section lists them per module. Example: bit 6 with acLoss {0x01} drops the
                // AC-loss row here. The local list hides the items field within this block.
                if (ByteUtils.hasNonZeroByte(krbusBytes)) {
                    ArrayList<String> items = new ArrayList<String>();
                    items.add(view.getContext().getString(R.string.trblNameKRBUSFault));
                    items.add(view.getContext().getString(R.string.trblNameAUXFault));
                    items.add(view.getContext().getString(R.string.trblNameClockLoss));
                    items.add(view.getContext().getString(R.string.trblNameWLZoneBatteryLow));
                    items.add(view.getContext().getString(R.string.trblNameBatteryLow));
                    items.add(view.getContext().getString(R.string.trblNameLongACLoss));
                    items.add(view.getContext().getString(R.string.trblNameACLoss));
                    items.add(view.getContext().getString(R.string.trblNameNoDialTone));
                    items.add(view.getContext().getString(R.string.trblNameLANHW));
                    items.add(view.getContext().getString(R.string.trblNameGPRSHW));
                    items.add(view.getContext().getString(R.string.trblNameSERIALHW));
                    items.add(view.getContext().getString(R.string.trblNamePSTNHW));
                    items.add(view.getContext().getString(R.string.trblNameLANErr));
                    items.add(view.getContext().getString(R.string.trblNameGPRSErr));
                    items.add(view.getContext().getString(R.string.trblNameSERIALErr));
                    items.add(view.getContext().getString(R.string.trblNamePSTNErr));
                    items.add(view.getContext().getString(R.string.trblNameBellTr));
                    for (int i = 0; i < 32; i++) {
                        if (!ByteUtils.isBitSet(krbusBytes, i)) continue;
                        boolean flag = true;
                        if ((i == 0) && ByteUtils.hasNonZeroByte(moduleFault)) flag = false;
                        if ((i == 1) && ByteUtils.hasNonZeroByte(bluFault)) flag = false;
                        if ((i == 4) && ByteUtils.hasNonZeroByte(batLow)) flag = false;
                        if ((i == 6) && ByteUtils.hasNonZeroByte(acLoss)) flag = false;
                        if (i < items.size()) str = items.get(i);
                        else str = "";
                        if (!str.isEmpty() && flag) {
                            str = HtmlFormat.coloredIfEnabled(str, true);
                            strs.add(new ListItem("", str));
                        }
                    }
                }
                if (strs.size() > 0) {
                    list.add(new ListItem(view.getContext().getString(R.string.FiltTrouble)));
                    list.addAll(strs);
                }
                if (ByteUtils.hasNonZeroByte(moduleTamper) || ByteUtils.hasNonZeroByte(moduleFault) ||
                        ByteUtils.hasNonZeroByte(bluFault) || ByteUtils.hasNonZeroByte(acLoss) || ByteUtils.hasNonZeroByte(batLow)) {
                    list.add(new ListItem(view.getContext().getString(R.string.ModuleTroubles)));

                    // Covers up to 16 modules. Each module's faults are joined into one row under
                    // its name. Module names are looked up with the zero-based index, unlike zones
                    // and PGMs.
                    for (int i = 0; i < 16; i++) {
                        str = "";
                        if (ByteUtils.isBitSet(moduleTamper, i))
                            str = Strings.appendWithSeparator(str,
                                    HtmlFormat.coloredIfEnabled(view.getContext().getString(R.string.Tamper), true), "\n");
                        if (ByteUtils.isBitSet(moduleFault, i))
                            str = Strings.appendWithSeparator(str,
                                    HtmlFormat.coloredIfEnabled(view.getContext().getString(R.string.trblNameKRBUSFault), true), "\n");
                        if (ByteUtils.isBitSet(bluFault, i))
                            str = Strings.appendWithSeparator(str,
                                    HtmlFormat.coloredIfEnabled(view.getContext().getString(R.string.trblNameAUXFault), true), "\n");
                        if (ByteUtils.isBitSet(acLoss, i))
                            str = Strings.appendWithSeparator(str,
                                    HtmlFormat.coloredIfEnabled(view.getContext().getString(R.string.trblNameACLoss), true), "\n");
                        if (ByteUtils.isBitSet(batLow, i))
                            str = Strings.appendWithSeparator(str,
                                    HtmlFormat.coloredIfEnabled(view.getContext().getString(R.string.trblNameBatteryLow), true), "\n");
                        if (!str.isEmpty()) {
                            str = ItemRepository.getModuleName(statusData, i,
                                    view.getContext().getString(R.string.ItemType_ModuleTitle))
                                    .trim() + HtmlFormat.smallGrayTextWithBreak(str, true, true);
                            list.add(new ListItem("", str));
                        }
                    }
                }
                byte[] pgmBytes = readPgmTroubles(asService, statusData);
                if (ByteUtils.hasNonZeroByte(pgmBytes)) {
                    list.add(new ListItem(view.getContext().getString(R.string.PgmTroubles)));

                    // PGM names are looked up from 1.
                    for (int i = 0; i < 16; i++) {
                        if (!ByteUtils.isBitSet(pgmBytes, i)) continue;
                        str = ItemRepository.getPgmName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_PGMTitle)).trim();
                        list.add(new ListItem("", str));
                    }
                }
                if (ByteUtils.hasNonZeroByte(tamperExtra)) {
                    list.add(new ListItem(view.getContext().getString(R.string.ZoneTampers)));

                    for (int i = 0; i < 64; i++) {
                        if (!ByteUtils.isBitSet(tamperExtra, i)) continue;
                        str = ItemRepository.getZoneName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_ZoneTitle)).trim();
                        list.add(new ListItem("", str));
                    }
                }
                // Zone violations are shown only for local data.
                if (!asService && ByteUtils.hasNonZeroByte(violationBytes)) {
                    list.add(new ListItem(view.getContext().getString(R.string.ZoneViolations)));

                    for (int i = 0; i < 64; i++) {
                        if (!ByteUtils.isBitSet(violationBytes, i)) continue;
                        str = ItemRepository.getZoneName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_ZoneTitle)).trim();
                        list.add(new ListItem("", str));
                    }
                }
                // A bypassed zone gets a permanent-bypass note when the same bit is set in the
                // long-bypass array.
                if (ByteUtils.hasNonZeroByte(bypassBytes)) {
                    list.add(new ListItem(view.getContext().getString(R.string.ZoneBypass)));

                    for (int i = 0; i < 64; i++) {
                        if (!ByteUtils.isBitSet(bypassBytes, i)) continue;
                        str = ItemRepository.getZoneName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_ZoneTitle)).trim();
                        if (ByteUtils.isBitSet(rpByte, i))
                            str += HtmlFormat.smallGrayTextWithBreak(
                                    view.getContext().getString(R.string.ZonePermanentlyBypassedTitle), true, true);
                        list.add(new ListItem("", str));
                    }
                }
            }
            // Both helper lists always begin with a blank expandable item, so these size checks
            // always pass and the placeholders are added even without detectors or modules.
            List<ListItem> radioList = getWirelessItems();
            if (radioList.size() != 0) list.addAll(radioList);

            List<ListItem> techList = getTechInfoItems();
            if (techList.size() != 0) list.addAll(techList);

            if (full) {
                byte[] motionBytes = ByteUtils.hexToBytes(statusData.getSysStatusMotionZones());
                str = statusData.getSysStatusMotionTime();
                // Motion is listed only when a motion time is present. The header shows the
                // interval built from the detection-period setting and that time.
                if (ByteUtils.hasNonZeroByte(motionBytes) && !str.isEmpty()) {
                    Date checkDate = DateUtils.parseDate(str);
                    // motion is shown for two weeks
                    if (!DateUtils.isOlderThan(checkDate, 1209600000)) {
                        str = Strings.formatIntervalRange(view.getContext(), statusData.getAsRepMotionDetectionPeriod(), checkDate);
                        list.add(new ListItem(
                                view.getContext().getString(R.string.MotionDetected) + ": " + str));

                        for (int i = 0; i < 64; i++) {
                            if (!ByteUtils.isBitSet(motionBytes, i)) continue;
                            str = ItemRepository.getZoneName(statusData, i + 1,
                                    view.getContext().getString(R.string.ItemType_ZoneTitle)).trim();
                            list.add(new ListItem("", str));
                        }
                    }
                }
                byte[] onBytes = readPgmOn(asService, statusData);
                if (ByteUtils.hasNonZeroByte(onBytes)) {
                    list.add(new ListItem(view.getContext().getString(R.string.TurnedOnPgms)));

                    for (int i = 0; i < 16; i++) {
                        if (!ByteUtils.isBitSet(onBytes, i)) continue;
                        // PGMs are numbered from 1 ahead of their names.
                        str = (i + 1) + ". " + ItemRepository.getPgmName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_PGMTitle)).trim();
                        list.add(new ListItem("", str));
                    }
                }
                onBytes = readTimersOn(asService, statusData);
                if (ByteUtils.hasNonZeroByte(onBytes)) {
                    list.add(new ListItem(view.getContext().getString(R.string.TurnedOnTimers)));

                    for (int i = 0; i < 16; i++) {
                        if (!ByteUtils.isBitSet(onBytes, i)) continue;
                        // Timer names come from getTroubleName with 1-based numbers.
                        str = ItemRepository.getTroubleName(statusData, i + 1,
                                view.getContext().getString(R.string.ItemType_TimerTitle)).trim();
                        list.add(new ListItem("", str));
                    }
                }
            }
        }
        // House SMS rows get a new listener on every build. The status command is "I", and balance
        // sends "X" followed by the stored text. The balance row needs a configured text, which
        // defaults to empty here. The call row is shown unless SC_talkInSIM is false.
        if (ObjectStatus.isReadyForGsm(statusData)) {
            list.add(new ListItem(view.getContext().getString(R.string.RequestBySms)));

            ListItem item = new ListItem("",
                    view.getContext().getString(R.string.StatusLinkerRequestStatusTitle));
            item.setClickListener(view.createStopListener(new Stoppable() {
                private void send() {
                    view.showDefaultProgressDialog();
                    smsSender.sendCommand2("I", CommandType.Status, false,
                            CommRootType.COMM_ROOT_ENUM_SMS);
                }

                @Override
                public void stop() {
                    CommandConfirmation.confirmAndRun(statusData, view, CommandType.Status, () -> send());
                }
            }));
            list.add(item);

            str = statusData.getStringSafe("SC_bal_text", "");
            if (!str.isEmpty()) {
                item = new ListItem("", view.getContext().getString(R.string.BalanceString));
                item.setClickListener(view.createStopListener(new Stoppable() {
                    private void send() {
                        view.showDefaultProgressDialog();
                        String balance = statusData.getStringSafe("SC_bal_text", "");
                        smsSender.sendCommand2("X".concat(balance), CommandType.Balance, true,
                                CommRootType.COMM_ROOT_ENUM_SMS);
                    }

                    @Override
                    public void stop() {
                        CommandConfirmation.confirmAndRun(statusData, view,
                                CommandType.Balance, () -> send());
                    }
                }));
                list.add(item);
            }
            if (statusData.getBooleanSafe("SC_talkInSIM", true)) {
                list.add(new ListItem(view.getContext().getString(R.string.Call)));

                item = new ListItem("", view.getContext().getString(R.string.CallButtonTitle));
                item.setClickListener(view.createStopListener(new Stoppable() {
                    @Override
                    public void stop() {
                        // A dial failure shows the message as an error; success needs no action.
                        DialHelper.dialConfigured(view.getContext(), statusData,
                                new ResultCallback() {
                                    @Override
                                    public void onFailure(SystemObjectStore statusData,
                                                          String message) {
                                        view.showError3(message);
                                    }

                                    @Override
                                    public void onSuccess(SystemObjectStore statusData,
                                                          String message) {
                                    }
                                });
                    }
                }));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * These getters return values left by the last car build; house builds don't change them.
     */
    public float getLatitude() {
        return latitude;
    }

    public int getGpsFlags() {
        return gpsFlags;
    }

    public float getGpsDirection() {
        return gpsDirection;
    }

    /**
     * Returns a blank expandable header, then a title and one row per module whose tech-info time
     * equals the global techInfoUpdateTime; modules with another time are left out. The title is
     * added once, before the first module that has anything to show.
     */
    public List<ListItem> getTechInfoItems() {
        List<ListItem> result = new ArrayList<ListItem>();
        ListItem techItem = new ListItem("");
        techItem.setExpandable(true);
        techItem.setItemType(ItemClickType.CLIT_STATUS_TECH_INFO);
        result.add(techItem);
        String dateStr = statusData.getStringSafe("techInfoUpdateTime", "");
        // With SC_onlyByData set, the GSM icon is left out, but a module with a signal value still
        // counts as having data through has2.
        boolean forData = !statusData.getBooleanSafe("SC_onlyByData", false);
        if (dateStr != null) {
            boolean has = false;
            for (ModuleItem module : ItemRepository.loadModules(statusData)) {
                if (!module.getTechInfoUpdateTime().equals(dateStr)) continue;
                String str = "", str2 = "";
                if (module.getTemperature() != (int) 0xDEADDEAD)
                    str = Byte.toString((byte) module.getTemperature()) +
                            view.getContext().getString(R.string.CANCelsium);
                boolean has2 = false;
                int lvl = 0;
                if (module.getGsmSignal() != (int) 0xDEADDEAD) {
                    lvl = forData ? SignalIcons.iconFor(module.getGsmSignal()) : 0;
                    has2 = true;
                }
                // A charge current of 15 or more adds the charging label. The current counts as
                // data only when the module has a serial number.
                if (module.getChargeCurrent() != (int) 0xDEADDEAD) {
                    has2 |= !module.getSerialNumber().isEmpty();
                    if (module.getChargeCurrent() >= 15)
                        str2 = view.getContext().getString(R.string.BatteryCharging);
                }
                if (!str.isEmpty() || !str2.isEmpty() || (lvl != 0) || has2) {
                    if (!has) {
                        ListItem item = new ListItem(view.getContext().getString(R.string.TechInfoTitle));
                        item.setItemType(ItemClickType.CLIT_STATUS_TECH_INFO);
                        result.add(item);
                        has = true;
                    }
                    String str3 = module.getDisplayName(view.getContext());
                    if (!str2.isEmpty()) str3 += HtmlFormat.smallGrayTextWithBreak(str2, true, true);
                    String dt = module.getTechInfoUpdateTime();
                    // A note with the update age is added only when the module's time is older
                    // than the 21600000 threshold.
                    if (!dt.isEmpty() && DateUtils.isOlderThan(DateUtils.parseDate(dt), 21600000)) {
                        str3 += HtmlFormat.smallGrayTextWithBreak(DateUtils.updatedFromDate(view.getContext(), DateUtils.parseDate(dt)), true,
                                true);
                    }
                    ListItem moduleItem = new ListItem("", str3, str, lvl);
                    // Only modules with a serial number open the detail screen when clicked.
                    if (!module.getSerialNumber().isEmpty())
                        moduleItem.setClickListener(view.createStopListener(() -> openTechLink(module)));
                    moduleItem.setItemType(ItemClickType.CLIT_STATUS_TECH_INFO);
                    result.add(moduleItem);
                }
            }
        }
        return result;
    }

    public String getCarInfo() {
        return carInfo;
    }

    /**
     * Returns a blank expandable header. A title follows before the first zone with a non-zero
     * wireless serial, then one row per such zone, in the order loadZones gives them.
     */
    public List<ListItem> getWirelessItems() {
        List<ListItem> result = new ArrayList<ListItem>();
        ListItem nameItem = new ListItem("");
        nameItem.setExpandable(true);
        nameItem.setItemType(ItemClickType.CLIT_STATUS_WL_INFO);
        result.add(nameItem);

        boolean has = false;
        for (ZoneItem zone : ItemRepository.loadZones(statusData)) {
            if (zone.getWlSn() != 0) {
                if (!has) {
                    nameItem = new ListItem(view.getContext().getString(R.string.WirelessDetectors));
                    nameItem.setItemType(ItemClickType.CLIT_STATUS_WL_INFO);
                    result.add(nameItem);
                    has = true;
                }
                String str = zone.getDisplayName(view.getContext());
                // The string returned by clearAll serves as the zone's update time for the age
                // note below.
                String dateStr = zone.clearAll();
                if (zone.getPrefs())
                    str += HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.trblNameWLZoneBatteryLow),
                            true, true);
                if (zone.isWlSupervisorTrouble())
                    str += HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.trblNameWLZoneSupervisor),
                            true, true);
                if (!dateStr.isEmpty() && DateUtils.isOlderThan(DateUtils.parseDate(dateStr), 21600000)) {
                    str += HtmlFormat.smallGrayTextWithBreak(DateUtils.updatedFromDate(view.getContext(), DateUtils.parseDate(dateStr)), true,
                            true);
                }
                String status = "";
                // A temperature of 255 or -255 is not shown.
                if (zone.getWlTemperature() != 255 && zone.getWlTemperature() != -255.0F) {
                    status = Strings.formatFloat(zone.getWlTemperature()) +
                            view.getContext().getString(R.string.CANCelsium);
                }
                // The zone index is captured in a final local for the click handler.
                final int index = zone.getIndex();
                nameItem = new ListItem("", str, status, 0);
                nameItem.setClickListener(view.createStopListener(new Stoppable() {
                    @Override
                    public void stop() {
                        view.showWirelessDetails(statusData, index);
                    }
                }));
                nameItem.setItemType(ItemClickType.CLIT_STATUS_WL_INFO);
                result.add(nameItem);
            }
        }
        return result;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    /**
     * Builds without the server notice and as not active, so the map callback is attached and the
     * location details collapse.
     */
    public List<ListItem> getStatusItems(final PanelMatcher panelType) {
        return buildStatusItems(panelType, false, false);
    }

    /**
     * CAR and CAR_AS go to the car builder; HOUSE, HOUSE_AS and any other value go to the house
     * builder. active matters only for car builds.
     */
    public List<ListItem> buildStatusItems(final PanelMatcher panelType, boolean sentFromServer,
                                           boolean active) {
        List<ListItem> list;
        if (panelType.equals(PanelMatcher.CAR) || panelType.equals(PanelMatcher.CAR_AS)) {
            list = buildCarItems(panelType, sentFromServer, active);
        } else {
            list = buildHouseItems(panelType, sentFromServer);
        }
        return list;
    }

    public float getLongitude() {
        return longitude;
    }
}
