/*
 * Sends one command code to a stored connection through a direct LAN connector, wrapping the
 * caller's callback. On success the object's status is refreshed first, using the timeout chosen
 * for TCP-command refreshes, and only then is the caller told. Failures pass straight through to
 * the caller.
 */
package app.lan;

import timber.log.Timber;

import android.content.Context;

import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.prefs.SystemObjectStore;
import app.protocol.StatusRefreshSource;
import app.util.ObjectStatus;

public class CommandDispatcher {

    private final SystemObjectStore connection;
    private final Context context;

    public CommandDispatcher(Context context, SystemObjectStore connection) {
        this.context = context;
        this.connection = connection;
    }

    public void send(String commandCode, final CommandCallback callback) {
        // The connector calls this wrapper rather than the caller's callback, which may be null
        // because notify ignores null.
        CommandCallback internalCallback = new CommandCallback() {
            @Override
            public void onSuccess(SystemObjectStore acct, CommandResponse commandResponse) {
                ObjectStatus.refreshObjectStatus(context, acct, ObjectStatus.getRefreshTimeout(acct, StatusRefreshSource.STATUS_REFRESH_FROM_TCP_COMMAND));

                CommandCallback.notify(callback, acct, true, commandResponse);
            }

            @Override
            public void onFailure(SystemObjectStore acct, CommandResponse commandResponse) {
                CommandCallback.notify(callback, acct, false, commandResponse);
            }
        };
        // Any exception from building or sending is logged and reported to the caller's
        // callback as a failure.
        try {
            DirectLanConnector directLanConnector = new DirectLanConnector(context, connection);
            // The normalized code is sent as the command, while the raw code together with the
            // connection selects the second argument.
            directLanConnector.sendCommand(LanConfig.normalizeUuid(commandCode),
                    LanConfig.selectUuidForCommand(connection, commandCode), internalCallback);
        } catch (Exception e) {
            Timber.e(e);
            // Reports the connection given at construction with a null response, since no reply
            // exists when building or sending throws.
            CommandCallback.notify(callback, connection, false, null);
        }
    }

}
