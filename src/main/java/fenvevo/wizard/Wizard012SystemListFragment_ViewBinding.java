/*
 * Assigns the single ListView that Wizard012SystemListFragment binds. Utils.findRequiredViewAsType
 * throws, using the quoted field name, when R.id.SystemListView is missing or is not a ListView.
 */
package fenvevo.wizard;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class Wizard012SystemListFragment_ViewBinding implements Unbinder {
  public Wizard012SystemListFragment_ViewBinding(
      Wizard012SystemListFragment target,
      View view) {

    target.systemListView = Utils.findRequiredViewAsType(
        view,
        R.id.SystemListView,
        "field 'systemListView'",
        ListView.class);
  }

  @Override
  public void unbind() {
  }
}
