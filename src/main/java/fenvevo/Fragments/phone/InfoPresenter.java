/*
 * Builds the partner-information list for one object from its stored "corp…" values and hands it
 * to the view in one call. After a section header, entries are added in a fixed order: title with
 * description, address, map, email, phone and app version. Each entry appears only when its value
 * is present, or for the map when a coordinate is non-zero. The view creates the map callback and
 * the click listeners. The phone entry dials through DialHelper and shows any failure text as a
 * message.
 */
package fenvevo.Fragments.phone;

import app.alarm2.DialHelper;
import app.presenter.BasePresenter;
import app.callback.ResultCallback;
import app.callback.Stoppable;
import app.prefs.SystemObjectStore;
import app.sender.CommandSender;
import app.util.HtmlFormat;
import app.util.Strings;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.Fragments.view.MapMarkerView;
import fenvevo.application.AppConfig;
import fenvevo.manager.R;

import java.util.ArrayList;
import java.util.List;

public class InfoPresenter extends BasePresenter {
    private final MapMarkerView view;

    public InfoPresenter(MapMarkerView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    public void loadInfo() {
        List<ListItem> items = new ArrayList<ListItem>();
        items.add(new ListItem(view.getContext().getString(R.string.PartnerInfoSectionTitle)));
        String title = device.getStringSafe("corpTitle", "");
        if (!title.isEmpty()) {
            String corpAbout = device.getStringSafe("corpAbout", "");
            String titleText = title;
            if (!corpAbout.isEmpty()) {
                titleText += HtmlFormat.smallGrayTextWithBreak(corpAbout, true, true);
            }
            // corpAbout is only shown together with a non-empty title; it is dropped when no title
            // is stored.
            items.add(new ListItem("", titleText, "", 0));
        }

        String corpAddress = device.getStringSafe("corpAddress", "");
        if (!corpAddress.isEmpty()) {
            corpAddress = view.getContext().getString(R.string.Address) + HtmlFormat.smallGrayTextWithBreak(corpAddress, true, true);
            items.add(new ListItem("", corpAddress, "", 0));
        }
        Float corpGpsLat = device.getObjectFloat("corpGpsLat", 0.0F);
        Float corpGpsLon = device.getObjectFloat("corpGpsLon", 0.0F);
        // The map is added when either coordinate is non-zero, so a stored point at exactly 0,0 is
        // not shown.
        if (corpGpsLat != 0 || corpGpsLon != 0) {
            ListItem mapItem = new ListItem("");
            // The title is used as the map label and may be empty here.
            mapItem.setMap(view.createMapReadyCallback(corpGpsLat, corpGpsLon, title));
            items.add(mapItem);
        }

        final String corpMail = device.getStringSafe("corpMail", "");
        if (!corpMail.isEmpty()) {
            ListItem mailItem = new ListItem("", view.getContext().getString(R.string.SendEmail) + HtmlFormat.smallGrayTextWithBreak(corpMail, true, true), "", 0);
            mailItem.setClickListener(view.createMailClickListener(corpMail));
            items.add(mailItem);
        }
        String corpTel = device.getStringSafe("corpPhone", "");
        // The digits-only form is what gets dialled, while the raw value is displayed and decides
        // whether the entry exists.
        final String corpTelNr = Strings.digitsOnly(corpTel);
        if (!corpTel.isEmpty()) {
            ListItem callItem = new ListItem("", view.getContext().getString(R.string.MakeACall) + HtmlFormat.smallGrayTextWithBreak(corpTel, true, true), "", 0);
            callItem.setClickListener(view.createStopClickListener(new Stoppable() {
                @Override
                public void stop() {
                    // Runs when the view's stop listener fires; a failure shows the returned path
                    // text, and success needs no feedback.
                    DialHelper.dialNumber(view.getContext(), device, corpTelNr, new ResultCallback() {
                        @Override
                        public void onFailure(SystemObjectStore device, String path) {
                            view.showMessage(path, false);
                        }

                        @Override
                        public void onSuccess(SystemObjectStore device, String path) {
                        }
                    });
                }
            }));
            items.add(callItem);
        }
        // If the version lookup throws, only the app-version row is left out.
        try {
            items.add(new ListItem(view.getContext().getString(R.string.AboutAppTitle), view.getContext().getString(R.string.AppVersionTitle), AppConfig.getVersionName(view.getContext()), 0));
        } catch (Exception e) {
            //ignore
        }

        view.showItems(items);
    }
}
