/*
 * Binds one log list row from the adapter's item at a given position. The header shows a date on
 * header rows, the status line shows the time followed by the event text, and the location area
 * and SMS icon appear only when the entry calls for them. bind first resets the header, the
 * location area and the icon, then takes one of three routes: dummy rows show only the event and
 * full date, tablet mode builds a detailed description, and otherwise a compact status line with
 * alarm coloring is built. Map, LBS and URL rows send taps on the location area to a map activity
 * or a browser, and each non-dummy row copies its details to the clipboard on long press.
 */
package fenvevo.Log.Holders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.can.CanMessages;
import app.can.GpsData;
import app.can.MessageFormatter;
import app.notification.NotificationTextBuilder;
import app.notification.ToastHelper;
import app.prefs.SystemObjectStore;
import app.util.DateUtils;
import app.util.JsonHelper;
import app.util.ObjectStatus;
import app.util.Strings;

import timber.log.Timber;

import fenvevo.CustomInterface.Holders.BaseItemHolder;
import fenvevo.GswCan.Position.maps.MapsActivity;
import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.EventLogs;
import fenvevo.Log.events.EventTextBuilder;
import fenvevo.Log.events.LogEventType;
import fenvevo.Log.contract.LogAdapterHost;
import fenvevo.Log.unit.LogUnitBase;
import fenvevo.Log.unit.MutableLogUnit;
import fenvevo.manager.R;

/**
 * Holder for log list items.
 * Displays log entries with date/time, status info, and optional map/LBS links.
 *
 * <p>Supports both simple and detailed log formats, SMS icon display,
 * copy-to-clipboard for event details, and map integration.
 */
public class LogHolder extends BaseItemHolder {
    public Context context;
    public LogAdapterHost logAdapter;
    public SystemObjectStore settings;
    /**
     * Both flags are read from the adapter once, at construction, so a later change in tablet mode
     * or TCP availability reaches only holders created afterwards.
     */
    private boolean useDetailedFormat;
    private boolean showSmsIcon;

    @BindView(R.id.canlocation)
    LinearLayout canLocationLayout;

    @BindView(R.id.infodata)
    LinearLayout headerLayout;

    @BindView(R.id.date_info)
    TextView headerTextView;

    @BindView(R.id.logSmsView)
    ImageView rightImageView;

    @BindView(R.id.status_info)
    TextView statusInfoTextView;

    public LogHolder(View view, LogAdapterHost logAdapter) {
        super(view);
        this.context = view.getContext();
        this.logAdapter = logAdapter;
        this.settings = logAdapter.getSystemObjectStore();
        this.useDetailedFormat = logAdapter.isTabletMode();
        this.showSmsIcon = logAdapter.hasTcp();

        // Binding runs last; the generated binding for the runtime class fills the view fields,
        // and any view missing from the layout stays null.
        ButterKnife.bind(this, view);
    }

    /**
     * Appends the formatted message and a placeholder to the status text that bindEvent has just
     * set, then makes the location area open the position. Nothing changes when the status view is
     * missing or the message yields no GPS data.
     */
    private void showMapLink(String message) {
        GpsData dataBlock = CanMessages.createInfoBlock(context, message, true);

        if (statusInfoTextView == null || dataBlock == null || !dataBlock.hasGpsData()) {
            return;
        }

        Boolean useGoogleMaps = settings.getBooleanSafe("useGoogleMaps", true);
        Boolean useYandexMaps = settings.getBooleanSafe("useYandexMaps", false);

        // Google is used only when Google is on and Yandex is off; any other combination,
        // including both on, builds the Yandex URL, which puts longitude before latitude.
        String mapsUrl =
                useGoogleMaps && !useYandexMaps ?
                        "http://maps.google.com/?q=" + dataBlock.getLatitude() + "," + dataBlock.getLongitude() :
                        "http://m.maps.yandex.ru/?l=map&ll=" + dataBlock.getLongitude() + "%2C" + dataBlock.getLatitude() +
                                "&pt=" + dataBlock.getLongitude() + "%2C" + dataBlock.getLatitude() + "&z=15";

        // A line break goes before the appended block only when the existing text is longer than
        // seven characters.
        String separator = statusInfoTextView.getText().toString().length() > 7 ? "<br>" : "";
        statusInfoTextView.append(Html.fromHtml(CanMessages.formatMessage(
                context,
                message,
                separator,
                true) + dataBlock.getPlaceholder()));

        setCanLocationClickListener((view) -> openMapOrBrowser(useGoogleMaps, useYandexMaps, dataBlock, mapsUrl, view));
    }

