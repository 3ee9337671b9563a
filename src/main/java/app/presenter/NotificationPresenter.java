/*
 * After the base result handling, asks its StatusListener view to refresh when a matching result
 * has secure set. BaseDialogFragment answers refresh by dismissing itself.
 */
package app.presenter;

import app.prefs.SystemObjectStore;
import app.model2.CommandRequest;
import app.sender.CommandSender;
import app.listeners.StatusListener;

public class NotificationPresenter extends BasePresenter{

    private StatusListener view2;

    public NotificationPresenter(StatusListener view2, SystemObjectStore device, CommandSender sender)
    {
        super(view2, device, sender);
        this.view2 = view2;
        // A second registration after the base onResult, giving the view this typed presenter for
        // forwarding events.
        this.view2.onEvent2(this);
    }


    @Override
    public void onCommandResult(CommandRequest commandRequest) {
        super.onCommandResult(commandRequest);
        // Repeats the base filter so only results for this device and sender trigger a refresh.
        if (commandRequest != null && device.isSameObjectId(commandRequest.target) && sender.matchesObjNr(commandRequest.priority)) {
            if (commandRequest.secure)
                view2.refresh();
        }
    }
}
