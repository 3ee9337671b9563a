/*
 * Callback that receives the position of a selected item, as SpinnerBinder forwards it.
 */
package app.alarm.ui;

public interface IndexListener {

    void onItemSelected(int i);
}