    private void showLbsMap(String message) {
        setCanLocationClickListener((view) -> openLbsMapsActivity(message, view));
    }

    /**
     * bindHeader passes the header-row flag as useDetailedFormat, so the long date form is only
     * built for header rows. Returns the placeholder for a null log, a date shorter than ten
     * characters or a test date. Otherwise it returns the first ten characters, or in detailed
     * form the stored description, or a date formatted from those ten characters, falling back to
     * the ten characters when formatting yields an empty string.
     */
    private String resolveDate(MutableLogUnit log, boolean useDetailedFormat) {
        String defaultDate = "20xx-xx-xx";

        if (log == null) {
            return defaultDate;
        }

        String logDate = log.getDate();

        if (logDate.isEmpty() || logDate.length() < 10 || DateUtils.isTestDate(logDate)) {
            return defaultDate;
        }

        String resolvedDateText = logDate.substring(0, 10);

        if (useDetailedFormat) {
            String fullLogDate = log.getDescription();

            if (fullLogDate.isEmpty()) {
                fullLogDate = DateUtils.formatDateOf(context, resolvedDateText);

                if (fullLogDate.isEmpty()) {
                    return resolvedDateText;
                }

                log.isExtendedFormat(fullLogDate);
            }

            return fullLogDate;
        }

        return resolvedDateText;
    }

    /**
     * Puts the event text in the header and the full date in the status line, and forces the
     * header visible even on rows that are not header rows.
     */
    private void showDummyHeader(LogUnitBase log) {
        if (headerLayout != null) {
            headerLayout.setVisibility(View.VISIBLE);
        }

        setHeaderText(log.getEvent());
        setStatusText(log.getFullDate());
    }

    /**
     * Returns everything after the first eleven characters: for a date string of length 19, the
     * header uses characters 0 to 9 and the time is the last eight characters. A date of exactly
     * eleven characters yields an empty time.
     */
    private String timeOf(LogUnitBase log) {
        String unknownTimePlaceholder = "xx:xx";

        if (log == null) {
            return unknownTimePlaceholder;
        }

        String logDate = log.getDate();

        if (logDate.isEmpty() || logDate.length() < 11 || DateUtils.isTestDate(logDate)) {
            return unknownTimePlaceholder;
        }

        return logDate.substring(11);
    }

    /**
     * Builds the copied text from the event, followed by the event bytes when present, then the
     * full date and the event id, each on its own line. The toast shows even when no clipboard
     * service is available, and returning true marks the long press as handled.
     */
    private boolean copyEventToClipboard(String eventDescription, String eventBytes, MutableLogUnit log, View view) {
        if (!eventBytes.isEmpty()) {
            eventDescription = eventDescription.concat("\n").concat("Event bytes: ").concat(eventBytes);
        }

        if (log != null) {
            eventDescription = eventDescription.concat("\n").concat("Date time: ").concat(log.getFullDate());

            try {
                eventDescription = eventDescription.concat("\n").concat("Event id: ").concat("" + log.getEventId());
            } catch (Exception e) {
                Timber.d(e);
            }
        }

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("Log event", eventDescription);
            clipboard.setPrimaryClip(clip);
        }

        ToastHelper.showToast(context, eventDescription);

