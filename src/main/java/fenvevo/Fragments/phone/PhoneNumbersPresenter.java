/*
 * Builds the phone and account list for one device and removes phone entries from it. rebuildList
 * reads the device's users and telephone data, then adds up to four groups in order: system user
 * names, registered numbers, system phones and assigned accounts, each with a header only when the
 * group has a row. It passes the list to the view. A registered number is removed by sending a
 * command whose outcome arrives in onCommandResult. A system phone is removed through the tunnel
 * sender with a callback. registeredItems, systemItems and systemRows hold the rows from the last
 * rebuild, so a removal can drop a row, and its header once the group is empty.
 */
package fenvevo.Fragments.phone;

import app.callback.Stoppable;
import app.command.CommandType;
import app.command.task.CommandCallback;
import app.command.task.CommandResponse;
import app.lan.CommandCodes;
import app.tunnel.TunnelConnection;
import app.rate.UserTimes;
import app.model.InstallerSettings;
import app.model.SysUser;
import app.prefs.SystemObjectStore;
import app.items.ItemRepository;
import app.items.UserItem;
import app.model2.CommandRequest;
import app.model2.SourceHolder;
import app.protocol.CommRootType;
import app.sender.CommandSender;
import app.presenter.BasePresenter;
import app.util.ByteUtils;
import app.util.ErrorMessages;
import app.util.HtmlFormat;
import app.util.ObjectStatus;
import fenvevo.CustomInterface.items.ListItem;
import fenvevo.Fragments.view.PhoneNumbersView;
import fenvevo.manager.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumbersPresenter extends BasePresenter {
    /**
     * Rows of the registered-numbers group from the last rebuild. onCommandResult removes from it,
     * and removes registeredHeader once it is empty.
     */
    private List<ListItem> registeredItems = new ArrayList<>();
    /**
     * Rows of the system-phones group from the last rebuild. The delete callback removes from it,
     * and removes systemPhonesHeader once it is empty.
     */
    private List<ListItem> systemItems = new ArrayList<>();
    /**
     * The row shown now for each system phone, by its panel user number and id: a removal may end
     * after the list was rebuilt with new rows.
     */
    private final Map<String, ListItem> systemRows = new HashMap<>();
    /**
     * Set by rebuildList only when at least one registered number is shown.
     */
    private ListItem registeredHeader;
    private ListItem systemPhonesHeader;
    /**
     * Row whose remove command is pending. onCommandResult clears it after removing the row, and
     * rebuildList points it at the new row with the same slot.
     */
    private ListItem selectedItem;
    /**
     * Slot of the pending remove request, so a rebuild can point selectedItem at the new row.
     */
    private int selectedPos = -1;
    /**
     * Kept with its phone-list type so onUserRemoved, showUsers and createPopupListener can be
     * called.
     */
    private final PhoneNumbersView view;

    public PhoneNumbersPresenter(PhoneNumbersView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    /**
     * Returns the action a system phone row runs from its popup, or null. Null leaves the row
     * without a click listener. It is null when the device is not on tunnel communication, or when
     * the user lacks the identifier that the chosen mode sends.
     */
    private Stoppable createDeleteAction(ListItem item, SysUser sysUser) {
        if (!ObjectStatus.isTunnelCommunication(device))
            return null;

        // On success the user's row shown now (the list may have been rebuilt since the tap) leaves
        // both the view and systemItems, and the header goes once no system phone is left. On
        // failure the row stays and the status is shown as an error.
        final CommandCallback cb = new CommandCallback() {
            @Override
            public void onFailure(SystemObjectStore device, CommandResponse response) {
                view.dismissProgressDialog();
                view.showAlert(ErrorMessages.getErrorMessage(view.getContext(), device, response.getStatus()));
            }

            @Override
            public void onSuccess(SystemObjectStore device, CommandResponse response) {
                view.dismissProgressDialog();
                // Same key as the one built in rebuildList, user number then "/" then user id. If
                // no current row has the key, the row captured at creation is removed instead.
                ListItem shown = systemRows.get(sysUser.getLanUserNo() + "/" + sysUser.getLanUserId());
                if (shown == null) shown = item;
                view.onUserRemoved(shown);
                systemItems.remove(shown);
                // The header goes only when the last system phone row has been removed.
                if (systemItems.size() == 0) {
                    view.onUserRemoved(systemPhonesHeader);
                }
            }

        };

        final TunnelConnection tunnel = sender.getTunnelSender();
        // With the preference true, the non-empty LAN user id goes through sendText. Otherwise the
        // LAN user number goes through sendId, and -1 counts as no number. With the preference
        // missing, the number path is used.
        boolean useUid = device.getBooleanSafe("asRepDeleteUsingUID", false);
        if (useUid) {
            String uid = sysUser.getLanUserId();
            if (!uid.isEmpty()) {
                return new Stoppable() {
                    @Override
                    public void stop() {
                        view.showDefaultProgressDialog();
                        tunnel.sendText(uid, cb);
                    }
                };
            }
        } else {
            final int uno = sysUser.getLanUserNo();
            if (uno != -1) {
                return new Stoppable() {
                    @Override
                    public void stop() {
                        view.showDefaultProgressDialog();
                        tunnel.sendId(uno, cb);
                    }
                };
            }
        }
        return null;
    }

    /**
     * Sends CommandCodes.code0701() through the direct sender only when the device is active and
     * its communication root is direct LAN. No callback is passed. Otherwise nothing is sent.
     */
    private void refreshDirectLan() {
        if (ObjectStatus.isObjectActive(device)
                && ObjectStatus.getCommunicationRoot(device).equals(CommRootType.COMM_ROOT_ENUM_DIRECT_LAN)) {
            sender.getDirectSender().send(CommandCodes.code0701(), null);
        }
    }

    /**
     * Builds a new row list each call and rebuilds registeredItems, systemItems and systemRows
     * with it. Rows from earlier builds are left out of those collections, and only selectedItem
     * is carried across.
     */
    private void rebuildList() {
        InstallerSettings iSet = UserTimes.getUsers(device);
        List<ListItem> list = new ArrayList<>();
        boolean addUserTitle = true;
        // The user-names header is added before the first user only, so no users means no header.
        for (UserItem item : ItemRepository.loadUsers(device)) {
            if (addUserTitle) {
                list.add(new ListItem(view.getContext().getString(R.string.SystemUserNamesGroupTitle)));
                addUserTitle = false;
            }
            list.add(new ListItem("", item.getDisplayName(view.getContext())));
        }

        registeredItems.clear();
        boolean addRegisteredTitle = true;
        for (final SysUser sysUser : iSet.getUserTelephoneList()) {
            final String number = sysUser.getTelNumber();
            String username = sysUser.getUserName();
            // A registered row needs a non-empty number and the registered flag. Both this loop
            // and the system-phone loop below read the same telephone list, so one user can appear
            // in both groups.
            if (!number.isEmpty() && sysUser.isTelRegistered()) {
                if (addRegisteredTitle) {
                    registeredHeader = new ListItem(view.getContext().getString(R.string.CANLogRegisteredNumbers));
                    list.add(registeredHeader);
                    addRegisteredTitle = false;
                }
                // The number gets a "+" prefix. A non-empty user name adds a small gray caption
                // made of the user-title label, ": " and the name.
                String text = "+" + number;
                if (!username.isEmpty()) {
                    String ulabel = view.getContext().getString(R.string.ItemType_UserTitle);
                    String cap = HtmlFormat.smallGrayTextWithBreak(ulabel + ": " + username, true, true);
                    text += cap;
                }
                final ListItem item = new ListItem("", text);
                final int pos = sysUser.getTelNumberPos();
                // Only slots 0 to 8 get a remove popup, because the command carries pos + 1. Slot
                // 0 sends " SR1" and slot 8 sends " SR9". Rows in other slots are shown but can't
                // be tapped.
                if (pos >= 0 && pos < 9) {
                    item.setClickListener(view.createPopupListener(new Stoppable() {
                        @Override
                        public void stop() {
                            view.showDefaultProgressDialog();
                            // Recorded before sending so onCommandResult knows which row and slot
                            // the result belongs to.
                            selectedItem = item;
                            selectedPos = pos;
                            sender.send(" SR" + (pos + 1), CommandType.RemoveTelephoneNumber, false);
                        }
                    }));
                    // When the list is rebuilt while a removal is pending, the new row for the
                    // same slot replaces the old reference. onCommandResult then removes the row
                    // actually on screen.
                    if (selectedItem != null && selectedPos == pos) selectedItem = item;
                }
                registeredItems.add(item);
                list.add(item);
            }
        }

        // Both collections are cleared together so systemRows only maps rows that are in
        // systemItems.
        systemItems.clear();
        systemRows.clear();
        boolean addSystemPhonesHeader = true;
        for (SysUser sysUser : iSet.getUserTelephoneList()) {
            // A system phone needs bit 0 of the hex flags set and a non-empty user name. For
            // example, flags "03" parse to 3, which has bit 0 set.
            int flags = ByteUtils.hexToIntOrZero(sysUser.getFlags());
            String username = sysUser.getUserName();
            if ((flags & 1) != 0 && !username.isEmpty()) {
                if (addSystemPhonesHeader) {
                    systemPhonesHeader = new ListItem(view.getContext().getString(R.string.SystemPhonesGroupTitle));
                    list.add(systemPhonesHeader);
                    addSystemPhonesHeader = false;
                }
                // The caption joins the OS description, the phone description and the link text in
                // that order with "\n", skipping empty parts. sep starts empty, so there is no
                // leading break. An OS text "A", an empty phone text and a link "L" give "A\nL".
                String cap = "";
                String sep = "";
                String sep2 = "\n";
                String osDescription = sysUser.getOsDescription(view.getContext());
                if (!osDescription.isEmpty()) {
                    cap = cap.concat(sep).concat(osDescription);
                    sep = sep2;
                }
                String phoneDescription = sysUser.getPhoneDescription(view.getContext());
                if (!phoneDescription.isEmpty()) {
                    cap = cap.concat(sep).concat(phoneDescription);
                    sep = sep2;
                }
                String slink = sysUser.getSysUserLinkText(
                        view.getContext(), device, ObjectStatus.isCarObject(device),
                        ObjectStatus.isConnectedViaCanOrLan(device) || ObjectStatus.isConnectedViaGsm(device)
                );
                if (!slink.isEmpty()) {
                    cap = cap.concat(sep).concat(slink);
                }
                if (!cap.isEmpty()) {
                    String stext = HtmlFormat.smallGrayTextWithBreak(cap, true, true);
                    username = username.concat(stext);
                }
                ListItem item = new ListItem("", username);
                Stoppable action = createDeleteAction(item, sysUser);
                if (action != null)
                    item.setClickListener(view.createPopupListener(action));
                systemItems.add(item);
                // Lets the delete callback find this user's current row after later rebuilds.
                systemRows.put(sysUser.getLanUserNo() + "/" + sysUser.getLanUserId(), item);
                list.add(item);
            }
        }

        String installerEmail = iSet.getInstallerEmail();
        String serverLogin = device.getStringSafe("DorvoTiaLogin", "");
        // The accounts header appears when there is an installer email, or when the server user
        // email list has any entries.
        if (!installerEmail.isEmpty() || iSet.getServerUsersEmailList().size() > 0) {
            list.add(new ListItem(view.getContext().getString(R.string.AssignedAccounts)));
        }

        if (!installerEmail.isEmpty()) {
            list.add(new ListItem("", installerEmail.concat(HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.Installer), true, true))));
        }

        // Index just after the installer row. The email equal to the stored login is inserted
        // here, so it leads the server emails with the my-account caption. Other non-empty emails
        // are appended in list order.
        int pos = list.size();
        for (String email : iSet.getServerUsersEmailList()) {
            if (!email.isEmpty()) {
                // An empty stored login never matches, so then no email is marked as mine.
                if (!serverLogin.isEmpty() && serverLogin.equals(email)) {
                    list.add(pos, new ListItem("", email.concat(HtmlFormat.smallGrayTextWithBreak(view.getContext().getString(R.string.MyAccount), true, true))));
                } else {
                    list.add(new ListItem("", email));
                }
            }
        }

        view.showUsers(list);
    }

    @Override
    public void onCommandResult(CommandRequest sourceHolder) {
        super.onCommandResult(sourceHolder);
        if (sourceHolder != null && sourceHolder.secure) {
            if (sourceHolder.target.isSameObjectId(device)) {
                if (sourceHolder.session != null && sourceHolder.session.equals(CommandType.RemoveTelephoneNumber)) {
                    if (selectedItem != null) {
                        view.onUserRemoved(selectedItem);
                        registeredItems.remove(selectedItem);
                        if (registeredItems.size() == 0) {
                            view.onUserRemoved(registeredHeader);
                        }
                        selectedItem = null;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds only when the source reports a change and targets this device.
     */
    public void onSourceChanged(SourceHolder sourceHolder, boolean changed) {
        if (changed && sourceHolder != null && sourceHolder.target.isSameObjectId(device)) {
            rebuildList();
        }
    }

    /**
     * Asks a direct-LAN device for fresh data first, then rebuilds from the data already stored.
     */
    public void reload() {
        refreshDirectLan();
        rebuildList();
    }
}
