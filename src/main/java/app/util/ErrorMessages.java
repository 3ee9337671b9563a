/*
 * Turns device and server error replies into CommandError objects and maps those objects to
 * localized user-facing text. parseResponse classifies a raw payload by its prefix or JSON
 * content. getErrorMessage then switches on the resulting error type, and for numeric codes on the
 * code itself, and reads the SystemObjectStore for module-specific wording. isErrorCode tests a
 * parsed error against a set of numeric codes, and extractErrorCode pulls the text code out of
 * ASCII replies.
 */
package app.util;

import android.content.Context;

import app.dorvotia.protocol.CommandError;
import app.dorvotia.protocol.ErrorType;
import app.prefs.SystemObjectStore;

import fenvevo.manager.AppConstants;
import fenvevo.manager.AppConstants.LocalError;
import fenvevo.manager.R;

public class ErrorMessages {

    /**
     * Returns true only for a non-null ERR-type error whose positive code is among the given
     * codes; code 0x010100 checked against (0x000F, 0x010100) matches, while a code of 0 never
     * matches even if 0 is passed in.
     */
    public static boolean isErrorCode(CommandError error, int... errorCodes) {
        if (error != null && error.getErrorType().equals(ErrorType.ERROR_TYPE_ERR)) {
            int errorCode = error.getErrorCode();
            if (errorCode > 0) {
                for(int e : errorCodes) {
                    if (errorCode == e) return true;
                }
            }
        }
        return false;
    }

    /**
     * The lookbehind keeps "ERR:" out of the match and \w+ stops at the first non-word character,
     * so "ERR:TIME_OUT" yields "TIME_OUT", since underscore counts as a word character.
     */
    public static String extractErrorCode(String message) {
        return Strings.findMatch(message, "(?<=ERR:)\\w+");
    }

