/*
 * A Timber tree that forwards log calls of INFO priority and above to Firebase Crashlytics. Each
 * non-null message goes into the crash log. Priorities above INFO also set priority, tag and
 * message keys and record an exception, and messages under 4000 characters are echoed to logcat.
 */
package fenvevo.manager;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import timber.log.Timber;

	public class CrashlyticsTree extends Timber.Tree {

		@Override
		protected void log(int priority, String tag, String message, Throwable t) {
			if (isLoggable(tag, priority)) {
				FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

				if (message != null) {
					crashlytics.log(message);
				}

				if (priority > Log.INFO) {
					crashlytics.setCustomKey("priority", priority);
					if (tag != null) {
						crashlytics.setCustomKey("tag", tag);
					}
					if (message != null) {
						crashlytics.setCustomKey("message", message);
					}

					if (t != null) {
						crashlytics.recordException(t);
					}
					else {
						// With no throwable, a new Exception carrying the message is recorded, so
						// the event still reaches Crashlytics as a recorded exception.
						crashlytics.recordException(new Exception(message));
					}

					// if message is short enough, also write it to the local log
					if (message != null && message.length() < 4000) {
						if (priority == Log.ASSERT) {
							Log.wtf(tag, message);
						}
						else {
							Log.println(priority, tag, message);
						}
					}
				}
			}
		}

		@Override
		protected boolean isLoggable(String tag, int priority) {
			return priority >= Log.INFO;
		}
	}
