package com.evdatec.mercury;

import android.app.Application;
import android.util.Log;

/**
 * Base application of Mercury games. Apps extend it and call through from onCreate.
 */
public class HGApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i("Mercury", "HGApplication.onCreate()");
    }
}
