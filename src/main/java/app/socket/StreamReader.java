/*
 * Reads from a stream into a region of a buffer with a retry budget. Each read that times out or
 * returns no data uses one attempt. With fillFully it keeps reading until length bytes arrive;
 * otherwise it stops after the first data. It returns the number of bytes read, which can be short
 * when attempts run out.
 */
package app.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class StreamReader {
  public static int readBytes(DataInputStream input, byte[] buffer, int offset, int length, int retries, boolean fillFully) throws IOException {
    int totalRead = 0;
    if (buffer == null) {
      throw new IOException("Buffer == null");
    } else if (buffer.length >= offset + length) {
      boolean done = false;
      int attempts = 0;
      while (attempts < retries && !done) {
        int read = 0;
        try {
          // A -1 at end of stream is not added to the total and uses one attempt, just like a
          // timeout.
          read = input.read(buffer, offset + totalRead, length - totalRead);
        } catch (SocketTimeoutException e) {
          // Ignore — treated as no data this iteration.
        }
        if (read > 0) {
          totalRead += read;
        } else {
          attempts++;
        }
        if (fillFully) {
          done = totalRead >= length || buffer.length < length - totalRead;
        } else {
          done = totalRead > 0;
        }
      }
      return totalRead;
    } else {
      throw new IOException("Buffer to small");
    }
  }
}
