/*
 * A toast contract; the fragment implementations make showError3 a long toast.
 */
package app.ui.contract;

public interface ResultView {
    public void showMessage(String message, boolean isLong);

    public void showError3(String message);
}
