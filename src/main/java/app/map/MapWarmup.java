package app.map;

import android.content.Context;
import com.google.android.gms.maps.MapView;
import logging.core.Logger;

/**
 * Creates and discards one MapView per process. The static flag is set before the attempt, so a
 * failure is not retried.
 */
public class MapWarmup
{
    static boolean initialized;

    public MapWarmup(Context context)
    {
        if (!initialized)
        {
            initialized = true;

            try
            {
                Logger.message("MAP DUMMY CREATE");
                MapView view = new MapView(context);
                view.b(null);
                view.d();
                view.c();
                Logger.message("MAP DUMMY DESTROY");
            }
            catch (Exception e)
            {
                Logger.exception(e);
            }
        }
    }
}
