/*
 * Turns a hex-encoded log record into display text. Its first eight bytes are decoded: byte 0
 * selects an EventDecoder event definition and gives the armed state, while bytes 1 and 2 feed
 * per-group lookups that map numeric codes to localized strings. The caption and any details are
 * joined, with the details in small gray HTML. getByteAt reads single bytes from the same
 * 16-character prefix.
 */
package app.can;

import android.content.Context;

import app.util.ByteUtils;
import app.util.HtmlFormat;
import app.util.Strings;

import fenvevo.Log.events.EventDecoder;
import fenvevo.Log.events.LogItemGroup;
import fenvevo.manager.R;

public class MessageFormatter {
    public static String formatStatus(final Context context, final String dataString, final boolean rtl) {
        // An empty separator makes the callee fall back to ": ".
        return formatStatusWithSeparator(context, dataString, rtl, "");
    }

    /**
     * A null or empty separator becomes ": ", and rtl always overrides it with a newline. Input
     * shorter than 16 hex characters, or whose status byte has no event definition, is returned
     * unchanged. Example "8103050000000000": status byte 0x81 has bit 0x80 set, so armed is false;
     * FDCode is 0x03 and FDGroup is 0x05.
     */
    public static String formatStatusWithSeparator(final Context context, final String dataString, final boolean rtl, final String separator) {
        String descr = dataString;
        String usedSeparator = separator;
        if ((usedSeparator == null) || usedSeparator.isEmpty()) {
            usedSeparator = ": ";
        }
        if (rtl) {
            usedSeparator = "\n";
        }
        if (dataString.length() != 0) {
            if (dataString.length() >= 16) {
                int sensorStatus = 0;
                int FDGroup = 0;
                int FDCode = 0;
                // Only the first 16 hex characters, that is 8 bytes, are decoded; anything after
                // them is ignored.
                byte[] data = ByteUtils.hexToBytes(dataString.substring(0, 16));
                // If fewer than four bytes come back, all three values stay 0 and the event lookup
                // uses status 0.
                if (data.length > 3) {
                    FDGroup = data[2] & 0xFF;
                    sensorStatus = data[0] & 0xFF;
                    FDCode = data[1] & 0xFF;
                }
                final EventDecoder.EventDef eventDef = EventDecoder.findEventDef(sensorStatus, true);
                if (eventDef != null) {
                    descr = EventDecoder.getEventCaption(context, eventDef);
                    boolean armed = false;
                    // Bit 0x80 of the status byte clear means armed. This flag is passed to every
                    // detail lookup to pick the active or inactive wording.
                    if ((sensorStatus & 0x80) == 0) {
                        //No flag = Armed
                        armed = true;
                    }

                    // When the event has no caption of its own, the caption comes from the
                    // supervisory text for the primary field and byte 1.
                    if (descr.isEmpty()) {
                        // no caption found -> get general system message
                        // get system message by secondary byte
                        descr = EventDecoder.getSupervisoryCaption(context, eventDef.primaryField, FDCode, armed);
                    }

                    // The primary field is paired with byte 1 and the secondary field with byte 2.
                    // Both non-empty results are concatenated directly with no separator between
                    // them.
                    String groupText1 = getFaultText(context, eventDef.primaryField, FDCode, armed);
                    String groupText2 = getFaultText(context, eventDef.secondaryField, FDGroup, armed);
                    String details = "";
                    if (!groupText1.isEmpty()) {
                        details += groupText1;
                    }
                    if (!groupText2.isEmpty()) {
                        details += groupText2;
                    }

                    if (!details.isEmpty()) {
                        descr += HtmlFormat.smallGrayText(usedSeparator + details, rtl);
                    }
                    // If no caption or detail text was produced at all, the raw hex string is
                    // shown instead.
                    if (descr.isEmpty()) {
                        descr = dataString;
                    }

                }
            }

        }
        return descr;
    }

