/*
 * Builds text commands for a remote device from values in a SystemObjectStore and sends them by
 * SMS. Builders return strings made of "*"-prefixed fields. A long command carries a "CUTINHALF"
 * marker, which sendMessageParts uses to send it as two messages. Every send goes through sendSms,
 * which prepends the PIN when required, validates the number and registers one-shot receivers for
 * the sent and optional delivery reports. sendSms also picks a SIM and reports each outcome
 * through ResultCallback.dispatch. The static smsSendCount is the only shared state and makes each
 * send's broadcast actions unique.
 */
package app.alarm2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;

import app.callback.ResultCallback;
import app.items.ItemRepository;
import app.log.LogFormatter;
import app.prefs.SystemObjectStore;
import app.protocol.StatusRefreshSource;
import app.util.ObjectStatus;
import app.util.Strings;

import timber.log.Timber;

import java.util.List;

import fenvevo.manager.AppConstants;
import fenvevo.manager.R;

public class SmsMessages {
    /**
     * Unboxes the flag, so appendFlag("SS", true) gives "SS1".
     */
    public static String appendFlag(String label, Boolean flag) {
        return label + (flag ? "1" : "0");
    }

    /**
     * A disabled day yields the fixed "0:99" value. An enabled day yields its stored time, or
     * "08:00" if none is stored.
     */
    private static String scheduleTimeOrDefault(SystemObjectStore store, String enabledKey, String timeKey) {
        return store.getBooleanSafe(enabledKey, false) ? store.getStringSafe(timeKey, "08:00") : "0:99";
    }

    /**
     * Messages of 140 characters or fewer, or ones already marked, are returned unchanged. A
     * longer one gets the marker appended at its end.
     */
    public static String markLongMessage(String text) {
        return text.length() <= 140 || text.contains("CUTINHALF") ? text : text + "CUTINHALF";
    }

    /**
     * Returns an empty string when "DorvoTiaUsedCurrently" is false (default true), so callers
     * can append it unconditionally.
     */
    public static String buildTrackingStatus(SystemObjectStore store) {
        if (!store.getBooleanSafe("DorvoTiaUsedCurrently", true)) {
            return "";
        }
        // Fields are emitted in a fixed order. The Z flag takes the negation of isNotSendOpenClose
        // rather than its value.
        return "*FSP*GPRS:1*TCPCONTROL:" + Strings.toFlag(store.isRemTcpControl(true))
                + "*ROAMING:" + Strings.toFlag(store.isEnableRoaming(true))
                + "*GPS:" + Strings.toFlag(store.isSendRoute(true))
                + "*SGSR*S1T1E" + Strings.toFlag(store.isSendEveryEvent(true))
                + "G" + Strings.toFlag(store.isSendGpsInfo(true))
                + "Z" + Strings.toFlag(!store.isNotSendOpenClose(true))
                + "*SGSP*" + store.getPeriodicTestPeriod(true)
                + "*PINGPER:" + store.getPing(true)
                + "*TRACKING:" + store.getTrackingAccuracy(true) + AppConstants.PREFIX_HASH;
    }

    /**
     * Concatenates the full phone header, one flag per stored switch, and the CAN options. The
     * periodic block adds "*SL" only when periodic sending is on.
     */
    public static String buildStateMessage(SystemObjectStore store) {
        boolean periodicCan = store.getBooleanSafe("sPeriodicCan", false);
        String periodicPart = "*SP" + Strings.toFlag(periodicCan);
        if (periodicCan) {
            // The stored value is sent plus one, so a stored 1 becomes "*SL2".
            periodicPart = periodicPart + "*SL" + (store.getIntSafe("sPeriodicNr", 1) + 1);
        }
        return buildPhoneHeader(store, true)
                + "*SV" + Strings.toFlag(store.getBooleanSafe("sAlarmCan", true))
                + "*SM" + Strings.toFlag(store.getBooleanSafe("mCallCan", false))
                + "*SC" + Strings.toFlag(store.getBooleanSafe("callCan", true))
                + "*SA" + Strings.toFlag(store.getBooleanSafe("sArmCan", false))
                + "*SD" + Strings.toFlag(store.getBooleanSafe("sDisarmCan", false))
                + "*ST" + Strings.toFlag(store.getBooleanSafe("sTroubleCan", true))
                + "*SF" + Strings.toFlag(store.getBooleanSafe("sForwardCan", true))
                + periodicPart
                + "*SE" + Strings.toFlag(store.getBooleanSafe("sRemHeatCan", false))
                + buildCanOptions(store);
    }

