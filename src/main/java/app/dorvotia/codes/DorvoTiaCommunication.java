/*
 * Sends commands for one stored object to the alarm server through ServiceRequester. Every public
 * send method funnels into sendCommandInternal. It logs the command, checks the network and hands
 * the bytes, plus a CommandSender wrapping the callback, to the requester. When there is no
 * connection or sending throws, the callback receives a failed CommandResult instead. connect and
 * disconnect only call the requester's cancel and unpause for this context and object.
 */
package app.dorvotia.codes;

import timber.log.Timber;

import android.content.Context;

import app.alarm2.NetworkUtils;
import app.dorvotia.protocol.NetworkCommandType;
import app.command.task.CommandCallback;
import app.command.task.CommandSender;
import app.log.DlwLogger;
import app.prefs.SystemObjectStore;
import app.dorvotia.protocol.CommandResult;
import app.util.ByteUtils;
import fenvevo.manager.AppConstants;
import fenvevo.network.service.ServiceRequester;

public class DorvoTiaCommunication {

    protected final SystemObjectStore config;
    protected final Context context;
    protected DlwLogger logger;

    public DorvoTiaCommunication(Context context, SystemObjectStore config) {
        this.config = config;
        this.context = context;
        // The logger is tied to the object ID that config holds at construction.
        logger = new DlwLogger(config.getObjectId(), 0);
    }

    public void connect() {
        ServiceRequester.getInstance().cancel(context, config);
    }

    public void disconnect() {
        ServiceRequester.getInstance().unpause(context, config);
    }

    public void sendCommand(String commandCode, String commandHex, int answerTimeoutMs, NetworkCommandType dorvoTiaCommandType, CommandCallback callback) {
        // The hex text becomes bytes through ByteUtils. String commands always ask for a repeated
        // read, while sendCommandWithData passes false and no timeout.
        sendCommandInternal(commandCode, ByteUtils.hexToBytes(ByteUtils.stringToHexInCharset(commandHex, true)), true, answerTimeoutMs, dorvoTiaCommandType, callback);
    }

    public void sendSimpleCommand(String commandCode, String commandHex, CommandCallback callback) {
        sendCommand(commandCode, commandHex, 0, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE, callback);
    }

    public void sendSimpleCommandWithoutData(String commandCode, CommandCallback callback) {
        byte[] data = null;
        sendCommandInternal(commandCode, data, true, 0, NetworkCommandType.NETWORK_COMMAND_TYPE_ALARM_SERVER_SIMPLE, callback);
    }

    public void sendCommandWithData(String commandCode, byte[] commandData, NetworkCommandType dorvoTiaCommandType, CommandCallback callback) {
        sendCommandInternal(commandCode, commandData, false, 0, dorvoTiaCommandType, callback);
    }

    public void sendCommandInternal(String commandCode, byte[] commandData, boolean repeatRead, int answerTimeoutMs, NetworkCommandType dorvoTiaCommandType, CommandCallback callback) {
        // Null data becomes an empty array, so logging and the request never see null.
        if (commandData == null) commandData = new byte[0];

        try {
            Timber.i("DorvoTiaCommunication sendCommandDorvoTia() cmd:%s DorvoTiaCommandType: %s", commandCode, dorvoTiaCommandType);
            logger.logCommandWithFlag(commandCode, commandData, "AS SEND", false);

            CommandSender sender = new CommandSender(callback);
            // Without a network connection nothing is sent, and the callback gets
            // LOCAL_ERROR_ENUM_NO_INTERNET at once.
            if (!NetworkUtils.isConnected(context)) {
                sender.deliver(config, new CommandResult(AppConstants.LocalError.LOCAL_ERROR_ENUM_NO_INTERNET), 0);
            } else {
                ServiceRequester.getInstance().sendRequestForObject(context, config, commandCode, commandData, repeatRead, answerTimeoutMs, dorvoTiaCommandType, sender);
            }
        } catch (Exception e) {
            // Any exception is reported to the callback as LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF, so
            // a failure while preparing or sending still reaches the caller.
            new CommandSender(callback).deliver(config, new CommandResult(AppConstants.LocalError.LOCAL_ERROR_ENUM_FAILED_TO_SEND_DEF), 0);
            logger.logCommand(commandCode, commandData, "AS FAILED (Exception)");
            Timber.i(e, "DorvoTiaCommunication sendCommandDorvoTia() failed");
        }
    }
}
