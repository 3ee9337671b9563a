/*
 * Lists the operations KadabraMessagePresenter calls on its view, implemented by
 * KadabraMessageHelper: checkbox state, label and visibility, help panel, and both sample
 * notification previews.
 */
package fenvevo.KadabraMessageHelper;

import android.content.Context;

public interface KadabraMessageView {

    public void setFenvevoNotification(String name, String title, String event);

    /**
     * Used by the presenter only to read string resources.
     */
    public Context getContext();

    public void showSpecialSmsFormat();

    public void hideCheckBox();

    public void setMessagesNotification(String name, String event);

    public void setCheckBoxChecked(boolean isChecked);

    public void showSmsNotificationExample();

    public void showHelpLayout();

    public void showCheckBox();

    public void setCheckBoxLabel(String checkBoxValue);

    public void hideHelpLayout();
}
