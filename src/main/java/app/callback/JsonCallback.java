/*
 * Receives a JSONObject result through a single callback method.
 */
package app.callback;

import org.json.JSONObject;

public interface JsonCallback {

    void onJsonResult(JSONObject jSONObject);
}
