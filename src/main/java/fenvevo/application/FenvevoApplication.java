package fenvevo.application;

import android.content.Context;

import support.startup.ErrorReporter;

import storage.orm.BaseApplication;

public class FenvevoApplication extends BaseApplication {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, which happens before the
        // application's onCreate.
        ErrorReporter.install(this);
    }

}
