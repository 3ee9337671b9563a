/*
 * Startup analytics driven by runStartupChecks: first the user id is set, then the enabled objects
 * in slots 1 to 99 are counted by communication root and car type, and then the app's notification
 * channel sounds are inspected. The object counts are logged on every start. The phone-number
 * match and the sound check each run once, guarded by a global flag that is stored before the
 * work, so a failure part way through does not repeat them on the next start.
 */
package app.util;

import android.content.Context;

import app.alarm2.AlarmSounds;
import app.alarm2.BuildChecks;
import app.analytics.Analytics;
import app.notification.NotificationChannels;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import timber.log.Timber;
import fenvevo.Log.events.LogEventType;

public class StartupChecks {
    /**
     * Maps current device's notification sound to see if default Alarm sound is set.
     */
    private static void checkNotificationSounds(Context context, PrefsStore store) {
        // The flag is written before the check, so the check runs once even if it throws or
        // BuildChecks.isSupported() is false.
        int currentNotificationSoundsFlag = store.getGlobalInt("GLOBAL_NotificationSoundsChecked", 0);
        if (currentNotificationSoundsFlag < 1) {
            store.putGlobalInt("GLOBAL_NotificationSoundsChecked", 1);
            
            if (BuildChecks.isSupported()) {
                // Channels are checked in the order ALARM, ARM, DISARM, OTHER. Only the first
                // channel whose sound belongs to this package is logged, and later ones are
                // skipped.
                boolean shouldBreak =
                        applySoundIfPackageMatch(context, NotificationChannels.getChannelSoundFor(context, store, LogEventType.ALARM), AlarmSounds.buildSoundPath(context, LogEventType.ALARM), LogEventType.ALARM);
                if (!shouldBreak) {
                    shouldBreak =
                            applySoundIfPackageMatch(context, NotificationChannels.getChannelSoundFor(context, store, LogEventType.ARM), AlarmSounds.buildSoundPath(context, LogEventType.ARM), LogEventType.ARM);
                }
                if (!shouldBreak) {
                    shouldBreak =
                            applySoundIfPackageMatch(context, NotificationChannels.getChannelSoundFor(context, store, LogEventType.DISARM), AlarmSounds.buildSoundPath(context, LogEventType.DISARM), LogEventType.DISARM);
                }
                if (!shouldBreak) {
                    applySoundIfPackageMatch(context, NotificationChannels.getChannelSoundFor(context, store, LogEventType.OTHER), AlarmSounds.buildSoundPath(context, LogEventType.OTHER), LogEventType.OTHER);
                }
            }
        }
    }

    /**
     * Logs whether a channel sound from this app's package is the expected sound path.
     * Returns true if the channel sound belongs to this app's package.
     */
    private static boolean applySoundIfPackageMatch(Context context, String channelSound, String soundPath, LogEventType logEventType) {
        boolean shouldBreak = false;
        // A sound from another package returns false, so the caller moves on to the next event
        // type.
        if (channelSound.contains(context.getPackageName())) {
            // The logged flag says whether the channel sound contains the path AlarmSounds builds
            // for that event type.
            Analytics.logLocalSoundNotification(context, logEventType.toString(), channelSound.contains(soundPath));
            shouldBreak = true;
        }
        return shouldBreak;
    }

