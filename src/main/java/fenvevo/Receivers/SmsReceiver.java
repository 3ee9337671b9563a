/*
 * Claims incoming SMS from known object phone numbers and hands the text to the right handler.
 * Each PDU part is matched to a slot by sender number; matching parts are concatenated, and once
 * the last part arrives the text is checked for a ten-digit id, which is posted on the event bus.
 * The full text then goes either to the CAN message processor, for car objects, after JSON
 * recovery, or to the arm-status sync otherwise.
 */
package fenvevo.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import app.can.CanMessages;
import app.prefs.SystemObjectStore;
import app.locale.LanguageUtil;
import app.locale.LocaleWrapper;
import app.model2.AddressedText;
import app.util.ArmStatusSync;
import app.util.ByteUtils;
import app.util.JsonHelper;
import app.util.ObjectStatus;
import app.util.Strings;

import java.util.Calendar;
import java.util.Locale;

public class SmsReceiver extends BroadcastReceiver {
    /**
     * Compares digits only. One leading zero is dropped from the sender, then slots 1..99 are
     * scanned and the first whose stored number contains the sender's digits wins. Both numbers
     * need more than 3 digits. Example: sender "0123456" becomes "123456", and a stored "+44
     * 123456" becomes "44123456", which contains it, so that slot matches. Returns null when
     * nothing matches.
     */
    private SystemObjectStore findUnitByNumber(Context ctx, String tel) {
        int i;
        tel = Strings.digitsOnly(tel);

        if (tel.startsWith("0")) {
            tel = tel.substring(1, tel.length());
        }

        for (i = 1; i <= 99; i++) {
            SystemObjectStore store = new SystemObjectStore(ctx, i);
            String tel2 = store.getStringSafe("SC_tel", "");
            tel2 = Strings.digitsOnly(tel2);
            if (tel2.length() > 3 && tel.length() > 3) {
                if (tel2.contains(tel)) {
                    return store;
                }
            }
        }

        return null;
    }

    @Override
    public void onReceive(Context context1, Intent intent) {

        Locale locale = LanguageUtil.loadLocale(context1);
        // Handlers receive a context wrapped in the saved app locale.
        final Context context = LocaleWrapper.wrap(context1, locale, true);
        String message = "";
        SystemObjectStore store = null;

        Bundle bundle = intent.getExtras();        //---get the SMS message passed in---
        SmsMessage[] msgs = null;

        if (bundle != null) {

            //---retrieve the SMS message received---
            try {
                // A multipart SMS arrives as several PDUs; each part is decoded and matched
                // separately.
                Object[] pdus = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdus.length];

                for (int part = 0; part < msgs.length; part++) {
                    msgs[part] = SmsMessage.createFromPdu((byte[]) pdus[part]);

                    final Calendar sentTime = Calendar.getInstance();
                    sentTime.setTimeInMillis(msgs[part].getTimestampMillis());

                    String tel = msgs[part].getOriginatingAddress();
                    store = findUnitByNumber(context, tel);
                    if (store != null) {
                        // Only bodies of parts from a matched number are appended, so message
                        // accumulates across parts in order.
                        message += msgs[part].getMessageBody();
                        try {
                            timber.log.Timber.i("Got SMS message");
                            @SuppressWarnings("unused")
                            final String smsDebugInfo = "Got messagess from tel" + " %s\n content = %s";
                            timber.log.Timber.d(smsDebugInfo, tel, message);
                        } catch (NoClassDefFoundError ignore) {
                        }

                        // For an ordered broadcast this stops lower-priority receivers, such as
                        // the default SMS app, from getting a message that came from a known
                        // object.
                        abortBroadcast();
                        // Processing waits for the last part, using the store, timestamp and user
                        // data of that final part.
                        if (part + 1 == msgs.length) {

                            String tokenifShort = Strings.extractTenDigitId(message);
                            if (!tokenifShort.isEmpty()) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new AddressedText(store, tokenifShort));
                            }

                            if (ObjectStatus.isCarObject(store)) {
                                // Car objects need JSON. If normalizing the text yields nothing,
                                // the last part's raw user data is unpacked and decoded as GSM
                                // 7-bit, and that result replaces the message only if it is valid
                                // JSON.
                                String json = JsonHelper.normalizeJson(message);
                                if (json.isEmpty()) {
                                    json = new Gsm7Decoder().decode(ByteUtils.unpackUserData(msgs[part].getUserData()));
                                    if (JsonHelper.isValidJson(json)) {
                                        try {
                                            @SuppressWarnings("unused")
                                            final String smsCustomDecoderUsed = "Using custom Gsm 7bit Decoder";
                                            timber.log.Timber.i(smsCustomDecoderUsed);
                                        } catch (NoClassDefFoundError ignore) {
                                        }
                                        message = json;
                                    }
                                } else {
                                    message = json;
                                }
                                CanMessages.processCanMessage(context, store, message);
                            } else {
                                // Non-car objects get the text plus the send time of the last
                                // part.
                                ArmStatusSync.handleIncomingMessage(context, store, message, true, sentTime);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure, such as a missing pdus entry, is logged with the text gathered so
                // far and the SMS is otherwise dropped.
                try {
                    timber.log.Timber.e(e, "%s", message);
                } catch (NoClassDefFoundError ignore) {
                }
            }
        }
    }
}
