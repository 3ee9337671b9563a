/*
 * Assigns twenty-eight views of a setup layout to fields of CarSetupDialogFragment, one required
 * lookup per field, in a constructor that takes the fragment and its root view. Each lookup uses
 * ButterKnife's Utils.findRequiredViewAsType. It throws if the id is not in the view tree or the
 * view found is not of the given class, and puts the quoted field name into that error. When
 * ButterKnife.bind is called on the fragment, it finds this class by the target's name plus
 * _ViewBinding and calls this (target, View) constructor, so the class name and signature must
 * stay as they are.
 */
package fenvevo.Car;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fenvevo.CustomInterface.CustomView;
import fenvevo.manager.R;

public class CarSetupDialogFragment_ViewBinding implements Unbinder {

  /**
   * The assignments do not depend on each other, so their order has no effect; the fragment's
   * fields must not be private, or these direct writes would not compile.
   */
  public CarSetupDialogFragment_ViewBinding(CarSetupDialogFragment carSetupDialogFragment, View view) {
    // Field and id names differ in places, for example ESSUsedCb from R.id.ESSUsed and
    // remStartOtherOptions from R.id.CANRemStartLayout. Changing a layout id means changing the
    // matching line here, and the quoted string only labels the error message.
    carSetupDialogFragment.ESSUsedCb = Utils.findRequiredViewAsType(view, R.id.ESSUsed, "field 'ESSUsedCb'", CustomView.class);
    carSetupDialogFragment.remStartOtherOptions = Utils.findRequiredViewAsType(view, R.id.CANRemStartLayout, "field 'remStartOtherOptions'", LinearLayout.class);
    carSetupDialogFragment.ESSStartForTime = Utils.findRequiredViewAsType(view, R.id.ESSStartFor, "field 'ESSStartForTime'", CustomView.class);
    // The CAN start fields from here to canVolEngStartLow are plain CustomView lookups with no
    // grouping of their own; each needs its own id in the layout, or binding fails at the first
    // missing one.
    carSetupDialogFragment.canShortStart = Utils.findRequiredViewAsType(view, R.id.canShortStart, "field 'canShortStart'", CustomView.class);
    carSetupDialogFragment.canRemEngStart = Utils.findRequiredViewAsType(view, R.id.CANRemEngStart, "field 'canRemEngStart'", CustomView.class);
    carSetupDialogFragment.canRemEngStartDur = Utils.findRequiredViewAsType(view, R.id.CANRemEngStartDur, "field 'canRemEngStartDur'", CustomView.class);
    carSetupDialogFragment.canRemEngStartInt = Utils.findRequiredViewAsType(view, R.id.CANRemEngStartInt, "field 'canRemEngStartInt'", CustomView.class);
    carSetupDialogFragment.canTempEngStart = Utils.findRequiredViewAsType(view, R.id.CANTempEngStart, "field 'canTempEngStart'", CustomView.class);
    carSetupDialogFragment.canEngStartTempDur = Utils.findRequiredViewAsType(view, R.id.CANEngStartTempDur, "field 'canEngStartTempDur'", CustomView.class);
    carSetupDialogFragment.canEngStartTemp = Utils.findRequiredViewAsType(view, R.id.CANEngStartTemp, "field 'canEngStartTemp'", CustomView.class);
    carSetupDialogFragment.canVolEngStart = Utils.findRequiredViewAsType(view, R.id.CANVolEngStart, "field 'canVolEngStart'", CustomView.class);
    carSetupDialogFragment.canVolEngStartVolDur = Utils.findRequiredViewAsType(view, R.id.CANVolEngStartVolDur, "field 'canVolEngStartVolDur'", CustomView.class);
    carSetupDialogFragment.canVolEngStartLow = Utils.findRequiredViewAsType(view, R.id.CANVolEngStartLow, "field 'canVolEngStartLow'", CustomView.class);
    carSetupDialogFragment.canCalendarCb = Utils.findRequiredViewAsType(view, R.id.CANCalendar, "field 'canCalendarCb'", CustomView.class);
    // Three targets, remStartOtherOptions, canCalendarLinear and preheaterLinear, are LinearLayout
    // containers; every other field is a CustomView.
    carSetupDialogFragment.canCalendarLinear = Utils.findRequiredViewAsType(view, R.id.CANCalendarLinear, "field 'canCalendarLinear'", LinearLayout.class);
    carSetupDialogFragment.ESSCalendarDuration = Utils.findRequiredViewAsType(view, R.id.ESSCalendarDuration, "field 'ESSCalendarDuration'", CustomView.class);
    // The seven weekday views are separate fields, one per id, bound in Monday to Sunday order.
    carSetupDialogFragment.ESSCalendarMonday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarMonday, "field 'ESSCalendarMonday'", CustomView.class);
    carSetupDialogFragment.ESSCalendarTuesday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarTuesday, "field 'ESSCalendarTuesday'", CustomView.class);
    carSetupDialogFragment.ESSCalendarWednesday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarWednesday, "field 'ESSCalendarWednesday'", CustomView.class);
    carSetupDialogFragment.ESSCalendarThursday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarThursday, "field 'ESSCalendarThursday'", CustomView.class);
    carSetupDialogFragment.ESSCalendarFriday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarFriday, "field 'ESSCalendarFriday'", CustomView.class);
    carSetupDialogFragment.ESSCalendarSaturday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarSaturday, "field 'ESSCalendarSaturday'", CustomView.class);
    carSetupDialogFragment.ESSCalendarSunday = Utils.findRequiredViewAsType(view, R.id.ESSCalendarSunday, "field 'ESSCalendarSunday'", CustomView.class);
    carSetupDialogFragment.preaheaterUsedCb = Utils.findRequiredViewAsType(view, R.id.PreheaterUsed, "field 'preaheaterUsedCb'", CustomView.class);
    carSetupDialogFragment.preheaterLinear = Utils.findRequiredViewAsType(view, R.id.canPreheaterLinear, "field 'preheaterLinear'", LinearLayout.class);
    carSetupDialogFragment.preheaterFor = Utils.findRequiredViewAsType(view, R.id.preheaterEditCan, "field 'preheaterFor'", CustomView.class);
    carSetupDialogFragment.canShortWebasto = Utils.findRequiredViewAsType(view, R.id.canShortWebasto, "field 'canShortWebasto'", CustomView.class);
    carSetupDialogFragment.EBlockCb = Utils.findRequiredViewAsType(view, R.id.EBlock, "field 'EBlockCb'", CustomView.class);
  }

    /**
     * Does nothing, so the fragment keeps all twenty-eight view references after unbind is called.
     */
    @Override
    public void unbind() {
    }
}