    /**
     * Returns a bare generic text when context or error is null, and a multi-line diagnostic when
     * a type or code has no mapping; a null objectStore just selects the default wording.
     */
    public static String getErrorMessage(Context context, SystemObjectStore objectStore, CommandError error) {
        if (context != null && error != null) {
            switch (error.getErrorType()) {
                case ERROR_TYPE_NA:
                    return context.getString(R.string.AutentificationFailedCheckPin);
                case ERROR_TYPE_ERR:
                    // Codes that need service-mode instructions assign suffix and break instead of
                    // returning; an unmapped code leaves suffix empty, so control drops to the
                    // generic diagnostic.
                    String suffix = "";
                    int errorCode = error.getErrorCode();
                    switch(errorCode) {
                        case 0x0001: return context.getString(R.string.ERR000001);
                        case 0x0002: return context.getString(R.string.ERR000002);
                        case 0x0003: return context.getString(R.string.ERR000003);
                        case 0x0004: return context.getString(R.string.ERR000004);
                        case 0x0005: return context.getString(R.string.ERR000005);
                        case 0x0006: return context.getString(R.string.ERR000006);
                        case 0x0007: return context.getString(R.string.ERR000007);
                        case 0x0008: return context.getString(R.string.ERR000008);
                        case 0x0009: return context.getString(R.string.ERR000009);
                        case 0x000A: return context.getString(R.string.ERR00000A);
                        case 0x000B: return context.getString(R.string.ERR00000B);
                        case 0x000C: return context.getString(R.string.ERR00000C);
                        case 0x000D: return context.getString(R.string.ERR00000D);
                        case 0x000E: return context.getString(R.string.ERR00000E);
                        case 0x000F: return context.getString(R.string.wrongPin);
                        case 0x0010: return context.getString(R.string.ERR000010);
                        case 0x0011: return context.getString(R.string.ERR000011);
                        case 0x0012: return context.getString(R.string.SYSTEM_NOT_REGISTERED);
                        case 0x010100: return context.getString(R.string.wrongPin);
                        case 0x010101: return context.getString(R.string.ERR010101);
                        case 0x010102: return context.getString(R.string.ERR010102);
                        case 0x010103: return context.getString(R.string.ERR010103);
                        case 0x010104: return context.getString(R.string.ERR010104);
                        case 0x010105: return context.getString(R.string.ERR010105);
                        case 0x010106: return context.getString(R.string.ERR010106);
                        case 0x010107: suffix = context.getString(R.string.ERR010107); break;
                        case 0x010108: return context.getString(R.string.ERR010108);
                        case 0x010600: suffix = context.getString(R.string.ERR010600); break;
                        case 0x010601: return context.getString(R.string.ERR010601);
                        case 0x010602: return context.getString(R.string.ERR010602);
                        case 0x010603: return context.getString(R.string.ERR010603);
                        case 0x010604: return context.getString(R.string.ERR010604);
                        case 0x010605: return context.getString(R.string.ERR010605);
                        case 0x010606: return context.getString(R.string.ERR010606);
                        case 0x010607:
                            // Module-specific wording applies only once the store holds data from
                            // the device; the GSV5 text is reused with "GSV5" replaced by the
                            // module name, and any other module type gets the generic text.
                            if (objectStore != null && objectStore.isGotDataFromDorvoTia()) {
                                String message = context.getString(R.string.ERR010607Gsv5);
                                if (objectStore.getModuleType().toLowerCase().equals("gsv5")) {
                                    return message;
                                } else if (objectStore.getModuleType().toLowerCase().equals("gsv7")) {
                                    return message.replaceAll("gsv5".toUpperCase(), "gsv7".toUpperCase());
                                } else if (objectStore.getModuleType().toLowerCase().equals("gsw-can")) {
                                    return message.replaceAll("gsv5".toUpperCase(), "gsw-can".toUpperCase());
                                }
                            }
                            return context.getString(R.string.ERR010607);
                        case 0x010700: return context.getString(R.string.ERR010700);
                        case 0x010701: suffix = context.getString(R.string.ERR010701); break;
                    }
                    // Only 0x010107, 0x010600 and 0x010701 reach this with a non-empty suffix; the
                    // instructions follow after a blank line.
                    if (!suffix.isEmpty()) {
                        suffix += "\n\n";
                        // The default instructions get a blank line after their first ". " so the
                        // first sentence stands as its own paragraph.
                        String mode = context.getString(R.string.EnterServiceMode).replaceFirst("\\. ", ".\n\n");
                        if (objectStore != null) {
                            // These checks are not chained with else, so when several match the
                            // last one wins, with lan800 taking precedence.
                            if (ObjectStatus.matchesTypeName(objectStore, "gsv4")) {
                                mode = context.getString(R.string.EnterServiceModeGsv4);
                            }
                            if (ObjectStatus.matchesTypeName(objectStore, "gsv5")) {
                                mode = context.getString(R.string.EnterServiceModeGsv5).replaceAll("\n", "\n\n");
                            }
                            if (ObjectStatus.matchesTypeName(objectStore, "gsv7")) {
                                // GSV7 reuses the GSV5 instructions with the model name replaced
                                // and single line breaks doubled.
                                mode = context.getString(R.string.EnterServiceModeGsv5).replaceAll("gsv5".toUpperCase(), "gsv7".toUpperCase()).replaceAll("\n", "\n\n");
                            }
                            if (ObjectStatus.matchesTypeName(objectStore, "gsw-can") || ObjectStatus.matchesTypeName(objectStore, "gn8")) {
                                mode = context.getString(R.string.EnterServiceModeGswCan);
                            }
                            if (ObjectStatus.matchesTypeName(objectStore, "lan800")) {
                                mode = context.getString(R.string.EnterServiceModeLan800);
                            }
                        }
                        return suffix + mode;
                    }
                    break;
                case ERROR_TYPE_JSON:
                    // JSON tags must match exactly; an empty or unknown tag breaks out to the
                    // generic diagnostic.
                    String tag = error.getErrorMessage();
                    if (!tag.isEmpty()) {
                        if (tag.equals("NO_USER")) return context.getString(R.string.NO_USER);
                        if (tag.equals("WRONG_PASSWORD")) return context.getString(R.string.WRONG_PASSWORD);
                        if (tag.equals("NO_SYSTEMS")) return context.getString(R.string.NO_SYSTEMS);
                        if (tag.equals("EMAIL_NOT_ACTIVATED")) return context.getString(R.string.EMAIL_NOT_ACTIVATED);
                        if (tag.equals("NOT_VALID_EMAIL")) return context.getString(R.string.NOT_VALID_EMAIL);
                        if (tag.equals("NOT_END_USER")) return context.getString(R.string.NOT_END_USER);
                        if (tag.equals("ACTIVATION_FAILED")) return context.getString(R.string.ACTIVATION_FAILED);
                        if (tag.equals("ALREADY_REGISTERED")) return context.getString(R.string.ALREADY_REGISTERED);
                        if (tag.equals("ACCOUNT_WAITING_FOR_ACTIVATION")) return context.getString(R.string.ACCOUNT_WAITING_FOR_ACTIVATION);
                        if (tag.equals("SYSTEM_NOT_REGISTERED")) return context.getString(R.string.SYSTEM_NOT_REGISTERED);
                        if (tag.equals("SYSTEM_NOT_ADDED")) return context.getString(R.string.SYSTEM_NOT_ADDED);
                    }
                    break;
                case ERROR_TYPE_ERR_ASCII:
                    tag = error.getErrorMessage();
                    // Substring checks run in order, so a tag containing both TIME_OUT and
                    // BUSY_OR_DEAD shows the timeout text.
                    if (tag.contains("TIME_OUT")) return context.getString(R.string.TransitTimeOut);
                    if (tag.contains("BUSY_OR_DEAD")) return context.getString(R.string.ASErrorBusyOrDead);
                    if (tag.contains("NOT_CONNECTED")) return context.getString(R.string.ASErrorNotConnected);
                    if (tag.contains("IO_EXCEPTION")) return "IO " + context.getString(R.string.Error);
                    if (tag.contains("OTHER_EXCEPTION")) return "OE " + context.getString(R.string.Error);
                    break;
                case ERROR_TYPE_LOCAL:
                    LocalError localError = error.getErrorEnum();
                    tag = "";
                    switch(localError) {
                        case LOCAL_ERROR_ENUM_LOGIN:
                        case LOCAL_ERROR_ENUM_LOGIN_BAD_DATA:
                        case LOCAL_ERROR_ENUM_LOGIN_NO_ANSWER:
                            return context.getString(R.string.UnableToConnectDorvotia);
                        case LOCAL_ERROR_ENUM_LOGIN_WRONG_PIN:
                            return context.getString(R.string.AutentificationFailedCheckPin);
                        case LOCAL_ERROR_ENUM_LOGIN_WITH_ERROR:
                            return context.getString(R.string.AuthFailedWithError);
                        // FAILED_TO_SEND_DEF sets "DEF" and falls through into the IO case, which
                        // keeps a non-empty tag, so the reason shown is "DEF"; the IO case alone
                        // gives "IO", and the UHE case leaves tag empty so the reason becomes
                        // "UHE".
                        case LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF: tag = "DEF";
                        case LOCAL_ERROR_ENUM_EXCEPTION_SENDING_IO: if (tag.isEmpty()) tag = "IO"; break;
                        case LOCAL_ERROR_ENUM_EXCEPTION_SENDING_UHE: break;
                        case LOCAL_ERROR_ENUM_NO_INTERNET: return context.getString(R.string.NoInternet);
                        case LOCAL_ERROR_ENUM_SOCKET_ERROR: return context.getString(R.string.UnableToConnectDorvotia) + "\n" + context.getString(R.string.NetworkSocketError);
                        case LOCAL_ERROR_ENUM_NO_COMM_ROOT: return context.getString(R.string.NoCommChannel);
                        default: return error.getErrorEnum().toString();
                    }
                    String reason = tag.isEmpty() ? "UHE" : tag;
                    return context.getString(R.string.command_not_sent) + ": \n" + context.getString(R.string.NetworkSocketError) + " (" + reason + ")";
                default:
                    break;
            }
            // The diagnostic lists type, message, code and local enum on separate lines, with the
            // code in decimal, so 0x0013 appears as 19.
            return "Something went wrong.".concat("\n").concat(error.getErrorType().toString()).concat("\n")
                    .concat(error.getErrorMessage()).concat("\n").concat(Integer.toString(error.getErrorCode())).concat("\n")
                    .concat(error.getErrorEnum().toString());
        } else {
            return "Something went wrong.";
        }
    }

