/*
 * Picks a help code based on the stored language and on whether primary or secondary help was
 * asked for. It passes the code to the confirm view between a confirm call and a follow-up call.
 */
package fenvevo.wizard.actions;

import app.prefs.SystemObjectStore;
import app.locale.LanguageUtil;
import app.presenter.BasePresenter;
import app.sender.CommandSender;
import fenvevo.wizard.views.ConfirmView;

public class HelpLinkPresenter extends BasePresenter {
    private final ConfirmView view;

    public HelpLinkPresenter(ConfirmView dialogView, SystemObjectStore device, CommandSender sender) {
        super(dialogView, device, sender);
        this.view = dialogView;
    }

    /**
     * The language defaults to en. ru, hu, it and lt each have their own pair of codes, and every
     * other language uses the last pair.
     */
    private String localizedHelpCode(boolean secondarySystem) {
        String languageCode = LanguageUtil.readLanguage(this.device, "en");
        if (languageCode.equals("ru")) {
            return secondarySystem ? "53EnHTDJCto" : "JOoSNacNVC4";
        } else if (languageCode.equals("hu")) {
            return secondarySystem ? "6nt99Itgu-w" : "4pX5UIGy7Lg";
        } else if (languageCode.equals("it")) {
            return secondarySystem ? "TwUVOOQ7SQk" : "N0ft7PYDBJw";
        } else if (languageCode.equals("lt")) {
            return secondarySystem ? "gmEIMRDmgl0" : "W_IyvYb4rcY";
        } else {
            return secondarySystem ? "ZhhjKNa-4nQ" : "ZM4TmegneCM";
        }
    }

    public void openPrimaryHelp() {
        this.view.confirm();
        this.view.showCode(localizedHelpCode(false));
        // Primary help ends with retry and secondary help with showConfirmation; otherwise the two
        // paths are the same.
        this.view.retry();
    }

    public void openSecondaryHelp() {
        this.view.confirm();
        this.view.showCode(localizedHelpCode(true));
        this.view.showConfirmation();
    }
}
