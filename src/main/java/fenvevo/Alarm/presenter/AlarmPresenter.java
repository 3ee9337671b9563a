/*
 * Decides what the alarm screen shows and does for one stored object, driving AlarmView from the
 * launching intent's extras. clearAll is the main pass: it schedules the timeout, posts the alarm
 * notification, builds the event text and chooses the images, hides rows that do not apply, queues
 * sound and may run disarm or clear on request. stopAlarm silences sound and vibration and sets
 * cancelled, after which playSound does nothing for this presenter. cancelIds keeps one id per
 * clearAll pass; it filters repeat alarm events and gates notification clearing on exit.
 */
package fenvevo.Alarm.presenter;

import android.os.Bundle;

import app.alarm.AlarmCommands;
import app.alarm2.AlarmSounds;
import app.alarm2.BuildChecks;
import app.alarm2.Vibrations;
import app.can.CanMessages;
import app.can.MessageFormatter;
import app.model2.CommandRequest;
import app.model2.IntentRequest;
import app.notification.NotificationHelper;
import app.notification.NotificationInfo;
import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.BundleUtils;
import app.util.ByteUtils;
import app.util.JsonHelper;
import app.util.ObjectStatus;
import app.util.Strings;

import java.util.ArrayList;
import java.util.List;

import fenvevo.Alarm.ui.AlarmView;
import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.EventTextBuilder;
import fenvevo.Log.events.LogEventType;
import fenvevo.application.AppConfig;
import fenvevo.manager.R;
import fenvevo.manager.SoundPlayer;

public class AlarmPresenter extends BasePresenter {
    private final AlarmView view;
    private SoundPlayer player;
    /**
     * Set by stopAlarm and never reset, so one stop disables every later playSound call, including
     * the playback clearAll queued.
     */
    private boolean cancelled = false;
    /**
     * Grows by one entry on each clearAll pass (0 when the intent lacks
     * INTENT_notificationIdCancelOnExit) and is never emptied.
     */
    private List<Integer> cancelIds = new ArrayList<>();

    public AlarmPresenter(AlarmView view, SystemObjectStore device, CommandSender sender,
                          SoundPlayer player) {
        super(view, device, sender);
        this.view = view;
        this.player = player;
    }

    /**
     * Acts only after at least one clearAll pass has added an id; it cancels the object's
     * notification group, then each recorded id.
     */
    private void clearNotifications() {
        if (cancelIds != null && cancelIds.size() > 0) {
            NotificationHelper.cancelSiteGroup(view.getContext(), device);
            NotificationHelper.cancelNotificationIds(view.getContext(),cancelIds);
        }
    }

    /**
     * After the base handling, a secure command for this same object closes the screen and clears
     * notifications, as the Exit row does.
     */
    @Override
    public void onCommandResult(CommandRequest request) {
        super.onCommandResult(request);
        if (request == null) return;
        if (request.secure && request.target.isSameObjectId(device)) {
            view.setSnoozed(true);
        }
    }

    /**
     * Ignores events for another object or with an already recorded request code; otherwise the
     * new intent replaces the current one and clearAll renders the screen again from it.
     */
    public void onNewAlarmEvent(IntentRequest i) {
        if (i == null) return;
        if (i.target.isSameObjectId(device) && !cancelIds.contains(i.requestCode)) {
            view.launchIntent(i.intent);
            clearAll();
        }
    }

    /**
     * Order: cancel the timeout exit, show progress, send the clear command chosen from the device
     * state, then stop sound and vibration.
     */
    public void clear() {
        view.showDialog();
        view.showDefaultProgressDialog();
        AlarmCommands.clearByState(this.device, this.sender);
        stopAlarm();
    }

    /**
     * Exit hook from setSnoozed; with clear false the notifications stay.
     */
    public void onStart(boolean clear) {
        stopAlarm();
        if (clear) clearNotifications();
    }

    /**
     * Same order as clear, but sends the disarm command chosen from the device state.
     */
    public void disarm() {
        view.showDialog();
        view.showDefaultProgressDialog();
        AlarmCommands.disarmByState(this.device, this.sender);
        stopAlarm();
    }

    /**
     * Called from onDestroy; any exception from stopping or releasing is dropped.
     */
    public void releaseResources() {
        try {
            stopAlarm();
            player.release();
        } catch (Exception ex) {

        }
    }

    /**
     * A new intent for the same object keeps this presenter; for another object the view recreates
     * itself so a store for the new number is built.
     */
    public void onIntentUpdate(int nr) {
        if (device.getObjectId() != nr) {
            view.hide();
        }
    }

    /**
     * The sound is given as the base URL plus the raw resource id of jalarm58; the returned code
     * lets the activity cancel this notification later.
     */
    public int createNotification() {
        NotificationInfo i = new NotificationInfo("E99901001", null, LogEventType.DUMMY);
        i.setSound(AppConfig.getBaseUrl(view.getContext()) + R.raw.jalarm58);
        int notificationCode = NotificationHelper.postNotification(view.getContext(), device, i);
        return notificationCode;
    }

