/*
 * Fills a StatusListView with the technical-info rows for one device, taking one of two branches
 * chosen by the wireless flag given to the constructor. The wireless branch wraps the stored
 * device data in a ZoneItem and the CAN branch wraps it in a ModuleItem. Each branch sets the
 * title and header icon, then adds a row only for each reading whose getter does not return its
 * skip value, and finally hands the whole list to showAlerts. Both branches stop early when the
 * view's activity is gone, when the device type exceeds their limit, or when the device has no
 * serial number, so the view may get a title but no list.
 */
package fenvevo.Status.presenter;

import app.items.ModuleItem;
import app.items.ZoneItem;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import app.util.DateUtils;
import app.util.HtmlFormat;
import app.util.Strings;
import timber.log.Timber;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.Status.map.ModuleTable;
import fenvevo.Status.map.RegexUtils;
import fenvevo.Status.map.SignalIcons;
import fenvevo.Status.view.StatusListView;
import fenvevo.manager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the technical info list for a wireless zone or a CAN module.
 */
public class StatusItemBuilder {

    /**
     * Receives the title, icon and row list, and also supplies the Context used to resolve every
     * string resource.
     */
    private final StatusListView view;
    /**
     * Passed to ZoneItem or ModuleItem along with device, and also gates each branch: wireless
     * accepts at most 64 and CAN at most 16.
     */
    private final int deviceType;
    /**
     * Set once in the constructor; build() reads it to run exactly one of the two branches.
     */
    private final boolean wireless;
    private SystemObjectStore device;

    public StatusItemBuilder(StatusListView view, SystemObjectStore device,
                              int deviceType, boolean wireless) {
        this.view = view;
        this.device = device;
        this.deviceType = deviceType;
        this.wireless = wireless;
    }

    /**
     * Can be called again; each call rebuilds the list from the current device data and passes a
     * fresh list to the view.
     */
    public void build() {
        if (wireless) {
            addWirelessItems();
        } else {
            addCanItems();
        }
    }