    /**
     * Example with phone "+37060000000": without special this is "*SN0*+37060000000". With
     * special, "*SQ1*SX0*SS" follows, ending in 1 only when the GSW version check passes and
     * SpecialSmsFormat (default true) is set.
     */
    public static String buildPhoneHeader(SystemObjectStore store, boolean includeSpecial) {
        String base = "*SN0*" + store.getGlobalString("SC_my_phone", "");
        if (!includeSpecial) {
            return base;
        }
        boolean special = ObjectStatus.isGswVersionOk(store) && store.getBooleanSafe("SpecialSmsFormat", true);
        return base + "*SQ1*SX0*SS" + (special ? 1 : 0);
    }

    public static String buildCanStartCommand(Context context, SystemObjectStore store) {
        store.getStringSafe("SC_start", "nu");
        boolean enableRemoteStart = store.getBooleanSafe("CANRemEngStart", false);
        String remoteStartDuration = store.getStringSafe("CANRemEngStartDur", "15");
        int remoteStartIntervalIndex = store.getIntSafe("CANRemEngStartInt", 6);
        String[] canPeriodArray = context.getResources().getStringArray(R.array.canPeriodArray);
        // An index past the end of canPeriodArray falls back to "2". The default index 6 is only
        // used if the array has at least seven entries.
        String remoteStartInterval = remoteStartIntervalIndex < canPeriodArray.length ? canPeriodArray[remoteStartIntervalIndex] : "2";
        boolean enableTempStart = store.getBooleanSafe("CANTempEngStart", false);
        String startTemp = store.getStringSafe("CANEngStartTemp", "-20");
        String startTempDuration = store.getStringSafe("CANEngStartTempDur", "15");
        boolean enableVoltageStart = store.getBooleanSafe("CANVolEngStart", false);
        String voltageLow = store.getStringSafe("CANVolEngStartLow", "11,5");
        String voltageDuration = store.getStringSafe("CANVolEngStartVolDur", "15");
        boolean enableCalendar = store.getBooleanSafe("CANCalendar", false);
        String calendarDuration = "*SSKD:" + store.getStringSafe("CANSSKD", "15");
        // Each of these blocks sends only its enable flag with ":0" when disabled, and its
        // parameters after ":1" when enabled.
        String remoteStartPart = enableRemoteStart
                ? "*SSPE:1*SSPP:" + remoteStartInterval + "*SSPD:" + remoteStartDuration
                : "*SSPE:0";
        String voltagePart = enableVoltageStart
                ? "*SSVE:1*SSVD:" + voltageDuration + "*SSVV:" + voltageLow
                : "*SSVE:0";
        String tempPart = enableTempStart
                ? "*SSTE:1*SSTD:" + startTempDuration + "*SSTT:" + startTemp
                : "*SSTE:0";
        String heaterPart = "*SW*" + store.getStringSafe("sHeaterTimeCan", "15");
        // The "*SSCC:" list always has seven comma-separated entries, in a fixed key order, one
        // per schedule key pair.
        String calendarPart = enableCalendar
                ? "*SSCE:1*SSCD:" + store.getStringSafe("CANSSCD", "15")
                + "*SSCC:"
                + scheduleTimeOrDefault(store, "CANPirmadienisTimeUsed", "CANPirmadienisTime") + ","
                + scheduleTimeOrDefault(store, "CANAntradienisTimeUsed", "CANAntradienisTime") + ","
                + scheduleTimeOrDefault(store, "CANTreciadienisTimeUsed", "CANTreciadienisTime") + ","
                + scheduleTimeOrDefault(store, "CANKetvirtadienisTimeUsed", "CANKetvirtadienisTime") + ","
                + scheduleTimeOrDefault(store, "CANPenktadienisTimeUsed", "CANPenktadienisTime") + ","
                + scheduleTimeOrDefault(store, "CANSestadienisTimeUsed", "CANSestadienisTime") + ","
                + scheduleTimeOrDefault(store, "CANSekmadienisTimeUsed", "CANSekmadienisTime")
                : "*SSCE:0";
        String phoneHeader = "";
        String canOptions = "";
        // The phone header and CAN options are added only when ObjectStatus.isReadyForGsm passes;
        // otherwise both stay empty.
        if (ObjectStatus.isReadyForGsm(store)) {
            phoneHeader = buildPhoneHeader(store, false);
            canOptions = buildCanOptions(store);
        }
        // "NACK" is a placeholder between the first group (duration, remote, temperature and
        // voltage) and the calendar part. Below, it is either removed or turned into a split
        // point.
        String commands = phoneHeader + calendarDuration
                + remoteStartPart
                + tempPart
                + voltagePart
                + "NACK"
                + calendarPart
                + canOptions
                + heaterPart
                + AppConstants.PREFIX_HASH;
        // Too long for one SMS: split at the NACK marker into two messages
        if (commands.length() > 154) {
            // The length checked still includes the 4-character placeholder. Over 154, the
            // placeholder becomes "*NACK", the hash suffix and the split marker. The first message
            // then ends with its own terminator and the second starts with the calendar part.
            // Example: a 150-character string loses the placeholder and is sent as one
            // 146-character message.
            return commands.replaceAll("NACK", "*NACK" + AppConstants.PREFIX_HASH + "CUTINHALF");
        }
        return commands.replaceAll("NACK", "");
    }

