/*
 * A Callable run when a request's handler times out. It closes the session's socket if one is set,
 * detaches it from the session, logs the request number, and returns null instead of a
 * CommandResult.
 */
package app.socket;

import app.dorvotia.protocol.CommandResult;

import timber.log.Timber;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

public class SocketTimeoutTask implements Callable<CommandResult> {
  SocketSession session;
  int requestNumber;

  public SocketTimeoutTask(SocketSession session, int requestNumber) {
    this.session = session;
    this.requestNumber = requestNumber;
  }

  @Override
  public CommandResult call() {
    if (session != null) {
      Socket socket = session.getSocket();
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException e) {
          // A failed close is only logged; the socket is still detached from the session below.
          Timber.d(e);
        }
        session.setSocket(null);
        session.setConnectionType(ConnectionType.CONNECTION_TYPE_ANY);
        Timber.d("nr: %d (SOCKET CLOSE) AFTER HANDLER TIMEOUT", requestNumber);
      }
    }
    return null;
  }
}
