/*
 * Holds one connection's socket and the data streams built on it, plus a mode number, a ready flag
 * and a lock object that callers can synchronize on. connect only stores the socket and mode and
 * clears ready. The streams are created from the current socket on the first getInputStream or
 * getOutputStream call, and close releases the streams and then the socket.
 */
package app.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SocketSession {
  private Socket socket = null;
  private DataInputStream inputStream;
  private DataOutputStream outputStream;
  private int mode = 1;
  private boolean ready;
  private final Object lock = new Object();

  public void connect(Socket socket, ConnectionType transport) {
    connect(socket, transport, 1);
  }

  public void connect(Socket socket, ConnectionType transport, int mode) {
    this.socket = socket;
    this.mode = mode;
    this.ready = false;
  }

  /**
   * Each close runs in its own try, so a failure in one step does not stop the others. A stream
   * field is set to null only when its close succeeds.
   */
  public void close() {
    try {
      if (this.inputStream != null)
        this.inputStream.close();
      this.inputStream = null;
    } catch (IOException e) {
    }
    try {
      if (this.outputStream != null)
        this.outputStream.close();
      this.outputStream = null;
    } catch (IOException e) {
    }
    try {
      if (this.socket != null)
        this.socket.close();
    } catch (IOException e) {
    }
    this.socket = null;
    ConnectionType transport = ConnectionType.CONNECTION_TYPE_ANY;
  }

  public DataInputStream getInputStream() throws IOException {
    return getInputStream(true);
  }

  /**
   * With autoCreate false this returns the current stream, possibly null. With true it wraps the
   * socket's stream, so a socket must already be set.
   */
  public DataInputStream getInputStream(boolean autoCreate) throws IOException {
    if ((this.inputStream == null) && (autoCreate)) {
      this.inputStream = new DataInputStream(this.socket.getInputStream());
    }
    return this.inputStream;
  }

  public DataOutputStream getOutputStream() throws IOException {
    return getOutputStream(true);
  }

  public DataOutputStream getOutputStream(boolean autoCreate) throws IOException {
    if ((this.outputStream == null) && (autoCreate)) {
      this.outputStream = new DataOutputStream(this.socket.getOutputStream());
    }
    return this.outputStream;
  }

  public Object getLock() {
    return this.lock;
  }

  public int getMode() {
    return this.mode;
  }

  public void setMode(int mode) {
    // Values above 65535 wrap back to 1, so 65536 becomes 1. Every other value, including zero and
    // negatives, is kept as given.
    this.mode = (mode > 65535 ? 1 : mode);
  }

  public Socket getSocket() {
    return this.socket;
  }

  public void setSocket(Socket socket) {
    this.socket = socket;
  }

  public boolean isReady() {
    return this.ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }

  public void setConnectionType(ConnectionType transport) {
  }
}
