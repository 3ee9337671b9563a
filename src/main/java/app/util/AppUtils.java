/*
 * Static helpers over up to 99 numbered slots, each read through a SystemObjectStore built for its
 * slot number, plus global settings read through PrefsStore. Most lookups scan slots 1 to 99 in
 * ascending order and stop at the first match, so when two slots match, the lower number wins.
 * registerIfNeeded drives registration: it runs the device-name check, then the active-slot and
 * validity checks, and only then calls sendDeviceRegistration. sendDeviceRegistration creates a
 * fresh ECDH key pair, stores it globally and sends the token and public key over
 * DorvoTiaCommunication. refreshDeviceToken stores a new messaging token and re-sends registration
 * for every active slot; other helpers start activities, choose screen transitions and build a
 * status text.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.iid.FirebaseInstanceId;

import app.alarm2.BuildChecks;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.codes.CommandCodes;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.crypto.EcdhKeyExchange;
import app.dorvotia.protocol.NetworkCommandType;
import app.command.Command;
import app.command.RateList;
import app.prefs.PrefsMigration;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.items.ModuleItem;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import fenvevo.application.prTabai;
import fenvevo.manager.R;
import fenvevo.wizard.WizardFragmentActivity;

public class AppUtils {
    /**
     * A null context does nothing. With clearHistory, CLEAR_TOP together with SINGLE_TOP reuses an
     * existing prTabai instance in the task, and NEW_TASK lets a non-Activity context start it.
     * The "nr" extra carries the store's object id only when a store is given.
     */
    public static void launchMainActivity(Context context, SystemObjectStore systemObjectStore, boolean clearHistory){
        if (context == null) return;
        Intent mainActivityIntent = new Intent(context, prTabai.class);
        if (clearHistory) {
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (systemObjectStore != null) {
            mainActivityIntent.putExtra("nr", systemObjectStore.getObjectId());
        }
        context.startActivity(mainActivityIntent);
    }

    /**
     * Unlike launchMainActivity there is no null check on context. NO_HISTORY keeps the wizard off
     * the back stack once the user leaves it. The extras are fixed: "nr" is always 1 and
     * "startWithZero" is always true.
     */
    public static void launchWizardActivity(Context context, boolean clearHistory){
        Intent intent = new Intent(context, WizardFragmentActivity.class);
        if (clearHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("nr", 1);
        intent.putExtra("startWithZero",true);
        context.startActivity(intent);
    }

    /**
     * Shifts data down by one slot from startSlot through 99. For example, startSlot 3 copies slot
     * 4 into 3, then 5 into 4, and so on; the last step copies slot 100 into 99.
     */
    static void migrateSlots(Context context, int startSlot) {
        // shift each slot's data down from the slot that follows it
        for (int i = startSlot; i <= 99; i++)
        {
            // Despite its name this is the next higher slot, i + 1, which is the source of the
            // copy.
            int previousSlot = i + 1;
            String previousPrefsFileName = SystemObjectStore.systemPrefsName(previousSlot);
            String prefsFileName = SystemObjectStore.systemPrefsName(i);
            // The main prefs file is copied first. The rating is then rebuilt so each command
            // carries the new slot number; a plain file copy would leave the commands pointing at
            // i + 1.
            PrefsMigration.copyPreferences(context, previousPrefsFileName, prefsFileName);
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            RateList oldRate = new SystemObjectStore(context, previousSlot).getRating();
            RateList newRate = new RateList();
            for (int o=0;o<oldRate.commands.size();o++) {
                Command command = oldRate.commands.get(o);
                command.setObjNr(i);
                newRate.commands.add(command);
            }
            systemObjectStore.setRating(newRate);
            // The link and telephone prefs files are copied the same way, from slot i + 1 to slot
            // i.
            PrefsMigration.copyPreferences(context, SystemObjectStore.linkPrefsName(previousSlot), SystemObjectStore.linkPrefsName(i));
            PrefsMigration.copyPreferences(context, SystemObjectStore.telPrefsName(previousSlot), SystemObjectStore.telPrefsName(i));
        }
    }

    /**
     * Nothing is sent when the stored device token is empty. Each call generates a new key pair
     * and overwrites the stored global keys before the send starts, so the keys are replaced even
     * if the send later fails. Any exception from building the JSON or the keys is logged together
     * with appId and token, then dropped.
     */
    private static void sendDeviceRegistration(final Context context, SystemObjectStore systemObjectStore) {
        int appId = systemObjectStore.getGlobalInt("asEncAppId", 0);
        String deviceToken = getDeviceToken(systemObjectStore);

        JSONObject jsonObject = new JSONObject();
        if (deviceToken == null || deviceToken.isEmpty()) return;

        try {
            jsonObject.put("deviceToken", deviceToken);
            // appId is 0 when none has been stored, and in that case the field is left out of the
            // request.
            if(appId != 0) {
                jsonObject.put("appId", appId);
            }

            EcdhKeyExchange ecdh = new EcdhKeyExchange();
            ecdh.generateKeyPair();

            String myPrivateKey = ecdh.getPrivateKeyHex();
            // The private key arrives as hex and is stored as raw bytes through
            // ByteUtils.hexToBytes. The public X and Y values are kept as hex strings.
            systemObjectStore.putBytes("GLOBAL_AsEncPrivateKey", ByteUtils.hexToBytes(myPrivateKey));

            String myPublicKeyX = ecdh.getPublicKeyXHex();
            jsonObject.put("pubX", myPublicKeyX);
            systemObjectStore.putGlobalString("GLOBAL_AsEncPublicXKey", myPublicKeyX);

            String myPublicKeyY = ecdh.getPublicKeyYHex();
            jsonObject.put("pubY", myPublicKeyY);
            systemObjectStore.putGlobalString("GLOBAL_AsEncPublicYKey", myPublicKeyY);

            final DorvoTiaCommunication dorvoTiaCommunication = new DorvoTiaCommunication(context, systemObjectStore);
            dorvoTiaCommunication.sendCommand(CommandCodes.getCode5D00(), jsonObject.toString(),
                1, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE_WITH_PAUSE, new CommandCallback() {
                @Override
                public void onSuccess(SystemObjectStore sos, CommandResponse response) {
                    // The callback disconnects on both success and failure, so the connection is
                    // closed whatever the result.
                    dorvoTiaCommunication.disconnect();
                }

                @Override
                public void onFailure(SystemObjectStore sos, CommandResponse response) {
                    dorvoTiaCommunication.disconnect();
                }
            });
        } catch (Exception ex) {
            Timber.w(ex, "appId:%d token:%s", appId, deviceToken);
        }
    }

    /**
     * Sends per-slot registration for each slot that isObjectActive reports as active. An
     * exception from one slot stops the loop; refreshDeviceToken catches it at the call site.
     */
    public static void refreshAllSlots(Context context) {
        for(int i = 1; i<=99; i++) {
            SystemObjectStore systemObjectStoreCheck = new SystemObjectStore(context, i);
            if (ObjectStatus.isObjectActive(systemObjectStoreCheck)) {
                ObjectSync.sendFcmRegistration(context, systemObjectStoreCheck, true);
            }
        }
    }

    /**
     * Works as a pair with applyEnterTransition through the global flag "activityBackPressed". The
     * enter call sets the flag, and the next back call clears it and skips the slide. For example,
     * enter sets the flag, the first back clears it with no animation, and a second back plays the
     * slide.
     */
    static public void applyBackTransition(Activity activity) {
        if (activity == null) {
            return;
        }
        PrefsStore prefsStore = new PrefsStore(activity);

        boolean activityBackPressed = prefsStore.getGlobalBoolean("activityBackPressed", false);

        if (!activityBackPressed) {
            activity.overridePendingTransition(R.anim.from_right_to_left, R.anim.mainactivity_static_fade_out);
        } else {
            prefsStore.putGlobalBoolean("activityBackPressed", false);
        }
    }

    static public void applyEnterTransition(Activity activity) {
        if (activity == null) {
            return;
        }
        PrefsStore prefsStore = new PrefsStore(activity);

        // Plays this transition every time and then raises the flag, so the following
        // applyBackTransition call skips its own animation.
        activity.overridePendingTransition(R.anim.mainactivity_static_fade_in, R.anim.from_left_to_right);

        prefsStore.putGlobalBoolean("activityBackPressed", true);
    }

    static public void setAppIsOn(PrefsStore prefsStore, boolean isOn) {
        prefsStore.putGlobalBoolean("AppIsON", isOn);
    }

    /**
     * The stored value is read back by getLogActivityObject.
     */
    static public void setLogActivityObject(PrefsStore prefsStore, int logActivityObject) {
        prefsStore.putGlobalInt("GLOBAL_LogActivityObject", logActivityObject);
    }

    /**
     * The migration check runs first, so a changed device name clears asEncAppId before validity
     * is tested, which makes isAsEncValid fail and forces a new registration. Only when
     * reloadAppId is true does an install with no active slot skip the send. The registration uses
     * a store built for slot 1.
     */
    static public void registerIfNeeded(Context context, boolean reloadAppId) {
        PrefsStore settings = new PrefsStore(context);

        handleDeviceMigration(context, settings);

        if(reloadAppId) {
            if (!hasActiveSlot(context)) {
                return;
            }
        }

        if (isAsEncValid(settings, true)) {
            return;
        }

        sendDeviceRegistration(context, new SystemObjectStore(context, 1));
    }

    /**
     * Does nothing unless BuildChecks enables migration and both arguments are non-null. On the
     * first run the support flag is false, so it only records the name. After that, a stored name
     * that differs from getDeviceName clears asEncAppId. Any exception is logged at info level and
     * ignored.
     */
    static public void handleDeviceMigration(Context context, PrefsStore settings) {
        try {
            if (!BuildChecks.isMigrationEnabled()) {
                return;
            }

            if (context == null || settings == null) {
                return;
            }

            // checking new device
            String deviceName = getDeviceName();
            boolean deviceMigrationSupport = settings.getGlobalBoolean("GLOBAL_DeviceMigrationSupport", false);
            if (deviceMigrationSupport) {
                String deviceMigrationName = settings.getGlobalString("GLOBAL_DeviceMigrationName", "");
                if (!deviceMigrationName.equals(deviceName)) {
                    Timber.i("New device detected. Clearing AppID");
                    // new device detected: clear the app id so the device registers again
                    settings.putGlobalInt("asEncAppId", 0);
                }
            }
            // Runs whether or not a mismatch was found, so the next call compares against the
            // current device name.
            settings.putGlobalBoolean("GLOBAL_DeviceMigrationSupport", true);
            settings.putGlobalString("GLOBAL_DeviceMigrationName", deviceName);
        }catch (Exception ex) {
            Timber.i(ex);
        }
    }

    static public void refreshDeviceToken(Context context, PrefsStore settings) {
        // The listener runs asynchronously, after this method has returned. An empty token changes
        // nothing.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {
            String oldDeviceToken = getDeviceToken(settings);
            String deviceToken = instanceIdResult.getToken();
            if (!deviceToken.isEmpty()) {
                settings.putGlobalString("GLOBAL_DeviceToken", deviceToken);

                // An unset old token reads as getDeviceToken's default, which differs from any
                // nonempty new token. So the first token always triggers a refresh. The refresh
                // flag is cleared before refreshAllSlots runs, so a refresh that throws is not
                // retried on the next call.
                if (!oldDeviceToken.equals(deviceToken) || settings.getGlobalBoolean("GLOBAL_RefreshGCMSettings", false)) {
                    settings.putGlobalBoolean("GLOBAL_RefreshGCMSettings", false);
                    try {
                        refreshAllSlots(context);
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                }
            }
        });
    }

    /**
     * Uses isObjectActive, unlike the slot helpers further down, which test isObjectEnabled.
     */
    public static boolean hasActiveSlot(Context context) {
        for(int i = 1; i<=99; i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            if (ObjectStatus.isObjectActive(systemObjectStore)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only slots 1 to limit − 1 are checked, whether enabled or not. For example, limit 5 checks
     * slots 1 to 4, and a limit of 1 or less checks none. A null or empty bi returns false.
     */
    public static boolean isBiUsedBefore(Context context, String bi, int limit) {
        if (bi == null || bi.isEmpty()) return false;
        for(int i = 1; i<=99; i++) {
            if(i>=limit) break;
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            String slotBi = systemObjectStore.getStringSafe("BI", "");
            if (slotBi.equals(bi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects empty, "0" and "9999". A null argument throws NullPointerException, since isEmpty is
     * called on it.
     */
    static public boolean isValidCode(String carCodeStr) {
        return (!carCodeStr.isEmpty() && !carCodeStr.equals("0") && !carCodeStr.equals("9999"));
    }

    /**
     * A PIN is needed only when one is stored and reqPIN is on, and either screenWasOff is set or
     * the caller forces the check. For example, with a PIN stored, reqPIN true and screenWasOff
     * false, the result equals the argument.
     */
    public static boolean isPinRequired(Context context, boolean checkPinAfterTurnOffAppWithoutRequirePin) {
        PrefsStore settings = new PrefsStore(context);
        boolean emptyPin = settings.getGlobalString("SC_app_pin", "").isEmpty();
        boolean reqPinEnabled = settings.getGlobalBoolean("reqPIN", false);
        boolean screenWasOff = settings.getGlobalBoolean("screenWasOff", false);

        return !emptyPin && reqPinEnabled && (screenWasOff || checkPinAfterTurnOffAppWithoutRequirePin);
    }

    /**
     * Returns null for a null context or an empty phone, and otherwise the lowest slot whose
     * number matches.
     */
    public static SystemObjectStore findSlotByPhone(Context context, String phone, int limit) {
        if (context == null || phone == null || phone.isEmpty()) {
            return null;
        }
        // Both numbers pass through Strings.digitsOnly, so only the characters it keeps take
        // part in the match. Only slots below limit are searched.
        phone = Strings.digitsOnly(phone);
        for (int i = 1; i <= 99; i++) {
            if (i >= limit) break;
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            String slotPhone = Strings.digitsOnly(systemObjectStore.getStringSafe("SC_tel", ""));
            if (phone.equals(slotPhone)) {
                return systemObjectStore;
            }
        }
        return null;
    }

    /**
     * Creates and stores a random UUID the first time only. Later calls return the same stored
     * value.
     */
    public static String getOrCreateCrashlyticsUid(PrefsStore settings) {
        String uid = settings.getGlobalString("GLOBAL_CrashlyticsUID", "");
        if (uid.isEmpty()) {
            uid = UUID.randomUUID().toString();
            settings.putGlobalString("GLOBAL_CrashlyticsUID", uid);
        }
        return uid;
    }

    /**
     * Avoids repeating the maker when the model already starts with it, ignoring case. For
     * example, manufacturer "abc" with model "abc 10" gives capitalizeFirst("abc 10"), while model
     * "X5" gives capitalizeFirst("abc") + " X5".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return Strings.capitalizeFirst(model);
        } else {
            return Strings.capitalizeFirst(manufacturer) + " " + model;
        }
    }

    static public String getDeviceToken(PrefsStore settings) {
        return settings.getGlobalString("GLOBAL_DeviceToken", "");
    }

    /**
     * Returns 0 when no height has been stored.
     */
    static public int getDisplayHeight(PrefsStore settings) {
        return settings.getGlobalInt("GLOBAL_displayHeight", 0);
    }

    /**
     * Despite its name this tests isObjectEnabled, not isObjectActive. It returns the lowest
     * enabled slot, or null.
     */
    public static SystemObjectStore findFirstActiveSlot(Context context) {
        if (context == null) {
            return null;
        }
        for(int i = 1; i<=99; i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            if (ObjectStatus.isObjectEnabled(systemObjectStore, false)) {
                return systemObjectStore;
            }
        }
        return null;
    }

    static public int getLogActivityObject(PrefsStore prefsStore) {
        // This default is returned when nothing has been stored by setLogActivityObject.
        return prefsStore.getGlobalInt("GLOBAL_LogActivityObject", 0xdeaddead);
    }

    /**
     * Gives two lines, device name and SDK level, or an empty string if building them throws.
     */
    static public String getDeviceInfo() {
        try {
            StringBuilder data = new StringBuilder();
            data.append("Device: ").append(getDeviceName());
            data.append("\nAndroid SDK: ").append(Build.VERSION.SDK_INT);
            return data.toString();
        } catch (Exception ex) {
            Timber.i(ex);
        }
        return "";
    }

    /**
     * UTF-16BE uses two bytes per character in the Basic Multilingual Plane, so the default
     * "NoName" gives 12 bytes. On failure the platform default charset is used.
     */
    public static byte[] getUsernameBytes(PrefsStore settings) {
        String username = settings.getGlobalString("SC_username", "NoName");
        try {
            return username.getBytes("UTF-16BE");
        } catch (Exception ex) {
            Timber.e(ex);
            return username.getBytes();
        }
    }

    /**
     * Returns the object id of the lowest slot that is not enabled, or -1 when all 99 slots are
     * enabled.
     */
    public static int getFreeSlotNumber(Context context) {
        for(int i = 1; i<=99; i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            if (!ObjectStatus.isObjectEnabled(systemObjectStore, false)) {
                return systemObjectStore.getObjectId();
            }
        }
        return -1;
    }

    /**
     * Returns 0 when nothing matches, which cannot clash with a real slot because slots start at
     * 1. Only enabled slots are compared, unlike isBiUsedBefore.
     */
    public static int findSlotByBi(Context context, String bI) {
        if (bI == null || bI.isEmpty()) return 0;
        for (int i=1; i<=99; i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            if (!ObjectStatus.isObjectEnabled(systemObjectStore, false)) {
                continue;
            }
            String slotBi = systemObjectStore.getStringSafe("BI", "");
            if (slotBi.equals(bI)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares every slot whether enabled or not. The argument is the receiver of equals, so a
     * slot key that is null simply does not match.
     */
    public static int findSlotByKey(Context context, String scOb) {
        if (scOb == null || scOb.isEmpty()) return 0;
        for (int i=1; i<=99; i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            String slotScOb = systemObjectStore.getScOb();
            if (scOb.equals(slotScOb)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects enabled slots in ascending order. When checkCarEnabled is false, car objects are
     * left out; when it is true, every enabled slot is kept. A null context gives an empty list.
     */
    public static List<SystemObjectStore> getActiveSlots(Context context, boolean checkCarEnabled) {
        List<SystemObjectStore> result = new ArrayList<>();
        if (context == null) return result;
        for (int i=1;i<=99;i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            if (!ObjectStatus.isObjectEnabled(systemObjectStore, false)) {
                continue;
            }

            if (checkCarEnabled || !ObjectStatus.isCarObject(systemObjectStore)) {
                result.add(systemObjectStore);
            }
        }
        return result;
    }

    /**
     * Builds one line per enabled slot. With the defaults, a car slot with server data reads "Car:
     * +as; <module> <can>;", and a home slot without data connected over GSM reads "Home: gsv5;
     * SIMPLE;". An exception ends the scan, keeping the lines already finished and dropping the
     * current one.
     */
    static public String buildStatusSummary(Context context) {
        StringBuilder result = new StringBuilder();
        try {
            for (int i = 1; i <= 99; i++) {
                SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
                if (!ObjectStatus.isObjectEnabled(systemObjectStore, false)) {
                    continue;
                }
                boolean carObject = ObjectStatus.isCarObject(systemObjectStore);
                String asUsed;
                String specialSms;
                // A missing key counts as true, so the slot shows " +as;".
                if (systemObjectStore.getBooleanSafe("DorvoTiaUsedCurrently", true)) {
                    asUsed = " +as;";
                } else {
                    asUsed = " -as;";
                }
                if (systemObjectStore.getBooleanSafe("SpecialSmsFormat", true)) {
                    specialSms = "";
                } else {
                    specialSms = " -specsms;";
                }
                String carText = carObject ? "Car:" : "Home:";
                StringBuilder line = new StringBuilder();
                line.append(carText);
                if (!specialSms.isEmpty()) {
                    line.append(specialSms);
                }
                if (ObjectStatus.isCarObject(systemObjectStore)) {
                    if (systemObjectStore.isGotDataFromDorvoTia()) {
                        line.append(asUsed).append(" ");
                        line.append(systemObjectStore.getModuleType()).append(" ");
                        line.append(systemObjectStore.getCanVersion()).append(";");
                    } else {
                        line.append(" ").append(systemObjectStore.getStringSafe("SC_gsw_type", "").toUpperCase()).append(" ");
                        line.append(systemObjectStore.getCanVersion()).append(";");
                    }
                } else {
                    if (systemObjectStore.isGotDataFromDorvoTia()) {
                        line.append(asUsed);
                        // Scans module indexes 0 to 15. Only types starting with GSV, LAN or VID
                        // are listed, in lower case, each followed by the nonempty text from
                        // clearAll.
                        for (int mi = 0; mi < 16; mi++) {
                            ModuleItem item = new ModuleItem(systemObjectStore, mi);
                            String type = item.getType().toUpperCase();
                            if (!type.isEmpty() && (type.startsWith("GSV") || type.startsWith("LAN") || type.startsWith("VID"))) {
                                line.append(" ").append(type.toLowerCase());
                                String versions = item.clearAll();
                                if (!versions.isEmpty()) {
                                    line.append(" ").append(versions);
                                }
                                line.append(";");
                            }
                        }
                    } else if (ObjectStatus.isConnectedAnyChannel(systemObjectStore)) {
                        line.append(" gsv5;");
                        if (ObjectStatus.isConnectedViaGsm(systemObjectStore))
                            line.append(" SIMPLE;");
                        if (ObjectStatus.isConnectedViaCan(systemObjectStore))
                            line.append(" DSC;");
                        if (ObjectStatus.isConnectedViaLan(systemObjectStore))
                            line.append(" PARADOX;");
                    }
                }
                // The newline goes only between lines, so the text has no leading or trailing
                // break.
                if (result.length() == 0) {
                    result.append(line.toString());
                } else {
                    result.append("\n").append(line.toString());
                }
            }
        } catch (Exception ex) {
            Timber.e(ex);
        }
        return result.toString();
    }

    public static boolean hasAnySlots(Context context) {
        List<SystemObjectStore> activeSlots = getActiveSlots(context,true);
        return activeSlots.size()>0;
    }
    /**
     * Car objects are counted too, since getActiveSlots is called with true. The result is a boxed
     * Boolean.
     */
    public static Boolean hasMultipleSlots(Context context) {
        List<SystemObjectStore> activeSlots = getActiveSlots(context,true);
        return activeSlots.size()>1;
    }

    /**
     * Also returns true when no slot is enabled at all.
     */
    public static boolean isAllCar(Context context) {
        for(int i = 1; i<= 99; i++) {
            SystemObjectStore systemObjectStore = new SystemObjectStore(context, i);
            if(!ObjectStatus.isObjectEnabled(systemObjectStore,false)) continue;
            // check if home alarm
            if(!ObjectStatus.isCarObject(systemObjectStore)) return false;
        }
        return true;
    }

    /**
     * The key needs a nonzero appId, a nonempty key and "GLOBAL_AsEncValid" stored as false,
     * because a stored true marks it invalid. With checkDate, an empty or past expiry fails. For
     * example, an expiry 1000 ms ahead gives a dateDiff of −1000 and passes, and an expiry exactly
     * equal to now also passes.
     */
    static public boolean isAsEncValid(PrefsStore settings, boolean checkDate) {

        String validUntilTimeStr = settings.getGlobalString("asEncValidUntilTime", "");
        int appId = settings.getGlobalInt("asEncAppId", 0);
        String key = settings.getGlobalString("asEncKey", "");
        boolean invalid = settings.getGlobalBoolean("GLOBAL_AsEncValid", false);

        if (appId == 0 || key.isEmpty() || invalid) {
            return false;
        }

        if (checkDate) {
            if (validUntilTimeStr.isEmpty()) {
                return false;
            }
            Date validUntilTime = DateUtils.parseDate(validUntilTimeStr);
            long dateDiff = System.currentTimeMillis() - validUntilTime.getTime();
            if (dateDiff > 0) {
                return false;
            }
        }

        return true;
    }

}
