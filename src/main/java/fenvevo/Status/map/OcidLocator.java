/*
 * Looks up a device's location from the mobile cells it reports and caches the answers in a local
 * database. requestLocation first skips the work when a cached ocid string already marks valid
 * data. Otherwise it parses the cell signal JSON and builds a cache key from the cells without
 * their signal field. A fresh database hit goes straight to the callback. A miss or stale entry
 * sends a POST through a shared Volley queue, and an "ok" reply is stored and passed to the
 * callback. The callback fires at most once per call, and not at all on early exits, errors or
 * other statuses.
 */
package fenvevo.Status.map;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.orm.query.Condition;
import com.orm.query.Select;

import app.callback.JsonCallback;

import app.util.DateUtils;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenvevo.Status.db.OcidLocationUnit;

public class OcidLocator {

    private static RequestQueue sRequestQueue;

    /**
     * Created lazily under the class lock so concurrent first calls share one queue. It is built
     * from the application context because the queue is kept in a static field.
     */
    private static synchronized RequestQueue getRequestQueue(Context ctx) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return sRequestQueue;
    }

    /**
     * Matches on all three columns. Any exception is logged and reported as null, which the caller
     * treats as a cache miss.
     */
    private static OcidLocationUnit findLocation( int mcc, int mnc, String cellArray) {

        OcidLocationUnit unit = null;
        try {
            Select query = Select.from(OcidLocationUnit.class);
            Condition[] conditions = new Condition[3];
            Condition mccCondition = Condition.prop("MCC");
            mccCondition.eq(mcc);
            conditions[0] = mccCondition;
            Condition mncCondition = Condition.prop("MNC");
            mncCondition.eq(mnc);
            conditions[1] = mncCondition;
            Condition cellsCondition = Condition.prop("CELL_JSON_ARRAY");
            cellsCondition.eq(cellArray);
            conditions[2] = cellsCondition;
            query.where(conditions);
            unit = (OcidLocationUnit) query.first();
        } catch (Exception e) {
            Timber.e(e, "Getting ocid item");
        }
        return unit;
    }


    public static void requestLocation(Context ctx, String gsw_cansignal, String ocid, final JsonCallback callback) {
        Timber.i( "OcidLocatiopnUtils gswCanLocationRequest()" );

        boolean cachedvalid = false;
        if( ocid != null && !ocid.isEmpty() ) {
            try {
                JSONObject jso = new JSONObject( ocid );
                // "valid" counts only when "hasData" is true; missing keys read as false.
                if( jso.optBoolean( "hasData" ) ) {
                    cachedvalid = jso.optBoolean( "valid" );
                }

            } catch ( JSONException e ) {
                Timber.w(e);
            }
        }

        // Returns without calling the callback.
        if( gsw_cansignal == null || gsw_cansignal.isEmpty() || cachedvalid ) return;

        try {
            final JSONObject jsodata = new JSONObject( gsw_cansignal );

            // getInt below throws JSONException if a value is not numeric; the outer catch logs
            // it.
            if( !jsodata.has( "mcc" )|| !jsodata.has( "mnc" )|| !jsodata.has( "cells" ) ) return;

            final int mcc =  jsodata.getInt( "mcc" );
            final int mnc =  jsodata.getInt( "mnc" );

            JSONObject jso = new JSONObject();
            jso.put( "token", "YOUR_UNWIREDLABS_TOKEN" );
            jso.put( "radio", "gsm" );
            jso.put( "mcc", mcc );
            jso.put( "mnc", mnc );
            final JSONArray cells = jsodata.getJSONArray( "cells" );
            if( cells.length() > 0) {
                // Cache key is the cell list without signal strengths
                JSONArray cellscopy = new JSONArray( cells.toString() );

                // The copy is a separate parse, so stripping signal here leaves cells intact for
                // the request built below; for example, a cell with lac 1, cid 2 and signal -70
                // keys as lac 1, cid 2.
                for( int i = 0; i < cellscopy.length(); i++ ) {
                    JSONObject cell = cellscopy.getJSONObject( i );
                    cell.remove( "signal" );
                }

                final String cellsString = cellscopy.toString();

                OcidLocationUnit unit =  findLocation( mcc, mnc, cellsString );


                // A stale entry is deleted and control falls through to a new request; the age
                // limit is 1000*60*60*30 = 108,000,000 ms, within int range.
                if( unit != null )
                {

                    // Cached results older than 30 hours are dropped and fetched again
                    if(  DateUtils.isOlderThan( DateUtils.parseDate( unit.getTimeStamp() ), 1000 * 60 * 60 * 30 ) )
                    {
                        unit.delete();
                    }
                    else
                    {
                        // The stored reply is parsed again; a malformed string throws
                        // JSONException and ends the call in the outer catch.
                        if( callback != null ) callback.onJsonResult( new JSONObject( unit.getOcidLocation()  ) ) ;

                        return;
                    }
                }


                // Sent cells carry only lac, cid and signal; a cell lacking any of them throws,
                // and no request is made.
                JSONArray cells_new = new JSONArray();
                for( int i = 0; i < cells.length(); i++ ) {
                    JSONObject cell = cells.getJSONObject( i );

                    JSONObject cellnew = new JSONObject();
                    cellnew.put( "lac", cell.getInt( "lac" ) );
                    cellnew.put( "cid", cell.getInt( "cid" ) );
                    cellnew.put( "signal", cell.getInt( "signal" ) );

                    cells_new.put( cellnew );
                }

                jso.put( "cells", cells_new );
                jso.put( "address", 1 );

                // With a non-null body, this Volley constructor sends a POST.
                JsonObjectRequest request = new JsonObjectRequest("https://eu1.unwiredlabs.com/v2/process.php", jso, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject result) {
                                        Timber.d( "OCID SUCCESS: %s", result.toString() );

                                        // Any other status is dropped without caching or callback.
                                        if( result != null && result.optString( "status" ).equals( "ok" ) )
                                        {
                                            // Stored under the signal-free key with the current
                                            // time, which the age check above reads.
                                            new OcidLocationUnit( mcc, mnc, cellsString, result.toString(), DateUtils.nowDefault() ).save();

                                            if( callback != null ) callback.onJsonResult( result ) ;
                                        }
                                    }
                                },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Failures are only logged; the callback is not called.
                                Timber.d("OCID ERROR: %s", error.getMessage());
                            }
                        });

                // Returns at once; the listeners run later, when Volley delivers the response.
                getRequestQueue(ctx).add( request );
            }
        } catch (JSONException e) {
            // Logs the raw input that failed to parse.
            Timber.e(e, "%s", gsw_cansignal);
        }
    }
}
