/*
 * A decoded event that exposes its timestamp and a text form.
 */
package app.model3;

import java.util.Calendar;

public interface TimedRecord
{
    Calendar getDate();

    String getText();
}
