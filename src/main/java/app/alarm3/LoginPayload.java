/*
 * Reads the saved login email and plain password from the store and turns them into one JSON
 * string for the login request. The string carries a key encoded from two other store values, the
 * device token, the email, and a hash of the password made by CryptoUtils.sha1Hex.
 */
package app.alarm3;

import app.crypto.CryptoUtils;
import app.prefs.SystemObjectStore;
import app.util.AppUtils;

import timber.log.Timber;

import org.json.JSONObject;

/**
 * Builds the JSON login body for the alarm server.
 */
public class LoginPayload {
  public static String buildLoginJson(SystemObjectStore store) {
    String json = "";
    String email = store.getStringSafe("DorvoTiaLogin", "");
    String plainPass = store.getStringSafe("DorvoTiaPassword", "");
    try {
      json = new JSONObject().put("password", CryptoUtils.encodeKey(store.getBi(), store.getScPin())).put("deviceToken", AppUtils.getDeviceToken(store))
          .put("email", email).put("passHash", CryptoUtils.sha1Hex(plainPass)).toString();
    } catch (Exception e) {
      // If any step throws, the exception is only logged and json stays the empty string, so
      // callers receive "" instead of an error.
      Timber.i(e);
    }
    return json;
  }
}
