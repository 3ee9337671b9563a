/*
 * Sugar ORM application class that installs MultiDex as soon as the base context attaches, before
 * other app code loads classes.
 */
package fenvevo.application;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.orm.SugarApp;

public class FenvevoApplication extends SugarApp {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
