/*
 * Holds a subscription list and maps a position in that list to its physical SIM slot index.
 */
package app.alarm2;

import android.telephony.SubscriptionInfo;

import java.util.List;

public class SimSlotHolder {
    List<SubscriptionInfo> subscriptions;
    
    public SimSlotHolder(List<SubscriptionInfo> list) {
        subscriptions = list;
    }

    public List<SubscriptionInfo> getSubscriptions() {
        return subscriptions;
    }

    public int getSlotIndex(int i) {
        // Returns -1 for a null list, for a position at or past the end, or when the SIM API check
        // fails.
        if (subscriptions == null || i >= subscriptions.size() || !BuildChecks.isSimApiSupported()) {
            return -1;
        }
        return subscriptions.get(i).getSimSlotIndex();
    }
}
