/*
 * Static helpers that each start one activity: the base screen, the status video screen or the log
 * screen. Each builds an explicit Intent for its target class and puts only the object's id under
 * the extra key "nr". Each then starts the Intent from the given context.
 */
package fenvevo.mainscreen.launcher;

import android.content.Context;
import android.content.Intent;

import app.prefs.SystemObjectStore;

import fenvevo.Fragments.StatusVideoBase;
import fenvevo.Log.LogActivity;
import fenvevo.application.BaseActivity;

public class ActivityLauncher {

    public static void startBaseActivity(Context context, SystemObjectStore item) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("nr", item.getObjectId());
        context.startActivity(intent);
    }

    public static void startStatusVideo(Context context, SystemObjectStore item) {
        Intent intent = new Intent(context, StatusVideoBase.class);
        intent.putExtra("nr", item.getObjectId());
        context.startActivity(intent);
    }

    public static void startLogActivity(Context context, SystemObjectStore item, String logType) {
        Intent intent = new Intent(context, LogActivity.class);
        intent.putExtra("nr", item.getObjectId());
        context.startActivity(intent);
    }
}
