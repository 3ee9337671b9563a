/*
 * Decides what the SMS-format section shows, from the object's stored settings, and pushes the
 * result to a KadabraMessageView. refresh reads the settings, stores the enabled flags and owner
 * name in fields, and sets checkbox and help visibility. It then calls updateNotification, which
 * fills the sample notification texts. toggleExpanded and onCheckedChanged reuse those stored
 * fields, so refresh must run first; before that ownerName is null and fenvevoEnabled is false.
 * Nothing here writes settings back.
 */
package fenvevo.KadabraMessageHelper;

import app.items.PartitionItem;
import app.items.UserItem;
import app.prefs.SystemObjectStore;
import app.util.HtmlFormat;
import app.util.ObjectStatus;

import fenvevo.manager.R;

public class KadabraMessagePresenter {

    /**
     * Gates every view update: while false the checkbox and help are hidden and updateNotification
     * changes nothing.
     */
    private boolean fenvevoEnabled;
    private boolean expanded;
    /**
     * True for car objects; selects the car sample texts over the alarm user and partition
     * samples.
     */
    private boolean gsmEnabled;
    private KadabraMessageView view;
    private SystemObjectStore  settings;
    /**
     * Name shown as the sender in both sample notifications; set only by refresh.
     */
    private String ownerName;

    public KadabraMessagePresenter(KadabraMessageView view, SystemObjectStore settings) {
        this.view = view;
        this.settings = settings;
    }

    /**
     * The expanded parameter shadows the field, so it is copied into the field, and toggleExpanded
     * flips that value.
     */
    public void refresh(boolean expanded, boolean gsmMetricsAvailable) {
        this.expanded = expanded;
        // Fenvevo counts as enabled when either SMS setting is on.
        fenvevoEnabled = settings.getBooleanSafe("SC_smsAndGsm", false) ||
                settings.getBooleanSafe("SC_onlyBySMS", false);

        // A car object without a GSW or GN8 module turns the option off even if an SMS setting is
        // on, e.g. SC_onlyBySMS true on such a car gives false.
        if (ObjectStatus.isCarObject(this.settings)
                && !ObjectStatus.isGswOrGn8Module(this.settings)) {
            fenvevoEnabled = false;
        }

        gsmEnabled = ObjectStatus.isCarObject(this.settings);

        if (fenvevoEnabled) {
            view.showCheckBox();
        } else {
            view.hideCheckBox();
        }

        // Help is shown only when requested and the option is enabled; otherwise it is hidden.
        if (expanded && fenvevoEnabled) {
            view.showHelpLayout();
        } else {
            view.hideHelpLayout();
        }

        // Chooses the temporary owner name, default empty, or the stored object name.
        if (gsmMetricsAvailable) {
            ownerName =  settings.getStringSafe("SC_ob_temp", "");
        } else {
            ownerName = settings.getScOb();
        }

        // Treated as on when the setting has never been stored.
        boolean specialSmsFormat = settings.getBooleanSafe("SpecialSmsFormat", true);

        view.setCheckBoxChecked(specialSmsFormat);
        // Only refresh passes true. Checkbox changes leave the Fenvevo sample texts as they were.
        updateNotification(specialSmsFormat, true);
    }

    public void toggleExpanded() {
        expanded = !expanded;

        // While Fenvevo is disabled the flag still flips, but the view is not touched.
        if (fenvevoEnabled){
            if (expanded){
                view.showHelpLayout();
            } else {
                view.hideHelpLayout();
            }
        }
    }

    /**
     * Receives the live checkbox state rather than the stored setting.
     */
    public void onCheckedChanged(boolean isChecked) {
        updateNotification(isChecked, false);
    }

    // Fills the sample notifications shown for the special and the plain SMS format.
    public void updateNotification(boolean specialSmsFormat, boolean metricsAvailable) {

        // Each branch below assigns all three, so they are set before use.
        String gsmStatus, gsmMessages, vehicleInfo;

        // When Fenvevo is disabled, no sample texts or labels are updated.
        if (fenvevoEnabled) {
            // Car samples use a fixed voltage of 12.5 and a fixed raw string for the special
            // format.
            if (gsmEnabled) {
                gsmStatus = view.getContext().getString(R.string.disarmed);
                vehicleInfo = view.getContext().getString(R.string.TechInfoVoltage) + ": 12.5 "
                        + view.getContext().getString(R.string.CANVoltage);
                gsmMessages = specialSmsFormat ? "ä\"t\":\"d\",\"i\".." :
                        view.getContext().getString(R.string.disarmed);
            } else {
                // The alarm samples are built from user 1 and partition 1 in the settings.
                UserItem disArmUser = new UserItem(settings, (short) 1);
                PartitionItem partition0 = new PartitionItem(settings, (short) 1);

                gsmStatus = view.getContext().getString(R.string.disarmed);
                vehicleInfo = disArmUser.getDisplayName(view.getContext());
                gsmMessages = specialSmsFormat ?
                        "E40101001" :
                        disArmUser.getDisplayName(view.getContext()) + " "
                                + view.getContext().getString(R.string.disarmed) + " "
                                + partition0.getDisplayName(view.getContext()) + ";";
            }

            // Only refresh passes true here, so only then is the Fenvevo preview rewritten.
            if (metricsAvailable) {
                view.setFenvevoNotification(ownerName, gsmStatus, vehicleInfo);
            }
            view.setMessagesNotification(ownerName, gsmMessages);

            // With the special format on, the label is the plain title; otherwise a small red
            // "notifications off" note is appended through HtmlFormat.
            if (specialSmsFormat) {
                view.setCheckBoxLabel(view.getContext().getString(
                        R.string.SpecialSmsFormat));
                view.showSpecialSmsFormat();
            } else {
                view.setCheckBoxLabel(view
                        .getContext()
                        .getString(R.string.SpecialSmsFormat)
                        + HtmlFormat.smallColoredText(view.getContext().getString(
                        R.string.FenvevoNotificationsOff), true, true, "#FF0000"));
                view.showSmsNotificationExample();
            }
        }

    }
}
