/*
 * Opens a socket to the relay for one request, choosing TLS or plain TCP from the ConnectionType
 * and falling back between them. ANY tries TLS, then plain TCP. ONLY_SSL tries TLS only. The two
 * SIMPLE types try plain TCP first, then TLS as a backup. Before each stage AliveCheck.isAlive is
 * checked, and a true result stops further attempts, so null is returned. In debug builds, global
 * store values can replace the host, the plain port and the TLS port.
 */
package app.socket;

import android.net.SSLCertificateSocketFactory;

import app.prefs.SystemObjectStore;

import timber.log.Timber;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import fenvevo.manager.AppConstants;
import fenvevo.network.service.AliveCheck;

public class SocketConnector {
  public static Socket openConnection(SystemObjectStore store, String ip, int port, ConnectionType transport, int requestId, AliveCheck alive) {
    Socket connection = null;
    String resolvedHost = ip;
    int resolvedPort = port;

    if (AliveCheck.isAlive(alive)) {
    } else {

      // Default TLS port; the plain port comes from the caller.
      int resolvedSslPort = 10668;

      // An empty override host or a zero override port means no override, so the value passed in
      // or the default stays.
      if (AppConstants.DEBUG_ENABLED) {
        String overrideHost = store.getGlobalString("manualDorvoTiaAddress", "");
        if (!overrideHost.isEmpty()) {
          resolvedHost = overrideHost;
        }
        int overridePort = store.getGlobalInt("manualDorvoTiaPort", 0);
        if (overridePort != 0) {
          resolvedPort = overridePort;
        }
        int overrideSslPort = store.getGlobalInt("manualDorvoTiaSslPort", 0);
        if (overrideSslPort != 0) {
          resolvedSslPort = overrideSslPort;
        }
      }

      // 1) TLS first for the ANY and ONLY_SSL transports.
      boolean plainOnly = transport.equals(ConnectionType.CONNECTION_TYPE_SIMPLE_ENCRYPTED) || transport.equals(ConnectionType.CONNECTION_TYPE_SIMPLE_NOT_ENCRYPTED);
      boolean sslAttempted = false;
      if (transport.equals(ConnectionType.CONNECTION_TYPE_ANY) || transport.equals(ConnectionType.CONNECTION_TYPE_ONLY_SSL)) {
        Timber.i("nr: %d (SOCKET SSL) Connecting with SSL to relay.example IP: %s Port: %d CONTYPE:%s", requestId, resolvedHost, resolvedSslPort,
            transport.toString());
        connection = openSslSocket(resolvedHost, resolvedSslPort, 7000);
        if (connection != null) {
          return connection;
        }
        sslAttempted = true;
      }

      // 2) Plain socket — always first for simple transports.
      if (AliveCheck.isAlive(alive)) {
      } else {
        // Records whether TLS was already tried. ANY therefore never repeats TLS as a backup,
        // while the SIMPLE types do reach the backup.
        boolean sslBackupTried = sslAttempted;
        if (plainOnly || transport.equals(ConnectionType.CONNECTION_TYPE_ANY)) {
          Timber.d("nr: %d (SOCKET) Connecting to relay.example IP: %s Port: %d CONTYPE:%s", requestId, resolvedHost, resolvedPort, transport.toString());
          connection = openPlainSocket(resolvedHost, resolvedPort, 5000);
          if (connection != null) {
            return connection;
          }

          // 3) SSL backup — only if we haven't already tried it.
          if (AliveCheck.isAlive(alive)) {
            return null;
          } else if (!sslBackupTried) {
            Timber.i("nr: %d (SOCKET SSL BACKUP) Connecting with SSL to relay.example IP: %s Port: %d CONTYPE:%s", requestId, resolvedHost, resolvedSslPort,
                transport.toString());
            connection = openSslSocket(resolvedHost, resolvedSslPort, 7000);
            if (connection != null) {
              return connection;
            }
          }
        }
        // Reached when every allowed attempt failed, or when ONLY_SSL skipped the plain stage;
        // connection is null here.
        Timber.i("nr: %d (SOCKET FAILED TO OPEN) IP: %s Port: %d", requestId, resolvedHost, resolvedPort);
      }
    }
    return connection;
  }

  /**
   * Connects within connectTimeout ms and forces the handshake. It then checks the session against
   * the fixed name "relay.example" rather than the host argument, so an IP or override host passes
   * when the certificate matches that name. Any failure closes the socket and returns null.
   */
  private static SSLSocket openSslSocket(String host, int sslPort, int connectTimeout) {
    SSLSocket connection = null;
    try {
      SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(connectTimeout, null);
      connection = (SSLSocket) factory.createSocket();
      connection.connect(new InetSocketAddress(host, sslPort), connectTimeout);
      // The 50 ms read timeout stays on the returned socket. Reads that time out throw
      // SocketTimeoutException, which StreamReader.readBytes counts as a retry attempt.
      connection.setSoTimeout(50);
      connection.startHandshake();
      // Verify hostname
      HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
      SSLSession s = connection.getSession();
      if (!hv.verify("relay.example", s)) {
        throw new SSLHandshakeException("Expected:" + host + ", found " + s.getPeerPrincipal());
      }
      return connection;
    } catch (Exception e) {
      Timber.i(e, "(SSL FAILED)");
      if (connection != null) {
        try {
          connection.close();
        } catch (IOException ignored) {
        }
      }
      return null;
    }
  }

  /**
   * Plain TCP connect with the same 50 ms read timeout as the TLS path. Any IOException returns
   * null.
   */
  private static Socket openPlainSocket(String host, int simpleSocketPort, int connectTimeout) {
    SocketFactory lanSocketFactory = SocketFactory.getDefault();
    Socket connection;
    try {
      connection = lanSocketFactory.createSocket();
      connection.connect(new InetSocketAddress(host, simpleSocketPort), connectTimeout);
      connection.setSoTimeout(50);
      return connection;
    } catch (IOException e) {
      Timber.i(e, "(SIMPLE SOCKET FAILED)");
      return null;
    }
  }
}
