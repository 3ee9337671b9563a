/*
 * Builds a throwaway MapView and runs it through create, pause and destroy. A static flag guards
 * this, so only the first instance does the work.
 */
package app.map;

import android.content.Context;
import com.google.android.gms.maps.MapView;
import timber.log.Timber;

public class MapWarmup
{
    static boolean initialized;

    public MapWarmup(Context context)
    {
        if (!initialized)
        {
            // The flag is set before trying, so a failure is logged and not retried.
            initialized = true;

            try
            {
                Timber.d("MAP DUMMY CREATE");
                MapView view = new MapView(context);
                view.onCreate(null);
                view.onPause();
                view.onDestroy();
                Timber.d("MAP DUMMY DESTROY");
            }
            catch (Exception e)
            {
                Timber.e(e);
            }
        }
    }
}