        return true;
    }

    /**
     * The Google choice opens the in-app MapsActivity with the object id and coordinates.
     * Otherwise the prebuilt URL goes to whatever handles ACTION_VIEW, and a failure to start it
     * is swallowed.
     */
    private void openMapOrBrowser(Boolean useGoogleMaps, Boolean useYandexMaps, GpsData dataBlock, String mapsUrl, View view) {
        if (useGoogleMaps && !useYandexMaps) {
            Intent profileIntent = new Intent(context, MapsActivity.class);
            profileIntent.putExtra("nr", settings.getObjectId());
            profileIntent.putExtra("getLatitude", dataBlock.getLatitude());
            profileIntent.putExtra("getLongitude", dataBlock.getLongitude());
            context.startActivity(profileIntent);
            return;
        }

        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl));
            context.startActivity(browserIntent);
        } catch (Exception ignored) {
            // Invalid maps URL shouldn't crash the log list.
        }
    }

    /**
     * LBS entries pass the raw JSON message to MapsActivity together with the MAP_ASK_LBS flag.
     */
    private void openLbsMapsActivity(String message, View view) {
        Intent profileIntent = new Intent(context, MapsActivity.class);
        profileIntent.putExtra("nr", settings.getObjectId());
        profileIntent.putExtra("MAP_ASK_LBS", true);
        profileIntent.putExtra("MAP_JSON_LBS", message);
        context.startActivity(profileIntent);
    }

    private void openUrl(String url, View view) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception ignored) {
            // Invalid URL should not crash log rendering.
        }
    }

    /**
     * Resets the row views a recycled holder may carry over: the location area and SMS icon are
     * hidden, and the header is shown only on header rows, though its text is set every time.
     */
    private void bindHeader(MutableLogUnit log, boolean isCurrentDate) {
        if (canLocationLayout != null) {
            canLocationLayout.setVisibility(View.GONE);
        }

        if (headerLayout != null) {
            if (isCurrentDate) {
                headerLayout.setVisibility(View.VISIBLE);
            } else {
                headerLayout.setVisibility(View.GONE);
            }
        }

        if (rightImageView != null) {
            rightImageView.setVisibility(View.GONE);
        }

        String headerText = resolveDate(log, isCurrentDate);
        setHeaderText(headerText);
    }

    /**
     * Builds the detailed-mode text. On GSW or GN8 modules, JSON events go to bindEvent and
     * anything else to bindRawText. Other modules show the message with a link action when it
     * contains a URL, or otherwise the text from NotificationTextBuilder.
     */
    private void bindDescription(LogUnitBase log) {
        String message = log.getEvent();
        String time = this.timeOf(log);

        if (rightImageView != null && showSmsIcon && log.getSourceType().equals("sms")) {
            rightImageView.setVisibility(View.VISIBLE);
        }

        if (ObjectStatus.isGswOrGn8Module(settings)) {
            if (JsonHelper.isValidJson(log.getEvent())) {
                bindEvent(message, time);
            } else {
                bindRawText(log, message, time);
            }
            return;
        }

        int iUrlBegin = message.indexOf("http://");
        int iUrlEnd = message.indexOf(" ", iUrlBegin);

        if (iUrlEnd < iUrlBegin) {
            iUrlEnd = message.length();
        }

        if (iUrlBegin > -1) {
            String url = message.substring(iUrlBegin, iUrlEnd);
            // The full message is shown unchanged; only the location area is wired to open the
            // extracted URL.
            setStatusText(time + "\u00A0\u00A0" + message);
            setCanLocationClickListener((v) -> openUrl(url, v));
            return;
        }

        String str = NotificationTextBuilder.buildFromLogEntry(context, settings, message, log);
        setStatusText(time + "\u00A0\u00A0" + str);
    }

    /**
     * Builds the compact-mode text; a textColor of 0 means the default color. SMS entries that
     * contain an event code show its description, in red for ALARM events, while other SMS text
     * has its line breaks turned into <br>. Other entries are decoded, with fire codes described
     * through EventTextBuilder. If decoding throws, the raw event text is kept and the failure is
     * only logged.
     */
    private void bindStatusInfo(LogUnitBase log) {
        String message = log.getEvent();
        int textColor = 0;

        if (log.getSourceType().equals("sms")) {
            String eventCode = log.getEvent();

            if (EventTextBuilder.containsEventCode(eventCode)) {
                EventTextBuilder.EventInfo eventInfo = EventTextBuilder.getEventInfoFromText(eventCode, false);

                if (eventInfo != null && eventInfo.type.equals(LogEventType.ALARM)) {
                    textColor = ContextCompat.getColor(context, R.color.maintextDarkRed);
                }

                message = EventTextBuilder.getEventDescription(context, settings, eventCode, true);
            } else {
                message = message.replaceAll("\n", "<br>").replaceAll("\r", "<br>");
            }

            if (rightImageView != null && showSmsIcon) {
                rightImageView.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                if (EventLogs.isAlarm(log, false)) {
                    textColor = ContextCompat.getColor(context, R.color.maintextDarkRed);
                }

                if (EventLogs.isFireCode(log)) {
                    message = EventTextBuilder.getEventDescription(context, settings, log.getEvent(), true);
                } else {
                    message = EventDecoder.getEventText(context, settings, log, true);
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        setStatusTextWithColor(timeOf(log) + "\u00A0\u00A0" + message, textColor);
    }

    /**
     * Handles JSON events by their "t" field: "g" and "v" get a map link, and "l" gets an LBS map
     * action. Messages with cell info are shown in dark red. An empty formatted result shows as a
     * bare time for "g" and "v" events, and as an "Unable to parse event" line with the raw JSON
     * for any other type.
     */
    private void bindEvent(String message, String time) {
        int text_color = 0;
        if (CanMessages.hasCellInfo(message)) {
            text_color = ContextCompat.getColor(context, R.color.maintextDarkRed);
        }

        String formattedMessage = CanMessages.formatLogMessage(context, settings, message, true);

        if (formattedMessage.isEmpty()) {
            if (JsonHelper.optJsonString(message, "t").equals("g") || JsonHelper.optJsonString(message, "t").equals("v")) {
                setStatusTextWithColor(time + "\u00A0\u00A0" + formattedMessage, text_color);
            } else {
                setStatusTextWithColor(time + "\u00A0\u00A0" + "Unable to parse event " + message, text_color);
            }
        } else {
            setStatusTextWithColor(time + "\u00A0\u00A0" + formattedMessage, text_color);
        }

        // showMapLink appends to the status text set just above, so it must run after it.
        if (JsonHelper.optJsonString(message, "t").equals("g") || JsonHelper.optJsonString(message, "t").equals("v")) {
            showMapLink(message);
        }

        if (JsonHelper.optJsonString(message, "t").equals("l")) {
            showLbsMap(message);
        }
    }

    /**
     * Event bytes of at least sixteen hex characters are formatted as a status and colored by the
     * alarm check; shorter or non-hex bytes fall back to the raw message.
     */
    private void bindRawText(LogUnitBase log, String message, String time) {
        if (log != null && log.getEventBytes().length() >= 16 && Strings.isHex(log.getEventBytes())) {
            int text_color = 0;
            if (EventLogs.isAlarm(log, true)) {
                text_color = ContextCompat.getColor(context, R.color.maintextDarkRed);
            }

            setStatusTextWithColor(time + "\u00A0\u00A0" + MessageFormatter.formatStatus(context, log.getEventBytes(), true), text_color);
            return;
        }

        setStatusText(time + "\u00A0\u00A0" + message);
    }

    /**
     * This is the only place the location area becomes visible; bindHeader hides it on each bind,
     * so it shows only for rows that set an action.
     */
    private void setCanLocationClickListener(View.OnClickListener listener) {
        if (canLocationLayout != null) {
            canLocationLayout.setVisibility(View.VISIBLE);
            canLocationLayout.setOnClickListener(listener);
        }
    }

    private void setHeaderText(String text) {
        if (headerTextView != null) {
            headerTextView.setText(text);
        }
    }

    private void setStatusText(String text) {
        setStatusTextWithColor(text, 0);
    }

    /**
     * Newlines become <br> because Html.fromHtml treats them as plain whitespace. A textColor of 0
     * resets the text to the default color, so a recycled row that was red for an alarm does not
     * stay red.
     */
    private void setStatusTextWithColor(String text, int textColor) {
        if (statusInfoTextView != null) {
            String message = text.replaceAll("\n", "<br>");
            statusInfoTextView.setText(Html.fromHtml(message));
            statusInfoTextView.setLineSpacing(9f, 1f);

            if (textColor != 0) {
                statusInfoTextView.setTextColor(textColor);
            } else {
                statusInfoTextView.setTextColor(ContextCompat.getColor(context, R.color.mainTextDark));
            }
        }
    }

    @Override
    public void bind(int position) {
        MutableLogUnit log = logAdapter.getItem(position);

        bindHeader(log, logAdapter.isHeader(position));

        // Dummy rows show only the event and full date. They skip status binding and have no
        // long-press action.
        if (log.getSourceType().equals("dummy")) {
            itemView.setOnLongClickListener(null);
            showDummyHeader(log);
            return;
        }

        // Without a status view, neither text path runs, but the long-press copy is still
        // installed below.
        if (statusInfoTextView != null) {
            if (useDetailedFormat) {
                bindDescription(log);
            } else {
                bindStatusInfo(log);
            }
        }

        // The event text and bytes are captured here for the long-press copy; if reading the bytes
        // fails, they stay empty and the copied text has no bytes line.
        String eventDescription = log.getEvent();

        String eventBytes;
        try {
            eventBytes = log.getEventBytes();
        } catch (Exception e) {
            eventBytes = "";
            Timber.d(e);
        }

        final String _eventBytes = eventBytes;

        itemView.setOnLongClickListener((view) ->
                copyEventToClipboard(eventDescription, _eventBytes, log, view)
        );
    }
}
