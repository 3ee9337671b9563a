/*
 * Validates the SIM plan form against the IP routes the system can use and stores the plan only
 * when every check passes. IP over LAN and IP over GSM count only when the system data came from
 * the server and the matching command channel is ready. The system phone number is checked for
 * length, against the user's own number and against other systems only when SMS or calls use the
 * SIM.
 */
package fenvevo.wizard.actions;

import app.prefs.SystemObjectStore;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.util.AppUtils;
import app.util.ObjectStatus;
import app.util.Strings;
import fenvevo.manager.R;
import fenvevo.wizard.views.SummaryView;

public class SimPlanPresenter extends BasePresenter {
    private final SummaryView view;

    public SimPlanPresenter(SummaryView simPlanView, SystemObjectStore device, CommandSender sender) {
        super(simPlanView, device, sender);
        this.view = simPlanView;
    }

    public void saveSimPlan(boolean smsInSim, boolean dataInSim, boolean talkInSim, String phone, String balanceText) {
        boolean fromDorvoTia = this.device.isGotDataFromDorvoTia();
        int ipOverGsm = 0;
        boolean lanConnected = this.device.getBooleanSafe("SC_connectedToLAN", false);
        int ipOverLan;
        if (fromDorvoTia && lanConnected && ObjectStatus.isCommandChannelReady(this.device, true)) {
            ipOverLan = 1;
        } else {
            ipOverLan = 0;
        }
        if (fromDorvoTia && ObjectStatus.isCommandChannelReady(this.device, false)) {
            ipOverGsm = 1;
        }
        // Rejects a plan with neither SMS nor data. ipOverGsm is not consulted here, so LAN is the
        // only route that lets such a plan pass.
        if (!smsInSim && !dataInSim && ipOverLan == 0) {
            view.showMessage(view.getContext().getString(R.string.Alert_CheckSIMPlanSettings), true);
            return;
        }
        // Data without SMS needs server data plus at least one IP route. Example: fromDorvoTia
        // true, no LAN route and a ready GSM channel give ipOverGsm 1, so the plan passes. With
        // fromDorvoTia false it fails at once.
        if (!smsInSim && dataInSim && (!fromDorvoTia || ipOverLan == 0 && ipOverGsm == 0)) {
            view.showMessage(view.getContext().getString(R.string.NotPossibleToControlOverIp), true);
            return;
        }
        String phone2 = Strings.digitsOnly(phone);
        // a system phone number is only required when SMS or calls go through the SIM
        if (smsInSim || talkInSim) {
            if (phone2.length() < 2) {
                view.showMessage(view.getContext().getString(R.string.NoNumber), true);
                view.refreshSummary();
                return;
            }
            if (phone2.equals(Strings.digitsOnly(this.device.getGlobalString("SC_my_phone", "")))) {
                view.showMessage(view.getContext().getString(R.string.SystemNumberSameAsYoursError), true);
                view.refreshSummary();
                return;
            }
            // Looks for another stored system with the same digits, leaving out this one by object
            // id, and names it in the message.
            SystemObjectStore existingSystem = AppUtils.findSlotByPhone(view.getContext(), phone2, this.device.getObjectId());
            if (existingSystem != null) {
                view.showMessage(view.getContext().getString(R.string.SystemNumberAlreadyAddedToApp) + "\n"
                        + view.getContext().getString(R.string.Name) + ": " + existingSystem.getScOb(), true);
                view.refreshSummary();
                return;
            }
        }
        // The phone is stored even when SMS and calls are off, and in that case it was not
        // validated.
        this.device.putObjectString("SC_tel", phone2);
        this.device.putObjectString("SC_bal_text", balanceText);
        this.device.putObjectBoolean("SC_smsInSIM", smsInSim);
        this.device.putObjectBoolean("SC_talkInSIM", talkInSim);
        this.device.putObjectBoolean("SC_dataInSIM", dataInSim);
        this.view.refresh();
    }

    /**
     * The summary is shown only for the module types ObjectStatus checks for. The three SIM flags
     * default to true when they were never saved.
     */
    public void restoreSimPlan() {
        view.setSummaryVisible(ObjectStatus.isGswOrGn8Module(this.device));
        view.showSummaryDetails(this.device.getStringSafe("SC_tel", ""), this.device.getBooleanSafe("SC_smsInSIM", true), this.device.getBooleanSafe("SC_talkInSIM", true),
                this.device.getBooleanSafe("SC_dataInSIM", true), this.device.getStringSafe("SC_bal_text", ""));
    }
}