    /**
     * Builds the space-separated short form, e.g. "SN0<phone> SS1 SQ1", with " SI N" appended when
     * includeSpecial is true. SQ is always 1.
     */
    public static String buildShortHeader(SystemObjectStore store, boolean includeSpecial) {
        String header = "SN0" + store.getGlobalString("SC_my_phone", "")
                + " " + appendFlag("SS", store.getBooleanSafe("SpecialSmsFormat", true))
                + " " + appendFlag("SQ", Boolean.TRUE);
        if (includeSpecial) {
            header = header + " SI N";
        }
        return header;
    }

    /**
     * Non-car objects get the short header. Car objects get the full header only for GSW or GN8
     * modules, and an empty string otherwise.
     */
    public static String buildReplyPrefix(SystemObjectStore store) {
        if (!ObjectStatus.isCarObject(store)) {
            return buildShortHeader(store, false);
        }
        return ObjectStatus.isGswOrGn8Module(store) ? buildPhoneHeader(store, true) : "";
    }

    /**
     * "*SK" is always present, while the "*SO" and "*SW" flags are added only for legacy car
     * modules. This "*SW" is a flag, unlike the "*SW*" heater time in buildCanStartCommand.
     */
    private static String buildCanOptions(SystemObjectStore store) {
        String options = "*SK" + Strings.toFlag(store.getBooleanSafe("sShortCan", false));
        if (ObjectStatus.isLegacyCarModule(store)) {
            options = options + "*SO" + Strings.toFlag(store.getBooleanSafe("CANStart", false))
                    + "*SW" + Strings.toFlag(store.getBooleanSafe("CANWebasto", false));
        }
        return options;
    }

    /**
     * Splits at the first marker, and the second part keeps the text after it with every marker
     * removed. Both parts are sent at once, without waiting for the first one's report. They share
     * the callback, which can therefore be called once per part and per report.
     */
    public static void sendMessageParts(Context context, SystemObjectStore store, String phone, String message, ResultCallback callback) {
        if (message.contains("CUTINHALF")) {
            String half1 = message.substring(0, message.indexOf("CUTINHALF"));
            String half2 = message.substring(message.indexOf("CUTINHALF")).replaceAll("CUTINHALF", "");
            sendSms(context, store, phone, half1, true, callback);
            sendSms(context, store, phone, half2, true, callback);
        } else {
            sendSms(context, store, phone, message, true, callback);
        }
    }

    public static void sendToConfiguredNumber(Context context, SystemObjectStore store, String message, ResultCallback callback) {
        sendMessageParts(context, store, store.getStringSafe("SC_tel", ""), message, callback);
    }

    /**
     * Sends two version queries. The first carries the PIN and has no callback; the second starts
     * with a space and reports through the callback. autoAddPin is false for both, so the second
     * goes out without a PIN.
     */
    public static void sendStatusMessages(Context context, SystemObjectStore store, ResultCallback callback) {
        String phone = store.getStringSafe("SC_tel", "");
        String pin = ObjectStatus.getPin(store, false);
        sendSms(context, store, phone, pin + AppConstants.PREFIX_VERSION + AppConstants.PREFIX_HASH, false, null);
        sendSms(context, store, phone, " " + AppConstants.PREFIX_VERSION + AppConstants.PREFIX_HASH, false, callback);
    }

    /**
     * Grows with every sendSms call for the life of the process. Its value becomes the suffix of
     * the SMS_SENT and SMS_DELIVERED actions.
     */
    private static int smsSendCount = 0;

