/*
 * Reads the active SIM subscriptions and turns them into display labels. getActiveSubscriptions
 * returns null when the SIM API check fails, when the phone-state permission is missing, or when
 * an exception occurs. getSimNames passes a null list through and builds one label per
 * subscription.
 */
package app.alarm2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import androidx.core.content.ContextCompat;

import app.util.HtmlFormat;

import java.util.ArrayList;
import java.util.List;

import fenvevo.manager.R;

public class SimInfoUtils {

    public static List<SubscriptionInfo> getActiveSubscriptions(Context context) {
        if (!BuildChecks.isSimApiSupported()) {
            return null;
        }
        List<SubscriptionInfo> activeSubscriptionInfoList = null;
        // A null list from getActiveSubscriptionInfoList makes the loop throw. The catch swallows
        // that, so the method returns null.
        try {
            SubscriptionManager from = SubscriptionManager.from(context);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            activeSubscriptionInfoList = from.getActiveSubscriptionInfoList();
            for (SubscriptionInfo next : activeSubscriptionInfoList) {
                next.getSimSlotIndex();
            }
        } catch (Exception unused) {
        }
        return activeSubscriptionInfoList;
    }

    public static List<String> getSimNames(Context context, List<SubscriptionInfo> list) {
        if (!BuildChecks.isSimApiSupported() || list == null) {
            return null;
        }
        try {
            ArrayList arrayList = new ArrayList(2);
            for (SubscriptionInfo next : list) {
                // Slot indexes start at zero, so slot 0 is labelled with the SimCardSlot text
                // followed by " 1". smallGrayTextWithBreak formats that slot line after the
                // display name.
                arrayList.add(String.valueOf(next.getDisplayName() + HtmlFormat.smallGrayTextWithBreak(context.getString(R.string.SimCardSlot) + " " + String.valueOf(next.getSimSlotIndex() + 1), true, true)));
            }
            return arrayList;
        } catch (Exception e) {
            timber.log.Timber.e(e);
            return null;
        }
    }
}
