/*
 * Shows the current language label and a language list preselected at the stored index. Each
 * selected position is handed to RecreateHelper.recreateIfChanged together with the device store.
 */
package fenvevo.wizard.actions;

import app.alarm.ui.IndexListener;
import app.alarm.ui.RecreateHelper;
import app.prefs.SystemObjectStore;
import app.locale.LanguageUtil;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import app.tabs.SpinnerAdapters;
import fenvevo.wizard.views.ExtendedView;

public class SimSlotPresenter extends BasePresenter implements IndexListener {
    private final ExtendedView view;

    public SimSlotPresenter(ExtendedView view, SystemObjectStore device, CommandSender sender) {
        super(view, device, sender);
        this.view = view;
    }

    @Override
    public void onItemSelected(int position) {
        RecreateHelper.recreateIfChanged(view.getContext(), this.device, position, true);
    }

    /**
     * Only fills the view and stores nothing; the selection takes effect through onItemSelected.
     */
    public void saveSimSlot() {
        view.showText(LanguageUtil.languageLabel(view.getContext(), this.device));
        view.setItems(SpinnerAdapters.createLanguageAdapter(view.getContext()), LanguageUtil.languageIndex(view.getContext(), this.device));
    }
}