    /**
     * Analytics logging
     */
    private static void checkUserAndObjectNumbers(Context context, PrefsStore prefsStore) {
        try {
            int hasRun = prefsStore.getGlobalInt("GLOBAL_UserAndObjectNumberMatchCheck", 0);
            boolean runUserCheck = false;
            String myPhoneNumber = "";
            // The phone-number comparison runs only on the first start, while the counts below are
            // gathered every time.
            if (hasRun < 1) {
                prefsStore.putGlobalInt("GLOBAL_UserAndObjectNumberMatchCheck", 1);
                myPhoneNumber = Strings.digitsOnly(prefsStore.getGlobalString("SC_my_phone", ""));
                runUserCheck = true;
            }

            boolean hasDorvoTiaObject = false;

            // The counters fit in a byte because at most 99 slots are counted, which is below the
            // byte maximum of 127.
            byte specialCar = 0;
            byte specialNonCar = 0;
            byte tunnelCar = 0;
            byte tunnelNonCar = 0;
            byte directLan = 0;
            byte otherCar = 0;
            byte otherNonCar = 0;
            boolean hasGn8ModelCar = false;
            boolean hasRModelNonCar = false;

            for (int slot = 1; slot <= 99; slot++) {
                SystemObjectStore system = new SystemObjectStore(context, slot);
                if (ObjectStatus.isObjectEnabled(system, false)) {
                    boolean isCar = ObjectStatus.isCarObject(system);

                    if (!isCar && ObjectStatus.isConnectedAnyChannel(system)) {
                        hasDorvoTiaObject = true;
                    }

                    if (!isCar && ObjectStatus.isGsv4Model(system)) {
                        hasRModelNonCar = true;
                    }

                    if (isCar && ObjectStatus.isGn8Module(system)) {
                        hasGn8ModelCar = true;
                    }

                    // Every enabled slot adds to exactly one of the tunnel, special or other
                    // counters, and direct-LAN slots also add to directLan.
                    switch (ObjectStatus.getCommunicationRoot(system)) {
                        case COMM_ROOT_ENUM_TUNNEL_GSM:
                        case COMM_ROOT_ENUM_TUNNEL_CAN:
                        case COMM_ROOT_ENUM_TUNNEL_LAN:
                            // full Tunneling
                            if (isCar) {
                                tunnelCar++;
                            } else {
                                tunnelNonCar++;
                            }
                            break;

                        case COMM_ROOT_ENUM_DIRECT_LAN:
                            // direct Lan mode, also counted by the default branch
                            directLan++;

                        default:
                            // Outside the three tunnel roots, the isDorvoTiaEnabled result splits
                            // objects into special and other counts.
                            if (ObjectStatus.isDorvoTiaEnabled(system, false, true)) {
                                if (isCar) {
                                    specialCar++;
                                } else {
                                    specialNonCar++;
                                }
                            } else {
                                if (isCar) {
                                    otherCar++;
                                } else {
                                    otherNonCar++;
                                }
                            }
                            break;
                    }

                    // Each enabled slot whose SC_tel digits equal the user's number logs a match,
                    // so several matching slots log several events.
                    if (runUserCheck && !myPhoneNumber.isEmpty()) {
                        String matchingPhone = Strings.digitsOnly(system.getStringSafe("SC_tel", ""));
                        if (!matchingPhone.isEmpty()) {
                            if (matchingPhone.equals(myPhoneNumber)) {
                                Analytics.logUserObjectMatch(context);
                            }
                        }
                    }
                }
            }

            // Because every enabled slot increments one counter, this holds whenever at least one
            // enabled object exists; the boolean flags alone never trigger logging.
            if (specialCar > 0 || specialNonCar > 0 || tunnelCar > 0 || tunnelNonCar > 0 || otherCar > 0 || otherNonCar > 0 || directLan > 0) {
                Analytics.logDorvoTiaSettings(context, specialCar, specialNonCar, tunnelCar, tunnelNonCar, otherCar, otherNonCar, directLan, hasDorvoTiaObject, hasRModelNonCar, hasGn8ModelCar);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static void runStartupChecks(Context context, PrefsStore prefsStore) {
        try {
            // The user id is set before either check runs, so an exception here skips both checks.
            // checkNotificationSounds has no catch of its own, so its failures end up in this
            // catch.
            Analytics.setUserId(context, AppUtils.getOrCreateCrashlyticsUid(prefsStore));
            checkUserAndObjectNumbers(context, prefsStore);
            checkNotificationSounds(context, prefsStore);
        } catch (Exception e) {
            Timber.e(e);
        }
    }
}
