/*
 * Builds a notification's title and body from an event code and log unit. Server notifications
 * take fixed texts from NotificationStringResources. Otherwise car objects use buildFromLogEntry
 * and other objects use buildFromUnit. The resulting description is split at "\n", and returnTitle
 * picks the title or the body part. Any Throwable is logged with the code and yields "".
 */
package app.notification;

import timber.log.Timber;

import android.content.Context;

import app.util.JsonHelper;
import app.util.ObjectStatus;
import app.util.Strings;

import fenvevo.Log.db.LogUnit2;
import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.EventLogs;
import fenvevo.Log.events.EventTextBuilder;
import fenvevo.Log.unit.LogUnitBase;
import app.prefs.SystemObjectStore;
import app.can.CanMessages;
import app.can.MessageFormatter;

public class NotificationTextBuilder {

    static String buildMessage(Context ctx, SystemObjectStore sc, String code, LogUnit2 unit, NotificationType type) {
        return buildMessageText(ctx, sc, code, unit,false, type);
    }

    private static String buildMessageText(final Context context, final SystemObjectStore sc, String code, LogUnit2 unit, boolean returnTitle, NotificationType type) {
        try {
            if (type.equals(NotificationType.NOTIFICATION_TYPE_SERVER)) {
                if (returnTitle) {
                    return NotificationStringResources.getTitleText(context, code);
                }
                return NotificationStringResources.getBodyText(context, code);
            }
            String description = ObjectStatus.isCarObject(sc)
                    ? buildFromLogEntry(context, sc, code, unit)
                    : buildFromUnit(context, sc, code, unit);
            // The description from both builders is newline-separated, so splitPart can separate
            // the title from the body.
            return Strings.splitPart(description, "\n", returnTitle);
        }
        catch (Throwable e) {
            Timber.e(e, code);
            return "";
        }
    }

    static String buildSummary(Context context, SystemObjectStore sc, String code, LogUnit2 unit, NotificationType type) {
        return buildMessageText(context, sc, code, unit, true, type);
    }

    /**
     * Decodes the unit's event bytes unless there are none or the event is a fire code; in those
     * cases it falls back to the description for the code.
     */
    private static String buildFromUnit(Context context, SystemObjectStore sc, String code, LogUnit2 unit) {
        if (unit != null && !unit.getEventBytes().isEmpty() && !EventLogs.isFireCode(unit))
            return EventDecoder.getEventText(context, sc, unit, false);
        return EventTextBuilder.getEventDescription(context, sc, code, false);
    }

    /**
     * A code that is valid JSON is formatted as a CAN log message. Otherwise event bytes are
     * joined with "\n" so they can be split later, and as a last resort the code's description is
     * used.
     */
    public static String buildFromLogEntry(Context context, SystemObjectStore sysObj, String code, LogUnitBase unit) {
        if (JsonHelper.isValidJson(code))
            return CanMessages.formatLogMessage(context, sysObj, code, false);
        if (unit != null && !unit.getEventBytes().isEmpty())
            return MessageFormatter.formatStatusWithSeparator(context, unit.getEventBytes(), false, "\n");
        return EventTextBuilder.getEventDescription(context, sysObj, code, false);
    }

}
