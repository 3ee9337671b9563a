/*
 * Adapts the deliverable callback interface to command sending: each deliver call starts a new
 * background SendCommandTask that reports to the callback given at construction.
 */
package app.command.task;

import app.dorvotia.protocol.CommandResult;
import app.callback.DeliverableCallback;
import app.prefs.SystemObjectStore;

public class CommandSender implements DeliverableCallback {

    private CommandCallback callback;

    public CommandSender(CommandCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deliver(SystemObjectStore connection, CommandResult command, int timeout) {
        SendCommandTask task = new SendCommandTask(connection, command, timeout, callback);
        task.execute();
    }

}
