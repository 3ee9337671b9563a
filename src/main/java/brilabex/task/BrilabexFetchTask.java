/*
 * Turns a raw CommandResult into a parsed BrilabexPacket off the main thread and reports the
 * outcome to a BrilabexListener. doInBackground parses and logs the packet through
 * fetchBrilabexResponse. onPostExecute then passes the parsed packet, or null, to notifyResult,
 * which picks onSuccess or onFailure. Both static steps can also be called directly, without the
 * task.
 */
package brilabex.task;

import android.os.AsyncTask;

import app.dorvotia.protocol.CommandResult;
import app.log.DlwLogger;
import app.prefs.SystemObjectStore;
import app.util.Strings;
import app.brilabex.BrilabexPacket;
import app.brilabex.BrilabexPacketReader;
import timber.log.Timber;

import java.io.IOException;

public class BrilabexFetchTask extends AsyncTask<Void, Void, BrilabexPacket> {

    private SystemObjectStore system;
    private int sessionId;
    private CommandResult packet;
    private int requestId;
    private BrilabexListener callback;

    public BrilabexFetchTask(
            SystemObjectStore system,
            CommandResult packet,
            int requestId,
            BrilabexListener callback) {
        this.system = system;
        // The session id is the system's object id, read when the task is constructed.
        this.sessionId = system.getObjectId();
        this.packet = packet;
        this.requestId = requestId;
        this.callback = callback;
    }

    public static BrilabexPacket fetchBrilabexResponse(int sessionId, int requestId, CommandResult packet) {
        BrilabexPacket response = null;

        // A null packet or null data is logged as a failure and gives null. An IOException is only
        // logged, so the method returns whatever was parsed before it was thrown, possibly null.
        try {
            DlwLogger writer = new DlwLogger(sessionId, requestId);
            if (packet != null) {
                if (packet.getData() != null) {
                    response = BrilabexPacketReader.readPacket(packet.getData());
                    if (response != null) {
                        writer.writeLog(
                                Strings.toHex(response.getCommand()),
                                response.getPayload(),
                                "BRILABEX Response",
                                true,
                                true
                        );
                    }
                } else {
                    writer.logCommand("", null, "FAIL BRILABEX Raw data = null");
                }
            } else {
                writer.logCommand("", null, "FAIL BRILABEX Response packet = null");
            }
        } catch (IOException e) {
            Timber.e(e);
        }

        return response;
    }

    public static void notifyResult(SystemObjectStore system, BrilabexPacket response, BrilabexListener responseHandler) {
        // Success needs a parsed packet whose command is anything other than 16399; that command,
        // like a missing packet, goes to onFailure.
        boolean result = response != null && (response.getCommand() != 16399);
        BrilabexListener.dispatchResult(responseHandler, system, result, response);
    }

    @Override
    protected BrilabexPacket doInBackground(Void... params) {
        return fetchBrilabexResponse(sessionId, requestId, packet);
    }

    @Override
    protected void onPostExecute(BrilabexPacket response) {
        super.onPostExecute(response);

        notifyResult(system, response, callback);
    }
}
