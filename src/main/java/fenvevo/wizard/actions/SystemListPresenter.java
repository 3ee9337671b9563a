/*
 * Parses the server's system list from the BIList array of an API response and turns it into HTML
 * labels for a picker, with an extra Add entry at the end. Choosing an entry clears the stored
 * settings, checks that the entry is usable and restores settings from its JSON. A response that
 * fails to parse leaves the list null, and every method treats that as an empty list.
 */
package fenvevo.wizard.actions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.HtmlFormat;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.manager.R;
import fenvevo.wizard.util.SettingsUtil;
import fenvevo.wizard.views.ObjectListView;

public class SystemListPresenter extends BasePresenter {
    /**
     * Stays null when the constructor's parse fails; the printed stack trace is the only sign of
     * it.
     */
    private JSONArray biList;
    private final ObjectListView view;

    public SystemListPresenter(ObjectListView objectListView, SystemObjectStore device, CommandSender sender, String apiResponse) {
        super(objectListView, device, sender);
        this.view = objectListView;
        try {
            this.biList = new JSONObject(apiResponse).getJSONArray("BIList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<String> buildSystemLabels() {
        List<String> labels = new ArrayList<>();
        try {
            if (this.biList != null) {
                for (int i = 0; i < this.biList.length(); i++) {
                    JSONObject system = this.biList.getJSONObject(i);
                    String moduleName = system.optString("Module");
                    String location = system.optString("Location");
                    String objectName = system.optString("ObjectName");
                    StringBuilder description = new StringBuilder(this.view.getContext().getString(R.string.ItemType_ModuleTitle) + ": " + moduleName + "\n");
                    if (!location.isEmpty()) {
                        description.append(view.getContext().getString(R.string.LocationTabTitle)).append(": ").append(location).append("\n");
                    }
                    // Unlike optString, get throws when BI is missing. The catch then ends the
                    // loop, so the labels built before that entry are still returned.
                    description.append("BI: ").append(system.get("BI"));
                    String style = HtmlFormat.smallGrayTextWithBreak(description.toString(), true, true);
                    labels.add(objectName + style);
                }
            }
        } catch (Exception e) {
            timber.log.Timber.i(e);
        }
        return labels;
    }

    /**
     * Settings are cleared before the index is checked, so even the clearList path starts from
     * empty settings. The Add entry from showSystemPicker sits at index biList.length(), so
     * choosing it takes that path.
     */
    public void selectSystem(int index) {
        try {
            SettingsUtil.clearSettings(this.device);
            if (this.biList == null || index >= this.biList.length()) {
                this.view.clearList();
                return;
            }
            JSONObject system = this.biList.getJSONObject(index);
            String systemType = system.optString("Type");
            boolean isCompleteHouseSystem = system.optBoolean("Gsm") || system.optBoolean("Lan");
            // An entry is accepted when Type contains "car" in any case, or when its Gsm or Lan
            // flag is true. optString gives an empty string for a missing Type, so such an entry
            // needs one of the flags.
            if ((systemType == null || !systemType.toLowerCase().contains("car")) && !isCompleteHouseSystem) {
                this.view.showAlert(view.getContext().getString(R.string.DorvoTiaSystemRegistrationIncomplete));
            } else if (!SettingsUtil.restoreFromJson(this.view.getContext(), this.device, system)) {
                this.view.showAlert(view.getContext().getString(R.string.Alert_SystemAlreadyAddedToApp));
            } else {
                this.view.refresh();
            }
        } catch (Exception e) {
            timber.log.Timber.e(e);
        }
    }

    public void showSystemPicker() {
        List<String> labels = buildSystemLabels();
        labels.add("+ " + this.view.getContext().getString(R.string.Add));
        this.view.showObjects(ListItem.fromStringList(labels, false, true));
    }
}
