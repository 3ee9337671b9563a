package app.ui.contract;

import app.callback.Reloadable;

public interface ProgressView {
    public void showProgressDialog2(Reloadable reloadable);
    /**
     * Same as showProgressDialog2(null), so cancelling the dialog triggers no reload.
     */
    public void showDefaultProgressDialog();
    public void dismissProgressDialog();
}