    /**
     * Decodes the payload as ASCII and tests its forms in order: "ERR:" text codes, binary "ERR"
     * codes, the exact reply "NA", then a JSON ERROR field. The "ERR:" test must come first, since
     * such text also starts with "ERR" and its colon would be read as a code byte. A null payload,
     * or one matching no form, yields a no-argument CommandError, and afterAuth is passed through
     * unchanged.
     */
    public static CommandError parseResponse(byte[] payload, boolean afterAuth) {
        if (payload != null) {
            String errorMessage = ByteUtils.asciiString(payload);
            if (errorMessage.startsWith("ERR:")) {
                String errorCodeString = extractErrorCode(errorMessage);
                return new CommandError(ErrorType.ERROR_TYPE_ERR_ASCII, 0, errorCodeString, AppConstants.LocalError.LOCAL_ERROR_ENUM_NOT_SET, afterAuth);
            } else if (errorMessage.startsWith("ERR") && payload.length >= 6) {
                // three-byte big-endian error code following "ERR"
                int errorCodeInt = ((payload[3] & 0xFF) << 16) | ((payload[4] & 0xFF) << 8) | (payload[5] & 0xFF);
                // Bytes 'E','R','R',0x01,0x06,0x00 give 0x010600 (67072), which getErrorMessage
                // answers with a suffix plus service-mode instructions; replies shorter than six
                // bytes skip this branch.
                return new CommandError(ErrorType.ERROR_TYPE_ERR, errorCodeInt, "", AppConstants.LocalError.LOCAL_ERROR_ENUM_NOT_SET, afterAuth);
            } else if (errorMessage.equals("NA")) {
                return new CommandError(ErrorType.ERROR_TYPE_NA, 0, "", AppConstants.LocalError.LOCAL_ERROR_ENUM_NOT_SET, afterAuth);
            }
            // Reaching here means no prefixed form matched, and only a non-empty ERROR value
            // produces a JSON-type error.
            errorMessage = JsonHelper.optJsonString(errorMessage, "ERROR");
            if (!errorMessage.isEmpty())
                return new CommandError(ErrorType.ERROR_TYPE_JSON, 0, errorMessage,  AppConstants.LocalError.LOCAL_ERROR_ENUM_NOT_SET, afterAuth);
        }
        return new CommandError();
    }

}
