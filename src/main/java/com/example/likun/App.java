package com.example.likun;

import android.app.Application;

import org.xutils.x;

public class App extends Application {
    /** The backend's base address, ending in '/'; set from the string resource "jiekou". */
    public static String jiekou;

    @Override
    public void onCreate() {
        super.onCreate();
        jiekou = getString(R.string.jiekou);
        x.Ext.init(this);
    }
}
