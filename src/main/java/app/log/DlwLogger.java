package app.log;

import timber.log.Timber;

import app.dorvotia.codes.CommandCodes;
import app.util.ByteUtils;
import app.util.ErrorMessages;

/**
 * Formats one line per command, tagged with the object and request ids given at construction.
 */
public class DlwLogger {
    private final int objectId;
    private final int requestId;
    
    public DlwLogger(int i, int i2) {
        objectId = i;
        requestId = i2;
    }
    
    /**
     * Passes logSuppressed as true, so writeLog emits nothing for this call.
     */
    public void logCommand(String str, byte[] bArr, String str2) {
        writeLog(str, bArr, str2, false, true);
    }
    
    public void logCommandWithFlag(String str, byte[] bArr, String str2, boolean logSuppressed) {
        writeLog(str, bArr, str2, false, logSuppressed);
    }
    
    /**
     * Nothing is written when logSuppressed is true; any exception while building the line goes to
     * the catch instead.
     */
    public void writeLog(String str, byte[] bArr, String str2, boolean z, boolean logSuppressed) {
        if (!logSuppressed) {
            try {
                String sb = "DLW OBJ:" + objectId + " RID:" + requestId + " CMD:" + str;

                String sb2 = sb;
                if (!str2.isEmpty()) {
                    sb2 = sb2.concat(" CT:".concat(str2));
                }
                // Command bytes are added only for error responses to that code with at least 41
                // bytes.
                if (ErrorMessages.parseResponse(bArr, false).isError()) {
                    sb2 = sb2.concat(" ERROR");
                    if (str.equals(CommandCodes.getCode5100()) && bArr != null && bArr.length >= 41) {
                        sb2 = sb2.concat(" TNLCMD:" + ByteUtils.bytesToHexRange(bArr, 39, 41));
                    }
                }
                Timber.i(sb2);
            } catch (Exception e) {
                Timber.i(e);
            }
        }
    }
}
