package app.ui.contract;

import app.callback.Reloadable;

public interface ProgressView {
    public void showProgressDialog(Reloadable reloadable);
    /**
     * Same as showProgressDialog(null), so cancelling the dialog triggers no reload.
     */
    public void showDefaultProgressDialog();
    public void dismissProgressDialog();
}
