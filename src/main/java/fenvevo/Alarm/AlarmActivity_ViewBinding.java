/*
 * ButterKnife view binding for AlarmActivity: ButterKnife.bind finds this class by its name, and
 * its constructor assigns each @BindView field from the given root view. Every lookup is required,
 * so a missing id or a view of another type makes binding fail instead of leaving a null field.
 * unbind does nothing, so the fields keep their views.
 */
package fenvevo.Alarm;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.manager.R;

public class AlarmActivity_ViewBinding implements Unbinder {

  public AlarmActivity_ViewBinding(AlarmActivity alarmActivity, View view) {
    alarmActivity.tableRowDisarm = Utils.findRequiredViewAsType(view, R.id.TableRowDisarm, "field 'tableRowDisarm'", TableRow.class);
    alarmActivity.tableRowClear = Utils.findRequiredViewAsType(view, R.id.TableRowClear, "field 'tableRowClear'", TableRow.class);
    alarmActivity.objectNameTextView = Utils.findRequiredViewAsType(view, R.id.textObj, "field 'objectNameTextView'", TextView.class);
    alarmActivity.messageTextView = Utils.findRequiredViewAsType(view, R.id.textAlarm, "field 'messageTextView'", TextView.class);
    alarmActivity.alarmListView = Utils.findRequiredViewAsType(view, R.id.AlarmListView, "field 'alarmListView'", ListView.class);
    alarmActivity.im1 = Utils.findRequiredViewAsType(view, R.id.im1, "field 'im1'", ImageView.class);
    alarmActivity.im2 = Utils.findRequiredViewAsType(view, R.id.im2, "field 'im2'", ImageView.class);
    alarmActivity.bellImage = Utils.findRequiredViewAsType(view, R.id.im3, "field 'bellImage'", ImageView.class);
  }

    @Override
    public void unbind() {
    }
}
