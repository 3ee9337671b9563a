/*
 * Looks up the about list by id and assigns it to the fragment. The lookup fails with the quoted
 * field name if the view is missing or has another type. unbind does nothing.
 */
package fenvevo.Fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class AboutFragment_ViewBinding implements Unbinder {
    public AboutFragment_ViewBinding(AboutFragment aboutFragment, View view) {
        aboutFragment.aboutSystemList = Utils.findRequiredViewAsType(view, R.id.aboutSystemList, "field 'aboutSystemList'", ListView.class);
    }

    @Override
    public void unbind() {
    }
}
