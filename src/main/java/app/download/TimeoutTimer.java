/*
 * Posts one delayed call to the listener 200000 ms after start. cancel clears every pending
 * callback and message on the shared handler, not just this timer's.
 */
package app.download;

import android.os.Handler;

public class TimeoutTimer {

    private Handler handler;
    private TimeoutListener listener;

    public interface TimeoutListener {
        void onTimeout();
    }

    public TimeoutTimer(Handler handler) {
        this.handler = handler;
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A timer started before a listener is set fires silently.
                if (listener != null) {
                    listener.onTimeout();
                }
            }

        }, 200000L);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

}