    /**
     * Used on paths where the send is never issued, so no broadcast will arrive to unregister the
     * receivers. The delivery receiver is null when no delivery report was requested.
     */
    private static void releaseReceivers(Context context, BroadcastReceiver sentReceiver, BroadcastReceiver deliveryReceiver) {
        context.unregisterReceiver(sentReceiver);
        if (deliveryReceiver != null) {
            context.unregisterReceiver(deliveryReceiver);
        }
    }

    private static void sendSms(final Context context, final SystemObjectStore store, String phoneNumber, String message, boolean autoAddPin, final ResultCallback callback) {
        // Each send gets its own actions, so a receiver only sees the result of its own message.
        final String smsId = String.valueOf(++smsSendCount);
        // Request code 0 is shared, but the action differs per send. Each PendingIntent therefore
        // stays distinct instead of matching an earlier one.
        PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT" + smsId), PendingIntent.FLAG_IMMUTABLE);
        Timber.i("sendSMS Message: %s", LogFormatter.maskSerial(message));
        PendingIntent deliveryIntent = null;
        // Delivery reports are requested only when the global "reqSmsDelivery" preference is set.
        if (store.getGlobalBoolean("reqSmsDelivery", false)) {
            deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED" + smsId), PendingIntent.FLAG_IMMUTABLE);
        }
        String finalMessage = message;
        if (autoAddPin) {
            String pin = ObjectStatus.getPin(store, false);
            // The PIN is prepended only if the text does not already start with it. It is also
            // limited to non-car objects and to car objects with GSW or GN8 modules.
            if (!finalMessage.startsWith(pin) && (!ObjectStatus.isCarObject(store) || ObjectStatus.isGswOrGn8Module(store))) {
                finalMessage = pin + finalMessage;
            }
        }
        String targetPhone = phoneNumber;
        // Checks for "+" anywhere, not just at the start. An empty number thus reaches the
        // validator as "+" and gets the incorrect-number message.
        if (!targetPhone.contains("+")) {
            targetPhone = "+" + targetPhone;
        }
        String phoneError = PhoneNumberValidator.getPhoneErrorMessage(context, targetPhone);
        // A bad number is reported before any receiver is registered, and this path returns before
        // the status refresh at the end.
        if (!phoneError.isEmpty()) {
            ResultCallback.dispatch(callback, store, false, phoneError);
            Timber.i("sendSMS: bad phone:%s", phoneError);
            return;
        }
        String smsMessage = finalMessage;
        // The space is added after the PIN step, so the message goes out as a space, then the PIN,
        // then the text.
        if (ObjectStatus.isGsw1gModule(store)) {
            Timber.d("Adding a space for message (GSW1G):%s", LogFormatter.maskSerial(smsMessage));
            smsMessage = " " + smsMessage;
        }
        Timber.d("Sending SMS: %s", LogFormatter.maskSerial(smsMessage));
        final BroadcastReceiver sentReceiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context smsContext, Intent intent) {
                        String resultText = context.getString(R.string.command_not_sent) + ": unknown trouble";
                        boolean delivered = false;
                        // Any other code keeps the "unknown trouble" text.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                delivered = true;
                                resultText = context.getString(R.string.command_sent);
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                resultText = context.getString(R.string.command_not_sent) + ": Sending Generic failure";
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                resultText = context.getString(R.string.command_not_sent_ro);
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                resultText = context.getString(R.string.command_not_sent) + ": Null PDU";
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                resultText = context.getString(R.string.no_sms_service);
                                break;
                        }
                        // Unregisters itself after the first report, so it fires once. The
                        // callback gets delivered=true only for RESULT_OK.
                        smsContext.unregisterReceiver(this);
                        ResultCallback.dispatch(callback, store, delivered, resultText);
                        Timber.i("sendSMS sending: %s", resultText);
                    }
                };
        context.registerReceiver(sentReceiver, new IntentFilter("SMS_SENT" + smsId));
        BroadcastReceiver deliveryReceiver = null;
        if (deliveryIntent != null) {
            deliveryReceiver =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context smsContext, Intent intent) {
                            String resultText = "";
                            boolean delivered = false;
                            // Any other code dispatches an empty text.
                            switch (getResultCode()) {
                                case Activity.RESULT_OK:
                                    delivered = true;
                                    resultText = context.getString(R.string.NoticeCommandDelivered);
                                    break;
                                case Activity.RESULT_CANCELED:
                                    resultText = context.getString(R.string.command_not_delivered);
                                    break;
                            }
                            // Follows the same one-shot pattern. RESULT_CANCELED gives the
                            // not-delivered text with delivered=false.
                            smsContext.unregisterReceiver(this);
                            ResultCallback.dispatch(callback, store, delivered, resultText);
                            Timber.i("sendSMS delivery: %s", resultText);
                        }
                    };
            context.registerReceiver(deliveryReceiver, new IntentFilter("SMS_DELIVERED" + smsId));
        }
        SmsManager smsManager = SmsManager.getDefault();
        // Each active subscription with a valid slot index replaces the manager, and the loop
        // stops at the preferred slot. With slots 0 and 1 and preferred slot 1, it ends on slot 1.
        // With preferred slot 5 it also ends on slot 1, the last valid one. An exception keeps
        // whatever manager was set last.
        if (BuildChecks.supportsMultiSim()) {
            try {
                List<SubscriptionInfo> subs = SimInfoUtils.getActiveSubscriptions(context);
                if (subs != null) {
                    int preferedSimSlot = store.getIntSafe("preferedSimSlot", 0);
                    for (SubscriptionInfo sub : subs) {
                        if (sub.getSimSlotIndex() >= 0) {
                            smsManager = SmsManager.getSmsManagerForSubscriptionId(sub.getSubscriptionId());
                            if (sub.getSimSlotIndex() == preferedSimSlot) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
        try {
            // A denied permission is reported as a permission failure and nothing is sent.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED) {
                releaseReceivers(context, sentReceiver, deliveryReceiver);
                ResultCallback.dispatch(callback, store, false, context.getString(R.string.SMSPermissionFailed));
            } else {
                // The sent and delivery intents fire the receivers registered above.
                smsManager.sendTextMessage(targetPhone, null, smsMessage, sentIntent, deliveryIntent);
            }
        } catch (IllegalArgumentException e) {
            // SmsManager rejects an empty destination or an empty text with
            // IllegalArgumentException.
            Timber.e(e, "Illigal argument phoneNumber:%s message:%s", targetPhone, LogFormatter.maskSerial(smsMessage));
            releaseReceivers(context, sentReceiver, deliveryReceiver);
            ResultCallback.dispatch(callback, store, false, context.getString(R.string.command_not_sent));
        } catch (Exception e) {
            Timber.e(e);
            releaseReceivers(context, sentReceiver, deliveryReceiver);
            try {
                // Only on API 26 is a send exception reported as a permission failure, and only
                // when READ_PHONE_STATE is also denied.
                if (Build.VERSION.SDK_INT == 26 && androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                    ResultCallback.dispatch(callback, store, false, context.getString(R.string.SMSPermissionFailed));
                } else {
                    ResultCallback.dispatch(callback, store, false, context.getString(R.string.command_not_sent));
                }
            } catch (Exception ignored) {}
        }
        // Runs after every path except a bad number, including permission and send failures.
        ObjectStatus.refreshObjectStatus(context, store, ObjectStatus.getRefreshTimeout(store, StatusRefreshSource.STATUS_REFRESH_FROM_SMS_COMMAND));
    }

    // Removes E420/R420 codes of partitions that are not set in the partition mask
    public static String stripDisabledCodes(SystemObjectStore store, String message) {
        // filtered loses chunks while the scan keeps reading the original message, so removals do
        // not shift the offsets.
        String filtered = message;
        try {
            if (!message.contains("V2000QGSVU;")) {
                return message;
            }
            long zoneMask = ItemRepository.getPartitionMask(store);
            int offset = 0;
            boolean noDisabledFound = false;
            // Scans whole 9-character chunks from the start. It stops at the first chunk without
            // E420 or R420, or when fewer than 9 characters remain.
            while (message.length() >= offset + 9 && !noDisabledFound) {
                String zoneCode = message.substring(offset, offset + 9);
                if (zoneCode.contains("E420") || zoneCode.contains("R420")) {
                    try {
                        // Characters 4 and 5 of the chunk give the partition. Example: "03" tests
                        // bit 2 (value 4) of the mask, and the chunk is dropped when that bit is
                        // clear. Numbers outside 1–8 and unparsable ones leave the chunk in place.
                        // replace drops every copy of the chunk.
                        int zoneNumber = Integer.parseInt(zoneCode.substring(4, 6));
                        if ((zoneNumber > 0) && (zoneNumber <= 8) && ((1 << (zoneNumber - 1)) & zoneMask) == 0) {
                            filtered = filtered.replace(zoneCode, "");
                        }
                    } catch (Exception e) {
                        Timber.w(e, message);
                    }
                } else {
                    noDisabledFound = true;
                }
                offset += 9;
            }
        } catch (Exception e) {
            Timber.w(e, message);
        }
        return filtered;
    }
}