    private void addWirelessItems() {
        // The view's activity may already be finishing, so nothing is built or shown once it is no
        // longer alive.
        if (!view.isActivityAlive()) {
            return;
        }

        // Device types above 64 get nothing at all, not even a title; for example, type 65 leaves
        // the view untouched.
        if (deviceType <= 64) {
            ZoneItem zone = new ZoneItem(device, deviceType);
            view.setTitle(zone.getDisplayName(view.getContext()));

            zone.getWlSn();
            // A zero serial stops the build right after the title, so no icon and no rows are
            // shown.
            if (zone.getWlSn() == 0) {
                return;
            }

            // The serial number alone selects the header icon here through RegexUtils.getIcon, and
            // later the type name through RegexUtils.getName.
            view.setImageResId(RegexUtils.getIcon(zone.getWlSn()));

            List<ListItem> items = new ArrayList<>();

            // 255 is the skip value for this reading: the battery row appears only for other
            // levels.
            int batteryLevel = zone.getWlBatteryLevel();
            if (batteryLevel != 255) {
                String label = view.getContext().getString(R.string.WlDetectorBatteryLevel);
                // When getPrefs() returns true, a small gray battery-low trouble note is appended
                // to the label as HTML.
                if (zone.getPrefs()) {
                    label = label + HtmlFormat.smallGrayTextWithBreak(
                            view.getContext().getString(R.string.trblNameWLZoneBatteryLow), true, true);
                }
                items.add(new ListItem("", label, "", batteryIcon(batteryLevel)));
            }

            int rssiCpLevel = zone.getWlRssiCpLevel();
            if (rssiCpLevel != 255) {
                String label = view.getContext().getString(R.string.WlDetectorSignalStrength);
                // When isWlSupervisorTrouble() is true, the label gets the supervisor trouble note
                // in the same HTML form as the battery note.
                if (zone.isWlSupervisorTrouble()) {
                    label = label + HtmlFormat.smallGrayTextWithBreak(
                            view.getContext().getString(R.string.trblNameWLZoneSupervisor), true, true);
                }
                items.add(new ListItem("", label, "", SignalIcons.iconFor(rssiCpLevel)));
            }

            // clearLinkPrefs() supplies the activity level; 255 again omits the row.
            int activityLevel = zone.clearLinkPrefs();
            if (activityLevel != 255) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.WlDetectorActivityLevel),
                        "", activityIcon(activityLevel)));
            }

            // Both +255 and -255 are skip values for the temperature; any other reading is
            // formatted with Strings.formatFloat and followed by the Celsius suffix.
            if (zone.getWlTemperature() != 255.0F && zone.getWlTemperature() != -255.0F) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.CANLogTemperature),
                        Strings.formatFloat(zone.getWlTemperature()) + view.getContext().getString(R.string.CANCelsium),
                        0));
            }

            String deviceTypeName = RegexUtils.getName(zone.getWlSn());
            if (!deviceTypeName.isEmpty()) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.WlDetectorType),
                        deviceTypeName, 0));
            }

            // The version row is always added. The minor part is zero-padded to three digits, so
            // major 2 and minor 5 show as 2.005. The variable is kept so the final separator step
            // can reach the last row.
            ListItem versionItem = new ListItem("",
                    view.getContext().getString(R.string.CANLogVersion),
                    zone.getWlMajorVersion() + "." + String.format("%03d", zone.getWlMinorVersion()), 0);
            items.add(versionItem);

            // clearAll() supplies the text that is parsed as the update time; an empty string
            // skips the update row.
            String updatedText = zone.clearAll();
            if (!updatedText.isEmpty()) {
                // A parse or formatting failure is logged and drops only the update row; the rest
                // of the list is still shown.
                try {
                    Calendar updated = DateUtils.parseToCalendar(updatedText);
                    String headline = DateUtils.updatedText(view.getContext(), updated);
                    String subtitle = DateUtils.formatTimeAgo(view.getContext(), updated);
                    // The headline and the relative time must both be non-empty. When they are,
                    // versionItem is pointed at this new last row.
                    if (!headline.isEmpty() && !subtitle.isEmpty()) {
                        versionItem = new ListItem("", headline, subtitle, 0);
                        items.add(versionItem);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            // Whichever row ended up last, the version row or the update-time row, gets no
            // trailing separator.
            versionItem.setSeparatorHidden(true);
            view.showAlerts(items);
        }
    }

    private void addCanItems() {
        if (!view.isActivityAlive()) {
            return;
        }

        // Module types above 16 get nothing, not even a title.
        if (deviceType <= (int) 0x0010) {
            ModuleItem module = new ModuleItem(device, deviceType);
            view.setTitle(module.getDisplayName(view.getContext()));

            // An empty serial number stops the build after the title, so no icon and no rows are
            // shown.
            if (module.getSerialNumber().isEmpty()) {
                return;
            }

            // ByteUtils.hexToLongOrZero turns the serial into a number, which is narrowed to int.
            // That number keys both the icon lookup here and the name lookup in ModuleTable
            // further down.
            int deviceTypeId = (int) ByteUtils.hexToLongOrZero(module.getSerialNumber());
            view.setImageResId(ModuleTable.getIcon(deviceTypeId));

            List<ListItem> items = new ArrayList<>();

            int gsmSignal = module.getGsmSignal();
            // This and each following reading is skipped when its getter returns 0xdeaddead.
            if (gsmSignal != 0xdeaddead) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.WlDetectorSignalStrength),
                        "", SignalIcons.iconFor(gsmSignal)));
            }

            if (module.getTemperature() != 0xdeaddead) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.CANLogTemperature),
                        Byte.toString((byte) module.getTemperature()) + view.getContext().getString(R.string.CANCelsium),
                        0));
            }

            // The raw value is in tenths: 138 is divided to 13.8 before formatting, then the volt
            // suffix is added.
            int voltage = module.getAuxVoltage();
            if (voltage != 0xdeaddead) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.TechInfoVoltage),
                        Strings.formatFloat((float) voltage / 10.0f) + " " + view.getContext().getString(R.string.CANVoltage),
                        0));
            }

            int auxCurrent = module.getAuxCurrent();
            // Currents must also be positive, so zero or negative readings drop the row. The raw
            // value is multiplied by 10, so 25 shows as 250 followed by the milliampere unit.
            if (auxCurrent != 0xdeaddead && auxCurrent > 0) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.TechInfoAuxCurrent),
                        auxCurrent * 10 + " " + view.getContext().getString(R.string.DimensionMiliAmper),
                        0));
            }

            int bellCurrent = module.getBellCurrent();
            // The bell current uses the same positivity rule and ×10 scaling as the auxiliary
            // current.
            if (bellCurrent != 0xdeaddead && bellCurrent > 0) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.TechInfoBellCurrent),
                        bellCurrent * 10 + " " + view.getContext().getString(R.string.DimensionMiliAmper),
                        0));
            }

            int chargeCurrent = module.getChargeCurrent();
            // The charge current uses the same positivity rule and ×10 scaling as well.
            if (chargeCurrent != 0xdeaddead && chargeCurrent > 0) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.TechInfoBattCurrent),
                        chargeCurrent * 10 + " " + view.getContext().getString(R.string.DimensionMiliAmper),
                        0));
            }

            String deviceTypeName = ModuleTable.getName(deviceTypeId);
            if (!deviceTypeName.isEmpty()) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.WlDetectorType),
                        deviceTypeName, 0));
            }

            // clearAll() is read twice: once to test for empty text and once for the row value.
            if (!module.clearAll().isEmpty()) {
                items.add(new ListItem("",
                        view.getContext().getString(R.string.CANLogVersion),
                        module.clearAll(), 0));
            }

            // The update time is handled as in the wireless branch: failures are logged and only
            // this row is lost.
            String updatedText = module.getTechInfoUpdateTime();
            if (!updatedText.isEmpty()) {
                try {
                    Calendar updated = DateUtils.parseToCalendar(updatedText);
                    String headline = DateUtils.updatedText(view.getContext(), updated);
                    String subtitle = DateUtils.formatTimeAgo(view.getContext(), updated);
                    if (!headline.isEmpty() && !subtitle.isEmpty()) {
                        items.add(new ListItem("", headline, subtitle, 0));
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }

            // Every row in this branch is optional, so the list can be empty; the size check
            // avoids calling get(-1).
            if (items.size() > 0) {
                items.get(items.size() - 1).setSeparatorHidden(true);
            }

            // An empty list is still passed to the view.
            view.showAlerts(items);
        }
    }

    /**
     * Maps 0 to 3 to their own drawables, with 0 using wl_bat_0r; any other value, including
     * negatives, gets wl_bat_4.
     */
    private int batteryIcon(int level) {
        switch (level) {
            case 0:  return R.drawable.wl_bat_0r;
            case 1:  return R.drawable.wl_bat_1;
            case 2:  return R.drawable.wl_bat_2;
            case 3:  return R.drawable.wl_bat_3;
            default: return R.drawable.wl_bat_4;
        }
    }

    /**
     * Maps 1 to 4 to wl_mo_1 through wl_mo_4; 0, negatives and values above 4 get wl_mo_0.
     */
    private int activityIcon(int level) {
        switch (level) {
            case 1:  return R.drawable.wl_mo_1;
            case 2:  return R.drawable.wl_mo_2;
            case 3:  return R.drawable.wl_mo_3;
            case 4:  return R.drawable.wl_mo_4;
            default: return R.drawable.wl_mo_0;
        }
    }
}
