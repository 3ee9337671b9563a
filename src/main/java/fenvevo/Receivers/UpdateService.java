/*
 * A started, unbound service that keeps a screen-state receiver registered for as long as it
 * lives. Creation and destruction both reset the global "screenWasOff" and PIN-dialog flags.
 * onStartCommand registers the receiver once, and START_STICKY asks the system to restart the
 * service after it is killed.
 */
package fenvevo.Receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import app.alarm2.BuildChecks;
import app.prefs.PrefsStore;

    public class UpdateService extends Service {

        private PrefsStore prefs;

        /**
         * Multidex is installed manually only on platforms without native support, before other
         * code runs.
         */
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            if (!(BuildChecks.hasNativeMultiDex())) {
                androidx.multidex.MultiDex.install(this);
            }
        }

        @Override
        public void onCreate()  {
            super.onCreate();
            prefs=new PrefsStore(this);

            prefs.putGlobalBoolean("screenWasOff",true);
            prefs.putGlobalBoolean("SC_pinDialogIsShown1",false);
        }

        @Override
        public void onDestroy() {
            // The same flags are reset on shutdown. Unregistering a receiver that is not
            // registered throws IllegalArgumentException, which is only logged.
            super.onDestroy();

            try {
                @SuppressWarnings("unused")
                final String msgUnregister ="Unregister update service";
                timber.log.Timber.d(msgUnregister);
            } catch (NoClassDefFoundError enotinjunit) {
            }
            prefs.putGlobalBoolean("screenWasOff",true);
            prefs.putGlobalBoolean("SC_pinDialogIsShown1",false);
            if (screenReceiver != null){
                try {
                    unregisterReceiver(screenReceiver);
                }catch(IllegalArgumentException e){
                    timber.log.Timber.d(e);
                }
            }
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {

            try {
                @SuppressWarnings("unused")
                final String msgRegister ="Register update service";
                timber.log.Timber.d(msgRegister);
            } catch (NoClassDefFoundError enotinjunit) {
            }

            // The null check keeps repeated start commands from registering a second receiver on
            // the same instance.
            if (screenReceiver == null){
                screenReceiver = new ScreenStateReceiver();
                final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                registerReceiver(screenReceiver,filter);
            }

            super.onStartCommand(intent, flags, startId);
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Not used
            return null;
        }



        /**
         * Stays null until the first onStartCommand; onDestroy checks it before unregistering.
         */
        BroadcastReceiver screenReceiver;

    }
