/*
 * Static helpers that read and write LAN connection state kept in the app's stores. This state
 * covers the server IP and port, the LAN secret key, the sequence and user IDs stored as Base64
 * strings, and a global UUID of 16 hex digits. setSeqId and setUserId write values that the
 * matching getters decode back, and clearLanKeys empties the two values that hasLanCredentials
 * checks. getGlobalUuid returns an empty string until generateUuid has stored a valid value, so
 * generateUuid should run before buildKeyBlob packs the UUID.
 */
package app.lan;

import android.util.Base64;

import app.crypto.EcdhKeyExchange;
import app.prefs.PrefsStore;
import app.prefs.SystemObjectStore;
import app.util.AppUtils;
import app.util.ByteUtils;
import app.util.Clock;
import app.util.ObjectStatus;

import timber.log.Timber;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.Security;
import java.util.Arrays;
import java.util.Random;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class LanConfig {

  /**
   * Sets the RenewIp flag when no IP is stored or the port is missing, zero or not a number. A
   * port such as "ab" makes Integer.valueOf throw, the exception is swallowed, and port stays 0.
   * The method returns true in every case.
   */
  public static boolean renewLanIpIfMissing(SystemObjectStore store) {
    String lanIp = store.getStringSafe("SC_ip1", "");
    int port = 0;
    try {
      String portStr = store.getStringSafe("SC_port", "");
      port = Integer.valueOf(portStr);
    } catch (Exception e) {
    }
    if (lanIp.isEmpty() || port == 0) {
      store.putObjectBoolean("RenewIp", true);
      Timber.i("Renew LAN ip and port with next command");
    }
    return true;
  }

  /**
   * Credentials count as present only when both the secret key and the sequence ID are non-empty
   * strings.
   */
  public static boolean hasLanCredentials(SystemObjectStore store) {
    String lanKey = store.getStringSafe("LANSecretKey", "");
    if (lanKey.isEmpty()) {
      return false;
    }
    String seqId = store.getStringSafe("LANSeqID", "");
    return !seqId.isEmpty();
  }

  /**
   * Runs only once: it returns early while a valid UUID is already stored. The UUID is 8 hex
   * digits from the 4-byte form of clock.now() followed by 8 more hex digits. Those come from the
   * device token's hashCode, or from a random int when there is no token. "%08X" gives exactly 8
   * digits even for negative ints.
   */
  public static void generateUuid(PrefsStore prefs, Clock clock) {
    if (!getGlobalUuid(prefs).isEmpty()) {
      return;
    }
    try {
      String uuid;
      String devToken = AppUtils.getDeviceToken(prefs);
      String hexValue = ByteUtils.bytesToHex(ByteUtils.longToLeBytes(clock.now(), 4));
      if (devToken.isEmpty()) {
        uuid = hexValue + String.format("%08X", new Random().nextInt());
      } else {
        uuid = hexValue + String.format("%08X", devToken.hashCode());
      }
      if (uuid.length() == 16) {
        // The first two characters are replaced with "01" and the rest is upper-cased. For
        // example, "A1B2C3D4" + "0000002A" becomes "01B2C3D40000002A", which stays 16 hex digits
        // as getGlobalUuid requires.
        uuid = "01" + uuid.substring(2).toUpperCase();
      } else {
        Timber.w(new Exception("UUID length is not correct: " + uuid));
        // The fallback keeps the 16-character length: "01" plus 14 random hex characters.
        uuid = "01" + ByteUtils.randomHexString(14).toUpperCase();
      }
      prefs.putGlobalString("GLOBAL_UUID", uuid);
    } catch (Exception e) {
      Timber.e(e);
    }
  }

  /**
   * Even indexes read SC_ip1 and odd ones read SC_ip1_local, so 0 and 2 give SC_ip1 and 1 gives
   * the local address. A negative odd index gives -1 for % 2, so it also takes the local branch.
   */
  public static String getIp(SystemObjectStore store, int portIndex) {
    String result;
    if (portIndex % 2 == 0) {
      result = store.getStringSafe("SC_ip1", "");
    } else {
      result = store.getStringSafe("SC_ip1_local", "");
    }
    return result;
  }

  public static byte[] getLanSecretKey(SystemObjectStore store) {
    String stored = store.getStringSafe("LANSecretKey", "");
    return Base64.decode(stored, Base64.DEFAULT);
  }

  /**
   * After trimming, "I" and "LOG" map to fixed CommandCodes values. Any other text that is not
   * exactly 4 characters ending in "01" maps to code0101(). A 4-character code ending in "01" is
   * returned untrimmed, as passed in. For example, "0201" stays "0201" and "0202" becomes
   * code0101().
   */
  public static String normalizeUuid(String uuid) {
    String normalized = uuid.trim();
    if (normalized.equals("I")) {
      uuid = CommandCodes.code0301();
    } else if (normalized.equals("LOG")) {
      uuid = CommandCodes.code0501();
    } else {
      if (normalized.length() != 4 || !normalized.substring(2).equals("01")) {
        uuid = CommandCodes.code0101();
      }
    }
    return uuid;
  }

  /**
   * Returns "" for "I", "LOG", code0701() and 4-character codes ending in "01". Any other command
   * gets ObjectStatus.withPinPrefix applied to the untrimmed command.
   */
  public static String selectUuidForCommand(SystemObjectStore store, String command) {
    String result;
    String normalized = command.trim();
    if (normalized.equals("I")) {
      result = "";
    } else if (normalized.equals("LOG")) {
      result = "";
    } else if (normalized.equals(CommandCodes.code0701())) {
      result = "";
    } else if (normalized.length() != 4 || !normalized.substring(2).equals("01")) {
      result = ObjectStatus.withPinPrefix(store, command);
    } else {
      result = "";
    }
    return result;
  }

  public static byte[] getSeqId(SystemObjectStore store) {
    String stored = store.getStringSafe("LANSeqID", "");
    byte[] result = Base64.decode(stored, Base64.DEFAULT);
    Timber.d("getSEQID array: %s", ByteUtils.bytesToHex(result));
    return result;
  }

  public static String getGlobalUuid(PrefsStore prefs) {
    String uuid = prefs.getGlobalString("GLOBAL_UUID", "");
    // Only exactly 16 hex digits count as valid. Null, a wrong length or any non-hex character
    // yields "", which also makes generateUuid create a new UUID.
    if (uuid == null || uuid.length() != 16 || !uuid.matches("^[0-9a-fA-F]+$")) {
      uuid = "";
    }
    return uuid;
  }

  public static byte[] getGlobalUuidBytes(PrefsStore prefs) {
    return ByteUtils.hexToBytes(getGlobalUuid(prefs));
  }

  public static byte[] getLanUserId(SystemObjectStore store) {
    String stored = store.getStringSafe("LANUserID", "");
    byte[] result = Base64.decode(stored, Base64.DEFAULT);
    Timber.d("getUserID array: %s", ByteUtils.bytesToHex(result));
    return result;
  }

  /**
   * Registers the SpongyCastle provider at the highest priority and generates an ECDH key pair. It
   * saves the public X and Y hex and the private key's toString under MKeyX, MKeyY and KeyPrivate.
   * It then packs type-tagged fields in this order: 0 UUID, 1 username, 2 public X, 3 public Y.
   * The fixed footer is added last, and the whole buffer is returned as hex.
   */
  public static String buildKeyBlob(SystemObjectStore store, EcdhKeyExchange ecdh) {
    int size;
    Security.insertProviderAt(new BouncyCastleProvider(), 1);

    KeyPair kp = ecdh.generateKeyPair();
    String mKeyPublicX = ecdh.getPublicKeyXHex();
    String mKeyPublicY = ecdh.getPublicKeyYHex();
    store.putObjectString("MKeyX", mKeyPublicX);
    store.putObjectString("MKeyY", mKeyPublicY);
    store.putObjectString("KeyPrivate", kp.getPrivate().toString());
    byte[] blobA = ByteUtils.packBytesWithType((byte) 0, getGlobalUuidBytes(store));
    byte[] blobB = ByteUtils.packBytesWithType((byte) 1, AppUtils.getUsernameBytes(store));
    byte[] blobC = ByteUtils.packHexWithType((byte) 2, mKeyPublicX);
    byte[] blobD = ByteUtils.packHexWithType((byte) 3, mKeyPublicY);
    byte[] footer = new byte[]{2, 0, 5, 0};

    {
      // The buffer is sized to exactly the sum of the five parts, so the puts below fill it with
      // no spare or missing bytes.
      size = blobA.length + blobB.length + blobC.length + blobD.length + footer.length;
    }
    ByteBuffer buf = ByteBuffer.allocate(size);
    buf.put(blobA);
    buf.put(blobB);
    buf.put(blobC);
    buf.put(blobD);
    buf.put(footer);

    Timber.d(Arrays.toString(buf.array()));
    Timber.d(ByteUtils.bytesToHex(buf.array()));
    byte[] hexStu = ByteUtils.hexToBytes(ByteUtils.bytesToHex(buf.array()));
    Timber.d(Arrays.toString(hexStu));
    return ByteUtils.bytesToHex(buf.array());
  }

  /**
   * Clearing these two values makes hasLanCredentials return false. LANUserID is left unchanged.
   */
  public static void clearLanKeys(SystemObjectStore store) {
    store.putObjectString("LANSecretKey", "");
    store.putObjectString("LANSeqID", "");
  }

  public static void setSeqId(SystemObjectStore store, byte[] seqId) {
    Timber.d("setSEQID array: %s", ByteUtils.bytesToHex(seqId));
    String encoded = Base64.encodeToString(seqId, Base64.DEFAULT);
    // Encoded with Base64.DEFAULT, the same flag getSeqId uses to decode.
    store.putObjectString("LANSeqID", encoded);
  }

  public static void setUserId(SystemObjectStore store, byte[] userId) {
    Timber.d("setUserID array: %s", ByteUtils.bytesToHex(userId));
    String encoded = Base64.encodeToString(userId, Base64.DEFAULT);
    store.putObjectString("LANUserID", encoded);
  }
}