    /**
     * Skipped after stopAlarm or once the view is gone. The sound file is loaded only if the
     * player has none, chosen by build type; then any playing sound stops, configurePlayer gets 4,
     * and vibration runs only if it is enabled for alarm events of this object.
     */
    public void playSound() {
        if (player != null && !cancelled && view.isActivityAlive()) {
            try {
                view.dismiss();
                if (!player.isLoaded()) {
                    if (BuildChecks.isModernBuild()) {
                        player.load(R.raw.jalarm58);
                    } else player.load(R.raw.alarm1);
                }

                AlarmSounds.stopAlarmSound(player);
                AlarmSounds.configurePlayer(player, 4);
                if (Vibrations.isVibrationEnabled(view.getContext(), device, LogEventType.ALARM)) {
                    Vibrations.vibratePattern(view.getContext(), Vibrations.alarmPattern);
                }
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }
    }

    /**
     * Every user action ends here; view.reset also removes a playSound still queued, so it cannot
     * start later.
     */
    public void stopAlarm() {
        this.cancelled = true;
        AlarmSounds.stopAlarmSound(player);
        Vibrations.cancelVibration(view.getContext());
        view.reset();
    }

    public void clearAll() {
        view.close();
        view.clearAlarms();
        // Stores a zero-based selection: object id 3 becomes Selected 2. Only enabled objects with
        // a positive id are stored.
        if (ObjectStatus.isObjectEnabled(device, false) && device.getObjectId() > 0) {
            device.putGlobalInt("Selected", device.getObjectId() - 1);
        }
        view.showError2(view.getContext().getString(R.string.object) + ": " + device.getScOb());
        Bundle bundle = view.getExtras2();
        String message = "";
        // Both extras default to empty, which leads to the empty-message or plain-text branches
        // below.
        String smsIncome = BundleUtils.getStringOr(bundle, "SMS_Income", "");
        String eventBytes = BundleUtils.getStringOr(view.getExtras2(), "eventBytesStr", "");
        boolean isCar = ObjectStatus.isCarObject(device);
        int eventIndex;
        if (isCar) {
            // For cars the text source is checked in order: raw SMS text when isGsw1gModule holds,
            // then JSON in SMS_Income, then event bytes; with none, the message stays empty and
            // the index is 0.
            if (ObjectStatus.isGsw1gModule(device)) {
                message = smsIncome;
                eventIndex = 0;
            } else if (JsonHelper.isValidJson(smsIncome)) {
                message = CanMessages.describeEvents(view.getContext(), smsIncome);
                eventIndex = ByteUtils.beBytesToInt(ByteUtils.hexToBytes(JsonHelper.optJsonString(smsIncome, "a")));
            } else if (!eventBytes.isEmpty()) {
                message = MessageFormatter.formatStatusWithSeparator(view.getContext(), eventBytes, false, "TeMp_SePaRaToR");
                // keep only the text after the separator (14 characters long)
                if (message.contains("TeMp_SePaRaToR")) {
                    message = message.substring(message.indexOf("TeMp_SePaRaToR") + 14);
                }
                // The index is byte 1 plus one, and results above 13 drop by one: byte 12 gives
                // 13, byte 13 gives 14 then 13, byte 20 gives 21 then 20.
                eventIndex = MessageFormatter.getByteAt(eventBytes, 1) + 1;
                if (eventIndex > 13) {
                    eventIndex--;
                }
            } else {
                eventIndex = 0;
            }
        } else {
            // Non-car objects use index 0; the text comes from the event bytes when present, else
            // from the SMS text.
            if (!eventBytes.isEmpty()) {
                message = EventDecoder.buildEventText(view.getContext(), device, eventBytes, false);
            } else {
                message = EventTextBuilder.getEventDescription(view.getContext(), device, smsIncome, false);
            }
            eventIndex = 0;
        }
        view.showMessage(message);
        try {
            // Cars get the base picture in im1 and, when CanMessages has an icon for the index, an
            // overlay in im2; an image failure is logged with both inputs, and the rest of the
            // pass still runs.
            if (isCar) {
                view.setCount(R.drawable.carbase);
                int iconResource = CanMessages.getIconForCode(eventIndex);
                if (iconResource != 0) {
                    view.setPosition(iconResource);
                    view.setEnabled(true);
                } else {
                    view.setEnabled(false);
                }
            } else {
                view.refresh();
                view.setEnabled(false);
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "OM:%s EB:%s", smsIncome, eventBytes);
        }
        // A non-zero cancel-on-exit id also clears the object's notification group at once.
        if (BundleUtils.getIntOr(view.getExtras2(), "INTENT_notificationIdCancelOnExit", 0) != 0) {
            NotificationHelper.cancelSiteGroup(view.getContext(), device);
        }
        // Sound defaults to on; playback is queued 500 ms ahead and is dropped if stopAlarm runs
        // first.
        if (BundleUtils.getBooleanOr(view.getExtras2(), "sound", true)) {
            view.setTime(500L);
        }
        if (ObjectStatus.isConnectedViaCanOrLan(device)) {
            view.setVibrate(false);
        }
        // These objects get neither the Disarm nor the Clear row.
        if (ObjectStatus.isCarObject(device) && ObjectStatus.isGsw1gModule(device)) {
            view.setActive(false);
            view.setVibrate(false);
        }
        BundleUtils.getBooleanOr(view.getExtras2(), "fShowNotification", true);
        // The intent may ask for disarm or clear at once; both call stopAlarm, so the playback
        // queued above will not run.
        if (BundleUtils.getBooleanOr(view.getExtras2(), "INTENT_disarm", false)) {
            disarm();
        }
        if (BundleUtils.getBooleanOr(view.getExtras2(), "INTENT_clearAlarm", false)) {
            clear();
        }
        // Recorded last, so onNewAlarmEvent ignores later events with this request code; a missing
        // extra records 0.
        cancelIds.add(Integer.valueOf(BundleUtils.getIntOr(view.getExtras2(), "INTENT_notificationIdCancelOnExit", 0)));
    }
}
