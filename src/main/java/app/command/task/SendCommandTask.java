/*
 * Runs the reply exchange off the main thread with AsyncTask, then logs the outcome and notifies
 * the callback on the main thread afterwards. An IOException is logged and yields a null response,
 * which is reported as a failure. Success requires both a response and a status with no error.
 */
package app.command.task;

import android.os.AsyncTask;

import java.io.IOException;

import app.dorvotia.protocol.CommandResult;
import app.prefs.SystemObjectStore;
import app.util.ByteUtils;

/**
 * Parses the command response on a background thread and hands the result to the
 * provided callback.
 */
public class SendCommandTask extends AsyncTask<Void, Void, CommandResponse> {

    private SystemObjectStore connection;
    private CommandResult request;
    private int timeout;
    private CommandCallback callback;

    public SendCommandTask(SystemObjectStore connection, CommandResult request, int timeout, CommandCallback callback) {
        this.connection = connection;
        this.request = request;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    protected CommandResponse doInBackground(Void... params) {
        CommandResponse response = null;
        try {
            response = ResponseHandler.exchange(connection, request, timeout);
        } catch (IOException e) {
            timber.log.Timber.e(e);
        }
        return response;
    }

    @Override
    protected void onPostExecute(CommandResponse response) {
        super.onPostExecute(response);
        boolean hasResponse = response != null;

        // A null response gets empty text, so the failure log below still has a value to print.
        String responseText = hasResponse ? response.getAckText() : "";

        if (hasResponse && response.getData() != null) {
            timber.log.Timber.d("COMMAND ACK RAW:%s", ByteUtils.bytesToHex(response.getData()));
        }
        boolean isSuccess = hasResponse && !response.hasError();
        if (isSuccess) {
            timber.log.Timber.d("COMMAND SUCCESS ACK ASCII:%s", responseText);
        } else if (hasResponse) {
            timber.log.Timber.d("COMMAND FAILED ACK: %s", responseText);
        } else {
            timber.log.Timber.d("COMMAND FAILED NO PACKET");
        }
        // When the exchange threw or produced nothing, the callback receives a null response, so
        // onFailure implementations must handle null.
        CommandCallback.notify(callback, connection, isSuccess, response);
    }

}
