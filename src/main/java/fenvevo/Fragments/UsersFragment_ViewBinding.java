/*
 * Sets the users fragment's list field from the layout's RegisteredNumbersList view, failing at
 * bind time if that id is missing or not a ListView.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class UsersFragment_ViewBinding implements Unbinder {
    public UsersFragment_ViewBinding(UsersFragment target, View source) {
        target.usersList = Utils.findRequiredViewAsType(source, R.id.RegisteredNumbersList, "field 'usersList'", ListView.class);
    }

    @Override
    public void unbind() {
    }
}
