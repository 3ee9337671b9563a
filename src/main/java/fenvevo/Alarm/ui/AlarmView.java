/*
 * Extends ResultListener with the calls a view accepts: flag setters, time, count and position
 * setters, message, error and dialog display, intent launching, and refresh, reset, hide, dismiss
 * and close.
 */
package fenvevo.Alarm.ui;

import android.content.Intent;
import android.os.Bundle;

import app.listeners.ResultListener;

public interface AlarmView extends ResultListener {
	void setEnabled(boolean b);

	void setVibrate(boolean b);

	void setSnoozed(boolean b);

	void hide();

	void showMessage(String text);

	void clearAlarms();

	void reset();

	void launchIntent(Intent launchIntent);

	void setTime(long min);

	void setCount(int i);

	void setPosition(int i);

	void dismiss();

	void setActive(boolean b);

	void refresh();

	Bundle getExtras2();

	void showError2(String errorString);

	void showDialog();

	void close();
}
