/*
 * Maps server notification codes to title and body string resources. It returns "" for unknown
 * codes or a null context.
 */
package app.notification;

import android.content.Context;

import app.util.Strings;

import java.util.HashMap;

import fenvevo.manager.R;

class NotificationStringResources {

    private static class ResourceEntry {
        final int titleRes;
        final int bodyRes;
        final int flags;

        ResourceEntry(int titleRes, int bodyRes, int flags) {
            this.titleRes = titleRes;
            this.bodyRes = bodyRes;
            this.flags = flags;
        }
    }

    /**
     * Keyed by notification code; it holds a single code.
     */
    private static HashMap<String, ResourceEntry> entries = new HashMap<>();

    static {
        entries.put("You_are_deleted_notification_EN", new ResourceEntry(R.string.NoticeAlertTitle, R.string.You_are_deleted_notification_EN, 1));
    }

    static String getBodyText(Context context, String code) {
        ResourceEntry e = entries.get(code);
        if (e != null && context != null) {
            String body = context.getString(e.bodyRes);
            // Example: a body "Label: text" with flag bit 1 set becomes "text". A body without ':'
            // is returned whole.
            if ((e.flags & 1) > 0 && body.contains(":")) {
                // flag 1: keep only the text after the ':' prefix
                body = Strings.substringAfter(body, ":").trim();
            }
            return body;
        }
        return "";
    }

    static String getTitleText(Context context, String code) {
        ResourceEntry e = entries.get(code);
        if (e != null && context != null) {
            return context.getString(e.titleRes);
        }
        return "";
    }
}