    /**
     * Dispatches on the field group. Groups not listed here yield "", which the caller treats as
     * no detail.
     */
    private static String getFaultText(Context context, LogItemGroup group, int FDCode, boolean armed) {
        String detail = "";
        switch (group) {
            case FDNrZone:
                detail = CanMessages.describeSensorType(context, FDCode);
                break;
            case FDNrCarAction:
                detail = getEventText(context, FDCode, armed);
                break;
            case FDNrCarTrouble:
                detail = getBatteryMessage(context, FDCode);
                break;
            case FDNrModul:
                detail = getModuleText(FDCode);
                break;
            case FDNrCarOutputNotReady:
                detail = getOutputNotReadyText(context);
                break;
            case FDNrCarOutputFailed:
                detail = getOutputFailedText(context);
                break;
            case FDNrCarOutputControl:
                detail = getOutputControlText(context, FDCode, armed);
                break;
            case FDNrSypervisory:
                detail = EventDecoder.getSystemStatusText(context, FDCode, armed);
                break;
            default:
                break;
        }
        return detail;
    }


    //Events
    public static String getEventText(Context context, int eventType, boolean active) {
        String text = "";
        switch (eventType) {
            case 4:
                if (active) {
                    text = context.getString(R.string.Event3040);
                } else {
                    text = context.getString(R.string.Event3168);
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 16:
                if (active) {
                    text = CanMessages.describeSensorType(context, eventType) + Strings.substringFromSpace(context.getString(R.string.Event3041));
                } else {
                    text = CanMessages.describeSensorType(context, eventType) + Strings.substringFromSpace(context.getString(R.string.Event3169));
                }
                break;
            case 9:
                if (active) {
                    text = CanMessages.describeSensorType(context, eventType) + Strings.substringFromSpace(context.getString(R.string.Event3045));
                } else {
                    text = CanMessages.describeSensorType(context, eventType) + Strings.substringFromSpace(context.getString(R.string.Event3173));
                }
                break;

            case 10:
            case 14:
                if (active) {
                    text = CanMessages.describeSensorType(context, eventType) + Strings.substringFromSpace(context.getString(R.string.Event3046));
                } else {
                    text = CanMessages.describeSensorType(context, eventType) + Strings.substringFromSpace(context.getString(R.string.Event3174));
                }
                break;
            case 12:
                if (active) {
                    text = context.getString(R.string.CANEngineStarted);
                } else {
                    text = context.getString(R.string.CANEngineStop);
                }
                break;
            default:
                break;

        }
        return text;
    }

    /**
     * Only module numbers 0 and 1 give text, each with a leading space so it can be appended
     * directly.
     */
    private static String getModuleText(int moduleNumber) {

        String text = "";
        switch (moduleNumber) {
            case 0:
                text += " PWR";
                break;
            case 1:
                text += " WDG";
                break;
            default:
                break;
        }
        return text;
    }

    /**
     * Only codes 32 and 33 produce a message; any other code yields "".
     */
    private static String getBatteryMessage(Context context, int batteryCode) {
        String text = "";
        switch (batteryCode) {
            case 32:
                text = context.getString(R.string.CANBatteryLow);
                break;
            case 33:
                text = context.getString(R.string.CANIDCardBattery);
                break;
            default:
                break;

        }
        return text;
    }

    /**
     * Codes 0, 1 and 2 each have an active and an inactive string; any other code yields "".
     */
    private static String getOutputControlText(Context context, int trouble, boolean active) {
        String text = "";
        switch (trouble) {
            case 0:
                if (active) {
                    text = context.getString(R.string.Event4111);
                } else {
                    text = context.getString(R.string.Event4207);
                }
                break;
            case 1:
                if (active) {
                    text = context.getString(R.string.Event4112);
                } else {
                    text = context.getString(R.string.Event4208);
                }
                break;
            case 2:
                if (active) {
                    text = context.getString(R.string.Event4113);
                } else {
                    text = context.getString(R.string.Event4209);
                }
                break;
            default:

                break;
        }
        return text;
    }

    private static String getOutputFailedText(Context context) {
        return context.getString(R.string.Event2110);
    }

    private static String getOutputNotReadyText(Context context) {
        return context.getString(R.string.Event2109);
    }


    /**
     * Returns the byte at pos within the first eight decoded bytes as 0–255. It returns 0 when the
     * string is shorter than 16 characters or pos is past the decoded length. Example:
     * getByteAt("8103050000000000", 2) gives 5.
     */
    public static int getByteAt(String hexData, int pos) {
        int sb = 0x00;
        if (hexData.length() != 0) {
            if (hexData.length() >= 16) {
                byte[] data = ByteUtils.hexToBytes(hexData.substring(0, 16));
                if (pos < data.length) {
                    sb = data[pos] & 0xFF;
                }
            }
        }
        return sb;
    }

}
