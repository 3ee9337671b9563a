/*
 * Writes one Timber info line per command, tagged with the object and request ids fixed at
 * construction. Each line can carry an optional note and an ERROR marker when the response bytes
 * parse as an error.
 */
package app.log;

import timber.log.Timber;

import app.dorvotia.codes.CommandCodes;
import app.util.ByteUtils;
import app.util.ErrorMessages;

public class DlwLogger {
    private final int objectId;
    private final int requestId;
    
    public DlwLogger(int objectId, int requestId) {
        this.objectId = objectId;
        this.requestId = requestId;
    }
    
    public void logCommand(String command, byte[] data, String note) {
        writeLog(command, data, note, false, true);
    }
    
    public void logCommandWithFlag(String command, byte[] data, String note, boolean logSuppressed) {
        writeLog(command, data, note, false, logSuppressed);
    }
    
    public void writeLog(String command, byte[] data, String note, boolean z, boolean logSuppressed) {
        // logCommand passes true here, so only logCommandWithFlag with false produces output.
        if (!logSuppressed) {
            try {
                String line = "DLW OBJ:" + objectId + " RID:" + requestId + " CMD:" + command;

                if (!note.isEmpty()) {
                    line = line.concat(" CT:".concat(note));
                }
                if (ErrorMessages.parseResponse(data, false).isError()) {
                    line = line.concat(" ERROR");
                    // For the 5100 command, bytesToHexRange appends the 39–41 byte range in hex;
                    // the length check requires at least 41 bytes of data.
                    if (command.equals(CommandCodes.getCode5100()) && data != null && data.length >= 41) {
                        line = line.concat(" TNLCMD:" + ByteUtils.bytesToHexRange(data, 39, 41));
                    }
                }
                Timber.i(line);
            } catch (Exception e) {
                Timber.i(e);
            }
        }
    }
}
