/*
 * Routes brilabex commands for one connection to the ServiceRequester singleton, always passing
 * the Context and connection captured at construction. Each send variant adapts its callback into
 * a DeliverableCallback, either CommandSender, BrilabexListenerAdapter or the caller's own, before
 * handing off to sendDirect. sendDirect logs the command, checks connectivity, and either queues
 * the request or at once delivers a no-internet CommandResult. The remaining methods forward
 * socket housekeeping to the same requester.
 */
package app.brilabex;

import android.content.Context;

import app.alarm2.NetworkUtils;
import app.dorvotia.codes.DorvoTiaCommunication;
import app.dorvotia.protocol.CommandResult;
import app.dorvotia.protocol.NetworkCommandType;
import app.callback.DeliverableCallback;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.command.task.CommandSender;
import app.log.DlwLogger;
import timber.log.Timber;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;
import brilabex.task.BrilabexListener;
import brilabex.task.BrilabexListenerAdapter;
import fenvevo.manager.AppConstants;
import fenvevo.network.service.ServiceRequester;

/**
 * Sends brilabex commands for one connection through ServiceRequester. Every public send path ends
 * in sendDirect.
 */
public class BrilabexSender extends DorvoTiaCommunication {

    private final Context context4;
    private final SystemObjectStore connection;
    private DlwLogger logger3;

    public BrilabexSender(Context context, SystemObjectStore connection) {
        super(context, connection);
        this.context4 = context;
        this.connection = connection;
        this.logger3 = new DlwLogger(connection.getObjectId(), 0);
    }

   /**
    * A null payload becomes an empty array so that logging and the request always get an array.
    * Any exception is only logged and the callback is not called on that path, so the caller then
    * receives no result.
    */
   private void sendDirect(int cameraId, String command, byte[] data, NetworkCommandType type, DeliverableCallback deliver) {
       try {
           if (data == null) {
               data = new byte[0];
           }
           logger3.logCommandWithFlag(command, data, "DIRECT send", false);

           if (NetworkUtils.isConnected(context4)) {
               ServiceRequester.getInstance().sendRequest(context4, connection, cameraId, command, data, true,0, type, deliver);
           } else {
               // When offline, the result is delivered on the calling thread before this method
               // returns, not later through the requester.
               CommandResult result = new CommandResult(AppConstants.LocalError.LOCAL_ERROR_ENUM_NO_INTERNET);
               deliver.deliver(connection, result, 0);
           }
       } catch (Exception e) {
           logger3.logCommand(command, data, "DIRECT SEND FAILED (Exception)");
           Timber.e(e, "DIRECT SEND FAILED cmd:%s", command);
       }
   }

    private boolean isDirect() {
        boolean imDirect = false;
        return imDirect;
    }

    /**
     * Only forwards to extendLife for this connection; no sockets are closed here.
     */
    public void shutdown() {
        ServiceRequester.getInstance().extendLife(context4, connection);
    }

    public void send(int cameraId, String command, byte[] data, NetworkCommandType cmdType, DeliverableCallback cb) {
        sendDirect(cameraId, command, data, cmdType, cb);
    }

    /**
     * isDirect returns false, so the caller's callback is always wrapped. Success goes through
     * CommandCallback.notify. Failure logs the ack text when the answer carries an error, then
     * forwards to cb only if cb is non-null.
     */
    public void sendWithCallback(int cameraId, String command, byte[] data, NetworkCommandType cmdType, CommandCallback cb) {
        CommandCallback callback = cb;

        if (!isDirect()) {
            callback = new CommandCallback() {
                @Override
                public void onSuccess(SystemObjectStore item, CommandResponse answer) {
                    CommandCallback.notify(cb, item, true, answer);
                }

                @Override
                public void onFailure(SystemObjectStore item, CommandResponse answer) {
                    if (answer != null && answer.hasError()) {
                        Timber.i("DIRECT ERROR %s", answer.getAckText());
                    }
                    if (cb != null) {
                        cb.onFailure(item, answer);
                    }
                }
            };
        }

        // The command is logged here and again inside sendDirect with the flagged variant, so one
        // send produces two log entries.
        logger3.logCommand(command, data, "DIRECT send");
        sendDirect(cameraId, command, data, cmdType, new CommandSender(callback));
        Timber.i("DIRECT SEND cmd:%s", command);
    }

    public void sendWithListener(int cameraId, String command, byte[] data, NetworkCommandType cmdType, BrilabexListener listener) {
        sendDirect(cameraId, command, data, cmdType, new BrilabexListenerAdapter(listener));
    }

    public void sendBrilabex(int cameraId, String command, byte[] data, CommandCallback cb) {
        // The command type is fixed to BRILABEX_DIRECT whatever the caller wants.
        sendDirect(cameraId, command, data, NetworkCommandType.NETWORK_COMMAND_TYPE_BRILABEX_DIRECT, new CommandSender(cb));
    }

    /**
     * Passes s and seq unchanged to the requester as this connection's camera sequence id.
     */
    public void setOption(int s, int seq) {
        ServiceRequester.getInstance().setCameraSeqId(context4, connection, s, seq);
    }

    /**
     * Closes every stream socket of this connection. setMode closes only the one for a single
     * camera id.
     */
    public void stop() {
        ServiceRequester.getInstance().closeStreamSockets(context4, connection);
    }

    public void setMode(int cameraId) {
        ServiceRequester.getInstance().closeOneStreamSocket(context4, connection, cameraId);
    }

}
